/*
 * Keeps one equalizer on the player's current audio session and keeps it in step with the saved
 * settings. attach swaps the equalizer when the session changes and restores the saved mode into
 * the new one. The three screen handlers first save to the settings and then change the live
 * equalizer, if there is one. Every path ends in publish, which pushes a snapshot to
 * AudioSessionManager.equalizerData for the screens. The mutators are synchronized on the single
 * instance, so a session change and a screen edit never interleave. With no equalizer attached,
 * the handlers still save, and the next attach applies what they saved.
 */
package unnamed

import android.content.Context
import android.media.audiofx.AudioEffect
import android.media.audiofx.Equalizer

/**
 * The sound effects of the player: an [Equalizer] on the audio session that plays. Its mode, preset
 * and manual band levels are kept in the settings and given to each new session's equalizer.
 */
class AudioEffects private constructor() : AudioEffectsUIHandler {
    /**
     * Null before the first attach and after a failed build; the old one is always released before
     * it is replaced.
     */
    private var equalizer: Equalizer? = null
    /**
     * Recorded before the equalizer is built, so a second attach with the same id returns early
     * whether or not the build succeeded.
     */
    private var sessionId = 0

    /**
     * Whether the device offers an equalizer.
     */
    fun isAvailable(): Boolean =
        AudioEffect.queryEffects().orEmpty().any { it.type == AudioEffect.EFFECT_TYPE_EQUALIZER }

    /**
     * Moves the equalizer to [sessionId]; attaching to the session it is on does nothing.
     */
    @Synchronized
    fun attach(sessionId: Int) {
        // The field starts at 0, so a first call with session 0 also returns here and builds
        // nothing.
        if (sessionId == this.sessionId) return
        equalizer?.release()
        equalizer = null
        this.sessionId = sessionId
        try {
            // Priority 0; restore runs before publish, so the published levels are the restored
            // ones.
            equalizer = Equalizer(0, sessionId).also { restore(it) }
            publish()
        } catch (e: Exception) {
            AppLog.logError(e)
            // Screens treat a failed build like no equalizer: BandSlider renders nothing while the
            // data is null.
            AudioSessionManager.equalizerData.value = null
        }
    }

    /**
     * A song starts: the equalizer follows it to the player's current session.
     */
    fun onSongStarted(songId: Long) {
        // The session id comes from AudioSessionHolder, so the holder must already have the new
        // session for the equalizer to move.
        attach(AudioSessionHolder.get().getSessionId())
    }

    @Synchronized
    override fun enableBands(context: Context) {
        // The mode is saved first, so that restore takes its bands branch and puts the saved
        // manual levels back.
        PlayerSettings.prefs().setEqualizerMode(EqualizerMode.BANDS.name)
        equalizer?.let { restore(it) }
        publish()
    }

    @Synchronized
    override fun applyPreset(context: Context, preset: Short) {
        // The saved preset is what a later attach restores and what publish reports as
        // currentPreset.
        PlayerSettings.prefs().setEqualizerMode(EqualizerMode.PRESET.name)
        PlayerSettings.prefs().setEqualizerPreset(preset.toInt())
        equalizer?.usePreset(preset)
        publish()
    }

    @Synchronized
    override fun setBandLevels(context: Context, levels: MutableList<Short>): BandUpdate {
        PlayerSettings.prefs().setEqualizerBands(levels)
        // Bands are addressed by list position, so levels[0] goes to band 0; the saved mode is
        // left unchanged.
        equalizer?.let { eq -> levels.forEachIndexed { band, level -> eq.setBandLevel(band.toShort(), level) } }
        publish()
        return BandUpdate(levels)
    }

    /**
     * A missing or unknown saved mode falls back to BANDS.
     */
    private fun mode(): EqualizerMode =
        EqualizerMode.entries.firstOrNull { it.name == PlayerSettings.prefs().getEqualizerMode() } ?: EqualizerMode.BANDS

    /**
     * Gives [eq] the kept preset, or the kept manual levels, and turns it on.
     */
    private fun restore(eq: Equalizer) {
        if (mode() == EqualizerMode.PRESET) {
            eq.usePreset(PlayerSettings.prefs().getEqualizerPreset().toShort())
        } else {
            // take limits the saved levels to the device's band count. Five saved levels on a
            // 4-band equalizer set bands 0 to 3. Fewer saved levels leave the remaining bands as
            // they were.
            PlayerSettings.prefs().getEqualizerBands().take(eq.numberOfBands.toInt())
                .forEachIndexed { band, level -> eq.setBandLevel(band.toShort(), level) }
        }
        eq.enabled = true
    }

    /**
     * Shows the equalizer's presets, levels and mode to the screens.
     */
    private fun publish() {
        // Levels are read back from the equalizer, not from the settings, so the screen shows what
        // the device holds. currentPreset comes from the settings even in BANDS mode.
        AudioSessionManager.equalizerData.value = equalizer?.let { eq ->
            EqualizerData(
                currentPreset = PlayerSettings.prefs().getEqualizerPreset().toShort(),
                bandLevels = (0 until eq.numberOfBands).map { eq.getBandLevel(it.toShort()) },
                presetNames = (0 until eq.numberOfPresets).map { eq.getPresetName(it.toShort()) },
                mode = mode(),
                levelRange = eq.bandLevelRange.toList()
            )
        }
    }

    companion object {
        /**
         * Created once, together with the companion; every caller shares this instance and its
         * equalizer.
         */
        private val instance = AudioEffects()

        fun get(): AudioEffects = instance
    }
}

package unnamed

import android.media.audiofx.AudioEffect
import android.media.audiofx.Equalizer

/**
 * The sound effects of the player: an [Equalizer] on the audio session that plays.
 */
class AudioEffects private constructor() {
    private var equalizer: Equalizer? = null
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
        if (sessionId == this.sessionId) return
        equalizer?.release()
        equalizer = try {
            Equalizer(0, sessionId)
        } catch (e: Exception) {
            AppLog.logError(e)
            null
        }
        this.sessionId = sessionId
    }

    /**
     * A song starts: the equalizer follows it to the player's current session.
     */
    fun onSongStarted(songId: Long) {
        attach(AudioSessionHolder.get().getSessionId())
    }

    companion object {
        private val instance = AudioEffects()

        fun get(): AudioEffects = instance
    }
}

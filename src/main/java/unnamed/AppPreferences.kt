/*
 * Keeps the app's settings in one private SharedPreferences file named "prefs", reached through
 * the single AppPreferences that obtain creates and caches. Each setting is a getter and setter
 * pair sharing one fixed key string. The getter's second argument is the value returned while that
 * key has never been written. Each setter writes through the androidx edit extension. Composite
 * values are turned into strings before storing and parsed back on reading: a Song as JSON through
 * MediaUtils, enums by name, and equalizer levels as a comma-separated list. obtain must run
 * before any accessor, since the preferences handle is only set there.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color

import androidx.core.content.edit

import java.util.LinkedHashSet

/**
 * Each accessor touches exactly one key. The defaults live only in the getters, so changing one
 * changes what every caller sees for users who never set that value.
 */
class AppPreferences {

    /**
     * Assigned only inside obtain. An AppPreferences built with its constructor instead leaves
     * this unset, and the first accessor call throws UninitializedPropertyAccessException.
     */
    private lateinit var sp: SharedPreferences

    companion object {

        /**
         * Holds the first instance obtain creates; it is kept for the life of the process.
         */
        private var instance: AppPreferences? = null

        /**
         * The first call builds the instance and caches it. Later calls return the cached one and
         * do not read the context they are given, so any context passed after the first has no
         * effect.
         */
        fun obtain(applicationContext: Context): AppPreferences {
            var appPreferences = instance
            if (appPreferences == null) {
                appPreferences = AppPreferences()
                // Opening by name with MODE_PRIVATE gives every instance the same backing file,
                // readable only by this app.
                val prefs = applicationContext.getSharedPreferences(
                    "prefs", Context.MODE_PRIVATE
                )
                // sp is set before the instance is stored in the cache, so a cached instance
                // always has its handle ready.
                appPreferences.sp = prefs
                instance = appPreferences
            }
            return appPreferences
        }

    }

    fun getProFluid(): Boolean = sp.getBoolean("music_7_pro_fluid", false)

    fun setProFluid(value: Boolean) {
        // edit with its default arguments calls apply: the in-memory value changes at once, so an
        // immediate getter call sees it, while the disk write happens in the background.
        sp.edit { putBoolean("music_7_pro_fluid", value) }
    }

    /**
     * Returns 0 until the setter has run.
     */
    fun getAOPC(): Int = sp.getInt("AOPC", 0)

    fun setAOPC(value: Int) {
        sp.edit { putInt("AOPC", value) }
    }

    /**
     * False until setIntroFinished(true) is called.
     */
    fun getIntroFinished(): Boolean = sp.getBoolean("INTRO_FINISHED", false)

    fun setIntroFinished(value: Boolean) {
        sp.edit { putBoolean("INTRO_FINISHED", value) }
    }

    /**
     * The key strings from here on are used exactly as written. A getter and its setter must carry
     * the identical literal, or the getter keeps returning its default.
     */
    fun getEncodedBoolA(): Boolean = sp.getBoolean("NzQ3Mjc5NDg2ZjZkNjU=", false)

    fun setEncodedBoolA(value: Boolean) {
        sp.edit { putBoolean("NzQ3Mjc5NDg2ZjZkNjU=", value) }
    }

    fun getEncodedBoolB(): Boolean =
        sp.getBoolean("NzI2MTc0NjU2NDQyNzk1NTczNjU3Mg==", false)

    fun setEncodedBoolB(value: Boolean) {
        sp.edit { putBoolean("NzI2MTc0NjU2NDQyNzk1NTczNjU3Mg==", value) }
    }

    /**
     * Unlike most flags here, this one reads true until it is explicitly set to false.
     */
    fun getEncodedBoolC(): Boolean =
        sp.getBoolean("NTI0NTUzNTU0ZDQ1NWY0MzQxNGM0YzVmNTA0YzQxNTk0MjQxNDM0Yg==", true)

    fun setEncodedBoolC(value: Boolean) {
        sp.edit { putBoolean("NTI0NTUzNTU0ZDQ1NWY0MzQxNGM0YzVmNTA0YzQxNTk0MjQxNDM0Yg==", value) }
    }

    fun getEncodedBoolD(): Boolean =
        sp.getBoolean("Njg2ZjZkNjU0OTczNDQ2NTY2NjE3NTZjNzQ1MDZjNjE3OTY1NzI=", false)

    fun setEncodedBoolD(value: Boolean) {
        sp.edit { putBoolean("Njg2ZjZkNjU0OTczNDQ2NTY2NjE3NTZjNzQ1MDZjNjE3OTY1NzI=", value) }
    }

    fun getEncodedBoolE(): Boolean =
        sp.getBoolean("NzQ2ODYxNmU2YjU5NmY3NTQ0Njk3MzcwNmM2MTc5NjU2NA==", false)

    fun setEncodedBoolE(value: Boolean) {
        sp.edit { putBoolean("NzQ2ODYxNmU2YjU5NmY3NTQ0Njk3MzcwNmM2MTc5NjU2NA==", value) }
    }

    /**
     * Also defaults to true when the key is absent.
     */
    fun getEncodedBoolF(): Boolean =
        sp.getBoolean("Njk3MzUxNzU2Zjc0NjU3MzQ5NmU0ODZmNmQ2NQ==", true)

    fun setEncodedBoolF(value: Boolean) {
        sp.edit { putBoolean("Njk3MzUxNzU2Zjc0NjU3MzQ5NmU0ODZmNmQ2NQ==", value) }
    }

    /**
     * Null until set. Passing null to the setter removes the key, which brings the getter back to
     * null.
     */
    fun getEncodedStringA(): String? = sp.getString("S0VZX0FOQUxZVElDU19VUkw=", null)

    fun setEncodedStringA(value: String?) {
        sp.edit { putString("S0VZX0FOQUxZVElDU19VUkw=", value) }
    }

    fun getEncodedStringB(): String? =
        sp.getString("S0VZX0RFVklDRV9ERVRBSUxT", null)

    fun setEncodedStringB(value: String?) {
        sp.edit { putString("S0VZX0RFVklDRV9ERVRBSUxT", value) }
    }

    fun getEncodedStringC(): String? =
        sp.getString("S0VZX0dBTUVaT1BfVVJM", null)

    fun setEncodedStringC(value: String?) {
        sp.edit { putString("S0VZX0dBTUVaT1BfVVJM", value) }
    }

    /**
     * All four of these Int values read 0 until written.
     */
    fun getEncodedIntA(): Int = sp.getInt(
        "6173736973744c6173744461795375676765737465644964",
        0
    )

    fun setEncodedIntA(value: Int) {
        sp.edit {
            putInt(
                "6173736973744c6173744461795375676765737465644964",
                value
            )
        }
    }

    fun getEncodedIntB(): Int = sp.getInt(
        "6173736973744c6173744d6f6e74685375676765737465644964", 0
    )

    fun setEncodedIntB(value: Int) {
        sp.edit {
            putInt(
                "6173736973744c6173744d6f6e74685375676765737465644964",
                value
            )
        }
    }

    fun getEncodedIntC(): Int = sp.getInt(
        "6173736973744c6173744f6e63655375676765737465644964", 0
    )

    fun setEncodedIntC(value: Int) {
        sp.edit { putInt(
            "6173736973744c6173744f6e63655375676765737465644964", value
        ) }
    }

    fun getEncodedIntD(): Int = sp.getInt(
        "6173736973744c6173745765656b5375676765737465644964", 0
    )

    fun setEncodedIntD(value: Int) {
        sp.edit {
            putInt(
                "6173736973744c6173745765656b5375676765737465644964", value
            )
        }
    }

    /**
     * Reads 0 while the key is absent.
     */
    fun getEncodedIntE(): Int = sp.getInt(
        "NjE3MzczNjk3Mzc0NTQ2ZjY0NjE3OTQxNzA3MDRmNzA2NTZlNDM2Zjc1NmU3NA==", 0
    )

    fun setEncodedIntE(value: Int) {
        sp.edit {
            putInt(
                "NjE3MzczNjk3Mzc0NTQ2ZjY0NjE3OTQxNzA3MDRmNzA2NTZlNDM2Zjc1NmU3NA==",
                value
            )
        }
    }

    fun setEncodedIntF(value: Int) {
        sp.edit {
            putInt(
                "NmU2NTc3NDY2NTYxNzQ3NTcyNjU3MzU2NjU3MjczNjk2ZjZlNDM2ZjY0NjU=", value
            )
        }
    }

    fun setEncodedLongA(value: Long) {
        sp.edit {
            putLong("NjE3MzczNjk3Mzc0NGM2MTczNzQ0MzY4NjU2MzZiNjU2NDQ0NjE3NDY1", value)
        }
    }

    /**
     * Reads 0L until setEncodedLongA has stored a value.
     */
    fun getEncodedLongA(): Long =
        sp.getLong("NjE3MzczNjk3Mzc0NGM2MTczNzQ0MzY4NjU2MzZiNjU2NDQ0NjE3NDY1", 0L)

    fun setEncodedLongB(value: Long) {
        sp.edit {
            putLong("NjY2OTcyNzM3NDU0Njk2ZDY1NDE3MDcwNTM3NDYxNzI3NDQ0NjE3NDY1", value)
        }
    }

    /**
     * Reads 0L until setEncodedLongB has stored a value.
     */
    fun getEncodedLongB(): Long =
        sp.getLong("NjY2OTcyNzM3NDU0Njk2ZDY1NDE3MDcwNTM3NDYxNzI3NDQ0NjE3NDY1", 0L)

    fun setThemeColor(value: Int) {
        sp.edit { putInt("THEME_COLOR", value) }
    }

    /**
     * The default Color.WHITE is the ARGB value 0xFFFFFFFF, which reads as the Int -1 when logged.
     */
    fun getThemeColor(): Int = sp.getInt("THEME_COLOR", Color.WHITE)

    fun setCustomThemeColor(value: Boolean) {
        sp.edit { putBoolean("CUSTOM_THEME_COLOR", value) }
    }

    /**
     * False until set, whatever getThemeColor returns.
     */
    fun getCustomThemeColor(): Boolean =
        sp.getBoolean("CUSTOM_THEME_COLOR", false)

    fun setShowUpdateState(value: Int) {
        sp.edit { putInt("SHOW_UPDATE_STATE", value) }
    }

    /**
     * Starts at 1 rather than 0, so code checking this value sees 1 until a setter call changes
     * it.
     */
    fun getShowUpdateState(): Int = sp.getInt("SHOW_UPDATE_STATE", 1)

    fun setLegacyPlaylistConverted(value: Boolean) {
        sp.edit { putBoolean("LEGACY_PLAYLIST_CONVERTED", value) }
    }

    /**
     * False until set to true.
     */
    fun getLegacyPlaylistConverted(): Boolean =
        sp.getBoolean("LEGACY_PLAYLIST_CONVERTED", false)

    fun setPlaybackPosition(value: Float) {
        sp.edit { putFloat("PLAYBACK_POSITION_2", value) }
    }

    /**
     * Reads 0f until a position is saved.
     */
    fun getPlaybackPosition(): Float =
        sp.getFloat("PLAYBACK_POSITION_2", 0f)

    fun setLatestPlaybackSpeed(value: Float) {
        sp.edit { putFloat("LATEST_PLAYBACK_SPEED", value) }
    }

    /**
     * Reads 1.0f until a speed is saved.
     */
    fun getLatestPlaybackSpeed(): Float =
        sp.getFloat("LATEST_PLAYBACK_SPEED", 1.0f)

    fun setSavePlaybackSettings(value: Boolean) {
        sp.edit { putBoolean("SAVE_PLAYBACK_SETTINGS", value) }
    }

    /**
     * False until set.
     */
    fun getSavePlaybackSettings(): Boolean =
        sp.getBoolean("SAVE_PLAYBACK_SETTINGS", false)

    fun setLatestPlayedSong(value: Song?) {
        sp.edit {
            // The Song is stored as the string MediaUtils.toJson produces. getLatestPlayedSong
            // passes that string to MediaUtils.fromJson, so the two must stay compatible.
            putString("LATEST_PLAYED_SONG", MediaUtils.toJson(value))
        }
    }

    /**
     * An absent key reaches fromJson as the empty string; what comes back in that case is up to
     * MediaUtils.fromJson.
     */
    fun getLatestPlayedSong(): Song? =
        MediaUtils.fromJson(sp.getString("LATEST_PLAYED_SONG", "") ?: "", Song::class.java)

    fun setSdcardUri(sdcardUri: String) {
        sp.edit {
            putString("SDCARD_URI", sdcardUri)
        }
    }

    /**
     * Returns "" until a URI is saved. The ?: only covers a null from getString.
     */
    fun getSdcardUri(): String =
        sp.getString("SDCARD_URI", "") ?: ""

    fun setPlayedFrom(playedFrom: LibraryCategory) {
        sp.edit {
            // Stored as toString text. getPlayedFrom parses it with valueOf, which matches
            // constant names, so toString and the names must agree.
            putString("PLAYED_FROM", playedFrom.toString())
        }
    }

    /**
     * ALL_SONGS is used only when the key is absent. Any stored text goes straight to valueOf.
     */
    fun getPlayedFrom(): LibraryCategory =
        LibraryCategory.valueOf(
            sp.getString("PLAYED_FROM", LibraryCategory.ALL_SONGS.toString())
                ?: LibraryCategory.ALL_SONGS.toString()
        )

    fun setPlayedFromContainer(pfc: String) {
        sp.edit {
            putString("PLAYED_FROM_CONTAINER", pfc)
        }
    }

    /**
     * Returns "" while no container has been saved.
     */
    fun getPlayedFromContainer(): String = sp.getString("PLAYED_FROM_CONTAINER", "") ?: ""

    fun setAppInfoMessageVersion(version: Int) {
        sp.edit { putInt("KEY_APP_INFO_MESSAGE_VERSION", version) }
    }

    /**
     * Reads 0 until a version is stored.
     */
    fun getAppInfoMessageVersion(): Int =
        sp.getInt("KEY_APP_INFO_MESSAGE_VERSION", 0)

    fun setDisabledFolders(folders: Set<String>) {
        sp.edit {
            // The stored set replaces the previous one entirely. A set returned by getStringSet
            // belongs to SharedPreferences, so edit a copy and pass that copy here.
            putStringSet("KEY_DISABLED_FOLDERS", folders)
        }
    }

    /**
     * A fresh empty LinkedHashSet is the default for an absent key. emptySet is used only if
     * getString returns null anyway.
     */
    fun getDisabledFolders(): Set<String> = sp.getStringSet(
        "KEY_DISABLED_FOLDERS",
        LinkedHashSet()
    ) ?: emptySet()

    fun setAppLanguage(locale: String?) {
        // Passing null removes the key, so getAppLanguage returns null again afterwards.
        sp.edit { putString("APP_LANGUAGE", locale) }
    }

    fun getAppLanguage(): String? =
        sp.getString("APP_LANGUAGE", null)

    fun setSongsCategory(category: LibraryCategory) {
        // Written as toString text and read back by getSongsCategory through valueOf.
        sp.edit { putString("SONGS_CATEGORY", category.toString()) }
    }

    /**
     * Same rule as getPlayedFrom: a stored value that no longer matches a LibraryCategory constant name
     * makes this throw instead of falling back to ALL_SONGS.
     */
    fun getSongsCategory(): LibraryCategory =
        LibraryCategory.valueOf(
            sp.getString("SONGS_CATEGORY", LibraryCategory.ALL_SONGS.toString())
                ?: LibraryCategory.ALL_SONGS.toString()
        )

    fun setSongsSortType(sortType: SongSortType) {
        sp.edit { putString("SONGS_SORT_TYPE", sortType.toString()) }
    }

    /**
     * TITLE_ASC is used only when the key is absent. A stored name that no SongSortType constant
     * has makes valueOf throw IllegalArgumentException.
     */
    fun getSongsSortType(): SongSortType {
        return SongSortType.valueOf(
            sp.getString("SONGS_SORT_TYPE", SongSortType.TITLE_ASC.toString())
                ?: SongSortType.TITLE_ASC.toString()
        )
    }

    fun setPlayerVisualization(value: Boolean) {
        sp.edit { putBoolean("PLAYER_VISUALIZATION", value) }
    }

    fun getPlayerVisualization(): Boolean =
        sp.getBoolean("PLAYER_VISUALIZATION", false)

    /**
     * Stored as a plain Int with no range check; reads 0 until set.
     */
    fun setShuffle(value: Int) {
        sp.edit { putInt("SHUFFLE", value) }
    }

    fun getShuffle(): Int =
        sp.getInt("SHUFFLE", 0)

    /**
     * Stored as a plain Int with no range check; reads 0 until set.
     */
    fun setRepeat(value: Int) {
        sp.edit { putInt("REPEAT", value) }
    }

    fun getRepeat(): Int =
        sp.getInt("REPEAT", 0)

    fun setPlayOnStart(value: Boolean) {
        sp.edit { putBoolean("PLAY_ON_START", value) }
    }

    fun getPlayOnStart(): Boolean =
        sp.getBoolean("PLAY_ON_START", false)

    fun setFullScreen(value: Boolean) {
        sp.edit { putBoolean("FULL_SCREEN", value) }
    }

    fun getFullScreen(): Boolean =
        sp.getBoolean("FULL_SCREEN", false)

    /**
     * Whether the song's album art goes with its media session data (the lock screen); true until
     * set.
     */
    fun getCover(): Boolean = sp.getBoolean("COVER", true)

    fun setCover(value: Boolean) {
        sp.edit { putBoolean("COVER", value) }
    }

    fun setHideAlbumArt(value: Boolean) {
        sp.edit { putBoolean("HIDE_ALBUM_ART", value) }
    }

    /**
     * False until set; kept under a different key from COVER, so the two flags change
     * independently.
     */
    fun getHideAlbumArt(): Boolean = sp.getBoolean("HIDE_ALBUM_ART", false)

    fun getRainbowText(): Boolean = sp.getBoolean("RAINBOW_TEXT", false)

    fun setRainbowText(value: Boolean) {
        sp.edit { putBoolean("RAINBOW_TEXT", value) }
    }

    fun getTextAlignment(): Boolean = sp.getBoolean("TEXT_ALIGNMENT", false)

    fun setBackPressOption(option: Int) {
        sp.edit { putInt("BACK_PRESS_OPTION", option) }
    }

    /**
     * Reads 0 until an option is saved.
     */
    fun getBackPressOption(): Int =
        sp.getInt("BACK_PRESS_OPTION", 0)

    /**
     * The favourite songs' ids, comma-separated, in the order they were added.
     */
    fun getFavorites(): String = sp.getString("FAVORITES", "") ?: ""

    /**
     * Replaces the whole comma-separated list. Callers must build the full string, since nothing
     * here appends to it.
     */
    fun setFavorites(ids: String) {
        sp.edit { putString("FAVORITES", ids) }
    }

    /**
     * Read from its own key, so it is not derived from getFavorites.
     */
    fun getFavoritesCount(): Int =
        sp.getInt("FAVORITES_COUNT", 0)

    fun setShakeToChangeMusic(value: Boolean) {
        sp.edit { putBoolean("SHAKE_TO_CHANGE_MUSIC", value) }
    }

    fun getShakeToChangeMusic(): Boolean =
        sp.getBoolean("SHAKE_TO_CHANGE_MUSIC", false)

    fun getShakeLittleToChangeMusic(): Boolean =
        sp.getBoolean("SHAKE_LITTLE_TO_CHANGE_MUSIC", false)

    fun setShakeLittleToChangeMusic(value: Boolean) {
        sp.edit { putBoolean("SHAKE_LITTLE_TO_CHANGE_MUSIC", value) }
    }

    fun getSkipMusicLessThan60Sec(): Boolean =
        sp.getBoolean("SKIP_MUSIC_LESS_THAN_60_SEC", false)

    fun setSkipMusicLessThan60Sec(value: Boolean) {
        sp.edit { putBoolean("SKIP_MUSIC_LESS_THAN_60_SEC", value) }
    }

    fun getPreciseVolume(): Boolean =
        sp.getBoolean("PRECISE_VOLUME", false)

    fun setPreciseVolume(value: Boolean) {
        sp.edit { putBoolean("PRECISE_VOLUME", value) }
    }

    /**
     * Reads 100 until a volume is saved.
     */
    fun getLatestVolume(): Int =
        sp.getInt("LATEST_VOLUME", 100)

    fun setLatestVolume(value: Int) {
        sp.edit { putInt("LATEST_VOLUME", value) }
    }

    /**
     * Reads 5 until set.
     */
    fun getResumeCallPlaybackDuration(): Int =
        sp.getInt("RESUME_CALL_PLAYBACK_DURATION", 5)

    fun setResumeCallPlaybackDuration(value: Int) {
        sp.edit { putInt("RESUME_CALL_PLAYBACK_DURATION", value) }
    }

    /**
     * Seconds a seek forward or back moves. Defaults to 5.
     */
    fun getFastSeek(): Int = sp.getInt("FAST_SEEK", 5)

    fun setFastSeek(value: Int) {
        sp.edit { putInt("FAST_SEEK", value) }
    }

    /**
     * True until explicitly turned off.
     */
    fun getIsFocusEnabled(): Boolean = sp.getBoolean("IS_FOCUS_ENABLED", true)

    fun setIsFocusEnabled(value: Boolean) {
        sp.edit { putBoolean("IS_FOCUS_ENABLED", value) }
    }

    fun setWidgetBlackEnabled(value: Boolean) {
        sp.edit { putBoolean("WIDGET_BLACK_ENABLED", value) }
    }

    /**
     * The black, white and auto widget flags are separate keys. Nothing here stops more than one
     * of them being true at once.
     */
    fun getWidgetBlackEnabled(): Boolean =
        sp.getBoolean("WIDGET_BLACK_ENABLED", false)

    fun setWidgetWhiteEnabled(value: Boolean) {
        sp.edit { putBoolean("WIDGET_WHITE_ENABLED", value) }
    }

    fun getWidgetWhiteEnabled(): Boolean =
        sp.getBoolean("WIDGET_WHITE_ENABLED", false)

    fun setWidgetAutoEnabled(value: Boolean) {
        sp.edit { putBoolean("WIDGET_AUTO_ENABLED", value) }
    }

    fun getWidgetAutoEnabled(): Boolean =
        sp.getBoolean("WIDGET_AUTO_ENABLED", false)

    fun setDimWallpaper(value: Boolean) {
        sp.edit { putBoolean("DIM_WALLPAPER", value) }
    }

    fun getDimWallpaper(): Boolean =
        sp.getBoolean("DIM_WALLPAPER", false)

    fun setBgWallpaper(value: String) {
        sp.edit { putString("BG_WALLPAPER", value) }
    }

    /**
     * "" until a wallpaper string is saved.
     */
    fun getBgWallpaper(): String =
        sp.getString("BG_WALLPAPER", "") ?: ""

    fun setVisualizationPos(value: Float) {
        sp.edit { putFloat("VISUALIZATION_POS", value) }
    }

    /**
     * Reads 1f until set.
     */
    fun getVisualizationPos(): Float =
        sp.getFloat("VISUALIZATION_POS", 1f)

    fun setParticles(value: Boolean) {
        sp.edit { putBoolean("PARTICLES", value) }
    }

    fun getParticles(): Boolean =
        sp.getBoolean("PARTICLES", false)

    fun setParticlesCount(value: Float) {
        sp.edit { putFloat("KEY_PARTICLES_COUNT", value) }
    }

    /**
     * The particle settings default to 0.15f count, 0.03f speed, 0.05f connectivity, 3f radius and
     * 5f line width until each is saved.
     */
    fun getParticlesCount(): Float =
        sp.getFloat("KEY_PARTICLES_COUNT", 0.15f)

    fun setParticlesSpeed(value: Float) {
        sp.edit { putFloat("KEY_PARTICLES_SPEED", value) }
    }

    fun getParticlesSpeed(): Float =
        sp.getFloat("KEY_PARTICLES_SPEED", 0.03f)

    fun setParticlesConnectivity(value: Float) {
        sp.edit { putFloat("KEY_PARTICLES_CONNECTIVITY", value) }
    }

    fun getParticlesConnectivity(): Float =
        sp.getFloat("KEY_PARTICLES_CONNECTIVITY", 0.05f)

    fun setParticlesRadius(value: Float) {
        sp.edit { putFloat("KEY_PARTICLES_RADIUS", value) }
    }

    fun getParticlesRadius(): Float =
        sp.getFloat("KEY_PARTICLES_RADIUS", 3f)

    fun setParticlesLineWidth(value: Float) {
        sp.edit { putFloat("KEY_PARTICLES_LINE_WIDTH", value) }
    }

    fun getParticlesLineWidth(): Float =
        sp.getFloat("KEY_PARTICLES_LINE_WIDTH", 5f)

    fun setBubblePlayback(value: Boolean) {
        sp.edit { putBoolean("KEY_BUBBLE_PLAYBACK", value) }
    }

    fun getBubblePlayback(): Boolean =
        sp.getBoolean("KEY_BUBBLE_PLAYBACK", false)

    /**
     * Declared nullable, but an absent key yields the string "0". The setter only accepts non-null
     * text.
     */
    fun getOnListEnded(): String? =
        sp.getString("ON_LIST_ENDED", "0")

    fun setOnListEnded(value: String) {
        sp.edit { putString("ON_LIST_ENDED", value) }
    }

    /**
     * The rainbow text space and speed each read 5f until saved.
     */
    fun getRainbowTextSpace(): Float =
        sp.getFloat("RAINBOW_TEXT_SPACE", 5f)

    fun setRainbowTextSpace(value: Float) {
        sp.edit { putFloat("RAINBOW_TEXT_SPACE", value) }
    }

    fun getRainbowTextSpeed(): Float =
        sp.getFloat("RAINBOW_TEXT_SPEED", 5f)

    fun setRainbowTextSpeed(value: Float) {
        sp.edit { putFloat("RAINBOW_TEXT_SPEED", value) }
    }

    /**
     * Reads 0 until a preset is chosen.
     */
    fun getFluidPreset(): Int =
        sp.getInt("KEY_FLUID_PRESET", 0)

    fun setFluidPreset(value: Int) {
        sp.edit { putInt("KEY_FLUID_PRESET", value) }
    }

    /**
     * Defaults to true: once a transient loss of audio focus (a call) ends, playback resumes.
     */
    fun getResumeOnFocusGain(): Boolean = sp.getBoolean("RESUME_ON_FOCUS_GAIN", true)

    fun setResumeOnFocusGain(value: Boolean) {
        sp.edit { putBoolean("RESUME_ON_FOCUS_GAIN", value) }
    }

    /**
     * The play counts of PlayHistory as JSON, "" until a song has played.
     */
    fun getPlayCounts(): String = sp.getString("PLAY_COUNTS", "") ?: ""

    fun setPlayCounts(value: String) {
        // Overwrites the entire JSON string; the caller is expected to pass the full set of counts
        // each time.
        sp.edit { putString("PLAY_COUNTS", value) }
    }

    fun setRated(value: Boolean) {
        sp.edit { putBoolean("RATED", value) }
    }

    /**
     * False until set.
     */
    fun getRated(): Boolean = sp.getBoolean("RATED", false)

    fun setSupportDialogShown(value: Boolean) {
        sp.edit { putBoolean("SUPPORT_DIALOG_SHOWN", value) }
    }

    fun getSupportDialogShown(): Boolean = sp.getBoolean("SUPPORT_DIALOG_SHOWN", false)

    fun setNotPremiumNoticeAccepted(value: Boolean) {
        sp.edit { putBoolean("NOT_PREMIUM_NOTICE_ACCEPTED", value) }
    }

    fun getNotPremiumNoticeAccepted(): Boolean = sp.getBoolean("NOT_PREMIUM_NOTICE_ACCEPTED", false)

    fun getConfirmSuggestionDone(): Boolean = sp.getBoolean("CONFIRM_SUGGESTION_DONE", false)

    fun setPremiumNoticeVersion(value: Int) {
        sp.edit { putInt("PREMIUM_NOTICE_VERSION", value) }
    }

    fun setRateNeverAsk(value: Boolean) {
        sp.edit { putBoolean("RATE_NEVER_ASK", value) }
    }

    /**
     * False until set.
     */
    fun getRateNeverAsk(): Boolean = sp.getBoolean("RATE_NEVER_ASK", false)

    fun setDeviceInfo(value: String) {
        sp.edit { putString("DEVICE_INFO", value) }
    }

    /**
     * When a suggestion of [type] was last shown, in milliseconds; 0 when never.
     */
    fun getSuggestionShownTime(type: String): Long = sp.getLong("SUGGESTION_SHOWN_$type", 0L)

    /**
     * The key is built from the type. For example, type "rate" is stored under
     * "SUGGESTION_SHOWN_rate", so each distinct type string keeps its own timestamp.
     */
    fun setSuggestionShownTime(type: String, time: Long) {
        sp.edit { putLong("SUGGESTION_SHOWN_$type", time) }
    }

    fun setLastOpenedTime(value: Long) {
        sp.edit { putLong("LAST_OPENED_TIME", value) }
    }

    /**
     * Reads 0L until a time is saved.
     */
    fun getLastOpenedTime(): Long = sp.getLong("LAST_OPENED_TIME", 0L)

    fun setAnimatedBg(value: Int) {
        sp.edit { putInt("ANIMATED_BG", value) }
    }

    /**
     * The id of the chosen animated background; -1 until one is chosen.
     */
    fun getAnimatedBg(): Int = sp.getInt("ANIMATED_BG", -1)

    fun setSelectedTheme(value: Int) {
        sp.edit { putInt("SELECTED_THEME", value) }
    }

    /**
     * Defaults to 1, the first theme.
     */
    fun getSelectedTheme(): Int = sp.getInt("SELECTED_THEME", 1)

    fun setThemeMode(value: String) {
        sp.edit { putString("THEME_MODE", value) }
    }

    /**
     * Reads "Auto" until a mode is saved. The ?: only covers a null from getString.
     */
    fun getThemeMode(): String = sp.getString("THEME_MODE", "Auto") ?: "Auto"

    /**
     * The default Color.TRANSPARENT is 0, and the same default applies to the navigation bar color
     * below.
     */
    fun getStatusBarColor(): Int = sp.getInt("STATUS_BAR_COLOR", Color.TRANSPARENT)

    fun getNavigationBarColor(): Int = sp.getInt("NAVIGATION_BAR_COLOR", Color.TRANSPARENT)

    fun setEqualizerMode(value: String) {
        sp.edit { putString("EQUALIZER_MODE", value) }
    }

    /**
     * The name of the equalizer's mode (an EqualizerMode), null until one is chosen.
     */
    fun getEqualizerMode(): String? = sp.getString("EQUALIZER_MODE", null)

    fun setEqualizerPreset(value: Int) {
        sp.edit { putInt("EQUALIZER_PRESET", value) }
    }

    /**
     * Reads 0 until a preset is saved.
     */
    fun getEqualizerPreset(): Int = sp.getInt("EQUALIZER_PRESET", 0)

    /**
     * The levels are stored as one string. For example, listOf(-300, 0, 450) becomes "-300,0,450",
     * and getEqualizerBands splits it back into the same three Shorts. An empty list is stored as
     * "", which splits to [""], and the empty-string filter turns that back into an empty list.
     */
    fun setEqualizerBands(levels: List<Short>) {
        sp.edit { putString("EQUALIZER_BANDS", levels.joinToString(",")) }
    }

    /**
     * The manual band levels in millibels, empty until a band is moved.
     */
    fun getEqualizerBands(): List<Short> =
        sp.getString("EQUALIZER_BANDS", "").orEmpty().split(",").filter { it.isNotEmpty() }.map { it.toShort() }



}

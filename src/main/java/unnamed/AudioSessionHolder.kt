package unnamed

/**
 * The audio session of the player's media player, which the audio visualisation follows. The
 * playback engine writes it whenever its media player changes.
 */
class AudioSessionHolder private constructor() {

    /** 0 until playback starts: the global output mix. */
    private var sessionId = 0

    fun getSessionId(): Int = sessionId

    fun setSessionId(value: Int) {
        sessionId = value
    }

    companion object {
        private val holder = AudioSessionHolder()

        fun get(): AudioSessionHolder = holder
    }
}

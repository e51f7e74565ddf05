/*
 * Holds the player's audio session id and active flag for the whole process. Both fields are
 * volatile, so a value written on one thread is seen by readers on other threads.
 */
package unnamed

/**
 * The audio session of the player, for what works on its sound: the session's id, and whether it
 * is playing.
 */
class AudioSessionHolder private constructor() {
    @Volatile
    private var sessionId = 0

    @Volatile
    private var active = false

    fun getSessionId(): Int = sessionId

    fun setSessionId(value: Int) {
        sessionId = value
    }

    fun setActive(value: Boolean) {
        active = value
    }

    companion object {
        private val instance = AudioSessionHolder()

        fun get(): AudioSessionHolder = instance
    }
}

/*
 * Holds one process-wide flag, read and written through the single instance from get; it starts
 * false on each app start.
 */
package unnamed

/**
 * Whether the saved playback position has been restored since the app started: the player goes
 * back to it once, when it prepares its first song.
 */
class ShuffleState private constructor() {
    /**
     * Volatile so that a write on one thread is seen by reads on others.
     */
    @Volatile
    private var restored = false

    fun isRestored(): Boolean = restored

    fun setRestored(value: Boolean) {
        restored = value
    }

    companion object {
        private val instance = ShuffleState()

        fun get(): ShuffleState = instance
    }
}

package unnamed

import java.util.concurrent.Executors

private val playerThread = Executors.newSingleThreadExecutor()

/**
 * Runs [block] on the player's background thread; blocks run one after another, in the order
 * they were given.
 */
fun runAsync(block: () -> Unit) {
    playerThread.execute(block)
}

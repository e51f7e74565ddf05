/*
 * Starts coroutines so that blocking work runs on the IO dispatcher and UI work on the main
 * thread. With no owner, a new scope tied to no lifecycle is used, so that work runs to the end on
 * its own.
 */
package unnamed

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object Coroutines {

    /**
     * Runs [io] on the IO dispatcher, then hands its result to [main] on the main thread.
     */
    fun <T> ioThenMain(io: suspend () -> T, main: (T) -> Unit) = ioThenMain(null, io, main)

    /**
     * As [ioThenMain], while [owner] lasts: a screen that has gone (its view's lifecycle ended)
     * gets no result.
     */
    fun <T> ioThenMain(owner: LifecycleOwner?, io: suspend () -> T, main: (T) -> Unit) {
        (owner?.lifecycleScope ?: CoroutineScope(Dispatchers.Main)).launch {
            // The IO result is handed to main only after withContext returns, back on the main
            // dispatcher.
            main(withContext(Dispatchers.IO) { io() })
        }
    }

    /**
     * Runs [block] on the IO dispatcher.
     */
    fun launchIo(block: suspend () -> Unit) {
        // Each call starts in a new scope that nothing cancels.
        CoroutineScope(Dispatchers.IO).launch { block() }
    }

    /**
     * Runs [block] on the main thread.
     */
    fun runOnMain(block: () -> Unit) {
        // Dispatched rather than run inline, so block runs after the current main-thread work,
        // even when called from the main thread.
        CoroutineScope(Dispatchers.Main).launch { block() }
    }
}

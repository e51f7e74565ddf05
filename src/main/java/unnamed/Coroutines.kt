package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object Coroutines {

    /**
     * Runs [io] on the IO dispatcher, then hands its result to [main] on the main thread.
     */
    fun <T> ioThenMain(io: suspend () -> T, main: (T) -> Unit) {
        CoroutineScope(Dispatchers.Main).launch {
            main(withContext(Dispatchers.IO) { io() })
        }
    }
}

package unnamed

import android.util.Log

/**
 * The app's log, under the tag "Music".
 */
object AppLog {
    private const val TAG = "Music"

    fun logError(throwable: Throwable) {
        Log.e(TAG, throwable.message, throwable)
    }

    fun log(message: Any?) {
        Log.d(TAG, message.toString())
    }
}

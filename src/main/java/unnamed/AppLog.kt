/*
 * Sends every message to Android's log under one tag, at the level of the method called.
 */
package unnamed

import android.util.Log

/**
 * The app's log, under the tag "Music". The lazy forms build their message only when it is
 * written.
 */
object AppLog {
    private const val TAG = "Music"

    fun log(message: Any?) {
        Log.i(TAG, message.toString())
    }

    fun info(message: () -> Any?) {
        Log.i(TAG, message().toString())
    }

    fun debug(message: () -> Any?) {
        Log.d(TAG, message().toString())
    }

    /**
     * Logs the calling method's name, followed by [args] when given.
     */
    fun trace(vararg args: Any?) {
        Log.v(TAG, "${caller()} ${args.joinToString()}".trim())
    }

    /**
     * Logs a warning that the calling method took a path it does not handle.
     */
    fun warn() {
        Log.w(TAG, "Unhandled in ${caller()}")
    }

    fun logError(throwable: Throwable) {
        Log.e(TAG, throwable.message, throwable)
    }

    /**
     * Frame 0 is this method and frame 1 is trace or warn, so frame 2 is their caller, shown as
     * ShortClassName.method. Called from any other depth, it names the wrong frame, and the text
     * is empty when the stack is too short.
     */
    private fun caller(): String =
        Throwable().stackTrace.getOrNull(2)?.let { "${it.className.substringAfterLast('.')}.${it.methodName}" } ?: ""
}

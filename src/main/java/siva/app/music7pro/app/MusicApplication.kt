/*
 * Keeps the Application in a static field and puts a crash hook in front of whatever default
 * handler was set before it.
 */
package siva.app.music7pro.app

import android.app.Application
import android.content.Intent
import android.util.Log
import siva.app.music7pro.app.activities.CrashView

/**
 * The program's Application: it holds the application context that the settings are read from.
 * An uncaught exception opens the crash screen ([CrashView]) with its stack trace, then goes on to
 * the handler that was there before, so that the process ends as it would have.
 */
class MusicApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Set first, before anything else can read instance. Reading it earlier throws, because it
        // is lateinit.
        instance = this
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, error ->
            startActivity(
                Intent(this, CrashView::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("Action", "CRASH_VIEW").putExtra("LOG_TITLE", error.toString())
                    .putExtra("LOG_EXTRA", Log.getStackTraceString(error))
            )
            // With no earlier handler, nothing more happens after the crash screen is started.
            previous?.uncaughtException(thread, error)
        }
    }

    companion object {
        lateinit var instance: MusicApplication
            private set
    }
}

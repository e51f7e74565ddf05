/*
 * Tests the two crash report screens, CrashView and ExceptionView, each opened with an intent that
 * carries the Action, LOG_TITLE and LOG_EXTRA extras. Both screens must show the title and the
 * log, and must send the log through an email chooser from the dialog's positive button and from
 * the send button. Close must finish them. Another test calls MusicApplication.onCreate to install
 * its uncaught exception handler. It then checks that this handler starts CrashView with the
 * error's text and stack trace, and passes the error on to the handler installed before it.
 */
package siva.app.music7pro.app.activities

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.util.Log
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import siva.app.music7pro.R
import siva.app.music7pro.app.MusicApplication
import unnamed.freshPreferences

@RunWith(RobolectricTestRunner::class)
class CrashViewTest {

    @Before
    fun setUp() = freshPreferences()

    private fun <T : Activity> open(screen: Class<T>, action: String) = Robolectric.buildActivity(
        screen,
        Intent().putExtra("Action", action).putExtra("LOG_TITLE", "Player crashed").putExtra("LOG_EXTRA", "at Player.play")
    ).setup().get()

    /**
     * Takes the next started activity, which must be a chooser wrapping a SENDTO mailto intent
     * whose text holds the log extra. Reading it consumes it, so the second call checks the second
     * send.
     */
    private fun assertEmailWithLog(activity: Activity) {
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val email = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SENDTO, email.action)
        assertEquals("mailto:", email.data.toString())
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT)!!.contains("at Player.play"))
    }

    @Test
    fun bothScreensShowTheLogAndSendItByEmailFromTheDialogAndTheButton() {
        for ((screen, action) in listOf(CrashView::class.java to "CRASH_VIEW", ExceptionView::class.java to "EXCEPTION_VIEW")) {
            val activity = open(screen, action)
            assertEquals("Player crashed", activity.requireViewById<TextView>(R.id.tvTitle).text.toString())
            assertEquals("at Player.play", activity.requireViewById<TextView>(R.id.tvLog).text.toString())
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            assertEmailWithLog(activity)
            activity.requireViewById<TextView>(R.id.btnSend).performClick()
            assertEmailWithLog(activity)
        }
    }

    @Test
    fun anUncaughtExceptionOpensTheCrashScreenWithItsTraceThenGoesToTheHandlerBefore() {
        val app = RuntimeEnvironment.getApplication() as MusicApplication
        val handed = mutableListOf<Throwable>()
        // Installed before onCreate, so the app's handler finds it as the earlier handler to pass
        // errors on to.
        Thread.setDefaultUncaughtExceptionHandler { _, error -> handed += error }
        app.onCreate()
        val error = IllegalStateException("Player crashed")
        // Calls the installed handler directly instead of throwing, so the test thread keeps
        // running.
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), error)
        assertEquals(listOf<Throwable>(error), handed)
        // The crash screen is built from the intent that the handler started, the way Android
        // would deliver it.
        val crash = Robolectric.buildActivity(CrashView::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertEquals(error.toString(), crash.requireViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals(Log.getStackTraceString(error), crash.requireViewById<TextView>(R.id.tvLog).text.toString())
    }

    @Test
    fun closeFinishes() {
        for ((screen, action) in listOf(CrashView::class.java to "CRASH_VIEW", ExceptionView::class.java to "EXCEPTION_VIEW")) {
            val activity = open(screen, action)
            activity.requireViewById<android.view.View>(R.id.ivClose).performClick()
            assertTrue(activity.isFinishing)
        }
    }
}

/*
 * Shows a Compose rating screen and runs the Play in-app review flow when asked. onCreate picks
 * the locale, applies optional full-screen styling and hands RateScreen its callbacks, one of
 * which calls startReviewFlow. startReviewFlow requests review info, launches the review flow and
 * marks the app as rated once the launch completes. If the request fails, or a call here throws,
 * it opens the store page instead. Back navigation starts M7Player before finishing.
 */
package siva.app.music7pro.app.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.core.view.WindowCompat
import siva.app.music7pro.controls.base.BaseAct
import unnamed.AppLog
import unnamed.GameLinkOpener
import unnamed.PlayerSettings
import unnamed.ColorUtils
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.review.testing.FakeReviewManager
import unnamed.ToastUtils
import unnamed.RateScreen

class Rate : BaseAct() {
    override fun onBackAction() {
        M7Player.start(this)
        finish()
    }

    fun startReviewFlow() {
        AppLog.trace()
        try {
            var reviewManager: ReviewManager

            // When ToastUtils.isDebug is true, FakeReviewManager is used, so the flow completes
            // without showing the real Play review dialog.
            if (ToastUtils.isDebug(this)) {
                reviewManager = FakeReviewManager(this)
            }
            else {
                reviewManager = ReviewManagerFactory.create(this)
            }
            val request = reviewManager.requestReviewFlow()
            request.addOnCompleteListener {task ->
                if (task.isSuccessful) {
                    val reviewInfo = task.result
                    val flow = reviewManager.launchReviewFlow(this, reviewInfo)
                    flow.addOnCompleteListener {task2 ->
                        AppLog.log("${task2.isSuccessful}, ${task2.isComplete}")
                        // The rated flag is set once the launch task completes, whether or not
                        // task2 succeeded, because the result is only logged.
                        PlayerSettings.prefs().setRated(true)
                    }
                } else {
                    // The in-app review could not start, open the store page instead
                    AppLog.log("Error..")
                    GameLinkOpener.openStorePage(this)
                }
            }
        } catch (ex: Exception) {
            // Only exceptions thrown synchronously while building the manager or requesting the
            // flow land here; failures inside the listeners are not caught by this block.
            ex.printStackTrace()
            GameLinkOpener.openStorePage(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val app = baseContext
        // The language falls back from the saved app language to GameLinkOpener's default, then to
        // "en", so setLocale always gets a non-null value.
        var language = PlayerSettings.prefs().getAppLanguage()
        if (language == null) {
            language = GameLinkOpener.getDefaultLanguage()
            if (language == null) {
                language = "en"
            }
        }
        GameLinkOpener.setLocale(app, language)
        if (PlayerSettings.prefs().getFullScreen()) {
            ColorUtils.styleFullScreen(window)
        }
        // Of the callbacks given to RateScreen, the fourth starts the review flow, the second goes
        // through onBackAction to reach M7Player, and the first and third only finish.
        setContent {
            RateScreen(
                this,
                { finish() },
                { onBackAction() },
                { finish() },
                { startReviewFlow() },
            )
        }
    }

    companion object Launcher {
        /**
         * Starts this screen from any activity without extras.
         */
        fun launch(activity: Activity) {
            val intent = Intent(activity, Rate::class.java)
            activity.startActivity(intent)
        }
    }
}

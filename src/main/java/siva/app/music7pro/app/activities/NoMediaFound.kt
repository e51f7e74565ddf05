/*
 * Shows the screen used when no media is found. It applies the same language fallback as the
 * player, sets the layout with insets and wires four buttons. Exit finishes every activity in the
 * task affinity. Each of the other three buttons starts its target, a media permission request,
 * feedback or folder management, and then finishes this screen, so returning does not land back
 * here.
 */
package siva.app.music7pro.app.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.view.WindowCompat
import siva.app.music7pro.controls.base.BaseAct
import unnamed.ColorUtils
import unnamed.GameLinkOpener
import unnamed.NoMediaBinding
import unnamed.PlayerSettings

class NoMediaFound : BaseAct() {

    companion object {
        fun start(activity: Activity) {
            val intent = Intent(activity, NoMediaFound::class.java)
            activity.startActivity(intent)
        }
    }

    private val lazyBinding by lazy { NoMediaBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Saved language first, then the GameLinkOpener default, then "en", as in the player
        // screen.
        var langPref = PlayerSettings.prefs().getAppLanguage()
        if (langPref == null) {
            langPref = GameLinkOpener.getDefaultLanguage() ?: "en"
        }
        GameLinkOpener.setLocale(baseContext, langPref)
        setContentView(getViewBinding().root)
        ColorUtils.applyInsets(getViewBinding().clContent)
        getViewBinding().apply {
            exitButton.setOnClickListener { onExitClicked(it) }
            grantPermissionButton.setOnClickListener { onGrantPermissionClicked(it) }
            feedbackButton.setOnClickListener { onFeedbackClicked(it) }
            manageFoldersButton.setOnClickListener { onManageFoldersClicked(it) }
        }
    }

    fun getViewBinding() = lazyBinding
    fun onExitClicked(view: View) {
        // Finishes this activity and all below it in the same affinity, closing the app's task.
        finishAffinity()
    }

    fun onGrantPermissionClicked(view: View) {
        // The request starts before finish, so this screen is gone whatever the outcome.
        PermissionManager.instance.requestMedia(this)
        finish()
    }

    fun onFeedbackClicked(view: View) {
        Feedback.launch(this)
        finish()
    }

    fun onManageFoldersClicked(view: View) {
        ActivityManageFolders.start(this)
        finish()
    }
}

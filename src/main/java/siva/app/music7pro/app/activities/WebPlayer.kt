/*
 * Drives a screen that starts and stops the web player service and mirrors its state. The
 * start/stop icon calls ServiceWebPlayer to start or stop, based on
 * PlayerServiceConnection.isRunning(), and shows a loading dialog while a start is pending. The
 * service reports back through the shared PlayerServiceConnection.serverCallback, which this
 * screen sets in setupViews and clears in onDestroy. Every state change, including the first one
 * drawn in onCreate, goes through setPlaybackState.
 */
package siva.app.music7pro.app.activities

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.view.WindowCompat

import siva.app.music7pro.controls.base.BaseAct
import siva.nimmala.m7pro.service.ServiceWebPlayer

import unnamed.ActivityWebPlayerBinding
import unnamed.ArtPlaceholders
import unnamed.AppLog
import unnamed.AppSettings
import unnamed.Coroutines
import unnamed.ColorUtils
import unnamed.ConnectionHelper
import unnamed.GameLinkOpener
import unnamed.LoadingDialog
import unnamed.PlayerServiceConnection
import unnamed.PlayerSettings
import unnamed.RequestCodes
import unnamed.ToastUtils
import unnamed.WebPlayerHelper
import unnamed.getInputText

@StabilityInferred(parameters = 0)
class WebPlayer : BaseAct() {
    /**
     * Created on the first start/stop tap, so until then the dismiss call in setPlaybackState does
     * nothing.
     */
    private var dialog: LoadingDialog? = null
    private val binding by lazy { ActivityWebPlayerBinding.inflate(layoutInflater) }

    companion object Launcher {
        /**
         * Opens the screen with no extras, so it always reads its state from
         * PlayerServiceConnection.
         */
        fun start(activity: Activity) {
            val intent = Intent(activity, WebPlayer::class.java)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Content is laid out behind the system bars, and clContent is passed to
        // ColorUtils.applyInsets below.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // The language falls back from the saved app language, to the default language, to "en".
        GameLinkOpener.setLocale(baseContext, (PlayerSettings.prefs().getAppLanguage() ?: (GameLinkOpener.getDefaultLanguage() ?: "en")))

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        setContentView(binding.root)
        ColorUtils.applyInsets(binding.clContent)

        val ll = binding.root
        ll.background = AppSettings.instance().getBackgroundAnimation()

        // The as? cast gives null for any other drawable, so the animation is started only when
        // the background really is an AnimationDrawable.
        val animationDrawable = ll.background as? AnimationDrawable
        animationDrawable?.start()
        // Opens the shown server address as a URI; the view is visible only while the server runs.
        binding.tvWebPlayerAddress.setOnClickListener { view: View ->
            val i = Intent(Intent.ACTION_VIEW, Uri.parse(binding.tvWebPlayerAddress.getInputText()))
            startActivity(i)
        }
        // The callback is registered here before the first state is drawn, so a start or stop
        // reported after this point reaches the views.
        setupViews()

        WebPlayerHelper.prepareWebFiles(applicationContext)
        // The first UI state comes from the service's current status and URL rather than waiting
        // for a callback.
        setPlaybackState(PlayerServiceConnection.isRunning(), PlayerServiceConnection.serverUrl().value)
    }

    override fun onBackAction() {
        finish()
    }

    override fun onDestroy() {
        // The shared callback holds this screen's views, so it is let go with the screen.
        PlayerServiceConnection.serverCallback = null
        super.onDestroy()
    }

    private fun setupViews() {
        binding.toolbar.tvTitle.text = getLocalizedString(RequestCodes.webPlayer)
        binding.toolbar.tvTitle.setTextColor(Color.WHITE)
        binding.toolbar.ivBack.setTheme(4)
        binding.ivShare.setOnClickListener { view: View ->
            WebPlayerHelper.shareUrl(this)
        }
        binding.toolbar.ivBack.setOnClickListener {
            onBackAction()
        }
        // Views are touched only inside Coroutines.runOnMain; actions other than the Start and
        // Stop strings are logged and otherwise ignored.
        PlayerServiceConnection.serverCallback = { it, message ->
            AppLog.log(it)
            Coroutines.runOnMain {
                when (it) {
                    "siva.app.music7pro.WebPlayer.Start" -> {
                        setPlaybackState(isPlaying = true, message)
                    }

                    "siva.app.music7pro.WebPlayer.Stop" -> {
                        setPlaybackState(isPlaying = false, message)
                    }
                }
            }
        }
        // A tap on the label is forwarded to the icon, so both share one start/stop path.
        binding.tvStartStop.setOnClickListener { view -> binding.ivStartStop.callOnClick() }
        binding.ivStartStop.setOnClickListener {
            if (dialog == null) {
                dialog = LoadingDialog(baseContext, supportFragmentManager)
            }
            try {
                // A running server is stopped at once with no dialog; a start first checks
                // connectivity.
                if (PlayerServiceConnection.isRunning()) {
                    ServiceWebPlayer.stop(this)
                } else {
                    if (ConnectionHelper.isOffline(baseContext, false)) {
                        ToastUtils.show(activityContext, getLocalizedString(RequestCodes.noNetwork))
                        // Returning here, before the dialog is shown, means no spinner waits for a
                        // callback that will not come.
                        return@setOnClickListener
                    }
                    dialog?.show()
                    // The dialog stays up until a Start or Stop callback reaches setPlaybackState.
                    ServiceWebPlayer.start(this)
                }
            } catch (e: Exception) {
                AppLog.logError(e)
            }
        }
    }

    /**
     * For example, isPlaying=false hides the address and share views and sets the address text to
     * message, or to empty when message is null.
     */
    private fun setPlaybackState(isPlaying: Boolean, message: String?) {
        dialog?.dismiss()
        binding.tvStatus.text = (getLocalizedString(if (isPlaying) RequestCodes.serverRunning else RequestCodes.serverStopped))
        binding.tvWebPlayerAddress.visibility = if (isPlaying) View.VISIBLE else View.GONE
        binding.ivShare.visibility = if (isPlaying) View.VISIBLE else View.GONE
        binding.tvWebPlayerAddress.text = (message ?: "")
        binding.ivStartStop.setImageResource(if (isPlaying) ArtPlaceholders.runningIcon else ArtPlaceholders.stoppedIcon)
        binding.tvStartStop.text = (getLocalizedString(if (isPlaying) RequestCodes.stopServer else RequestCodes.startServer))
    }
}

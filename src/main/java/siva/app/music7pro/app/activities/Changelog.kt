/*
 * Shows a changelog text fetched over the network, on a screen styled with the stored app
 * language, the full-screen preference and an animated background. onCreate prepares the window
 * and toolbar, then calls loadChangelog. loadChangelog fetches the text on an IO coroutine and
 * updates the views on the main thread. The retry button shows the loading indicator again and
 * runs the same load.
 */
package siva.app.music7pro.app.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.view.WindowCompat
import siva.app.music7pro.controls.base.BaseAct
import unnamed.ActivityChangelogBinding
import unnamed.AppSettings
import unnamed.ColorUtils
import unnamed.ConnectionHelper
import unnamed.Coroutines
import unnamed.GameLinkOpener
import unnamed.PlayerSettings
import unnamed.RLangs
import unnamed.RemoteFetcher

class Changelog : BaseAct() {

    /**
     * Lazy, so the layout is inflated on first access at setContentView, which runs after
     * setLocale.
     */
    private val binding by lazy { ActivityChangelogBinding.inflate(layoutInflater) }

    companion object {
        fun start(activity: Activity) {
            val intent = Intent(activity, Changelog::class.java)
            activity.startActivity(intent)
        }
    }

    override fun onBackAction() {
        finish()
    }

    /**
     * The loading indicator is shown before the load; if the device is offline, loadChangelog
     * returns without hiding it.
     */
    private fun onRetryClick(@Suppress("UNUSED_PARAMETER") view: View) {
        binding.avlLoading.visibility = View.VISIBLE
        loadChangelog()
    }

    /**
     * Returns at once, without touching any view, when ConnectionHelper reports the device
     * offline.
     */
    fun loadChangelog() {
        if (ConnectionHelper.isOffline(activityContext, true))
            return

        Coroutines.ioThenMain({
            val url = "https://raw.githubusercontent.com/example-dev/Music-7-Pro/master/Music_7_Pro_Changelog.txt"
            RemoteFetcher.fetchText(url)
        }, { response->
            val isSuccess = response?.isNotEmpty() == true
            binding.sbRetry.visibility = if (isSuccess) View.GONE else View.VISIBLE
            binding.avlLoading.visibility = View.GONE
            if (isSuccess) {
                binding.tvChangelog.text = response ?: ""
            }
        })
    }

    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)

        val languageSettings: String? = PlayerSettings.prefs().getAppLanguage()
        // The stored language wins; without one, the default from GameLinkOpener is used, and "en"
        // only when both are null.
        val defaultLanguage = languageSettings ?: GameLinkOpener.getDefaultLanguage() ?: "en"

        GameLinkOpener.setLocale(baseContext, defaultLanguage)

        if (PlayerSettings.prefs().getFullScreen())
            ColorUtils.styleFullScreen(this.window)

        setContentView(binding.root)

        ColorUtils.applyInsets(binding.clContent)
        binding.toolbar.tvTitle.text = getString(RLangs.changelog)
        binding.toolbar.ivBack.setOnClickListener { onBackAction() }
        binding.toolbar.tvTitle.setTheme(4)
        binding.toolbar.ivBack.setTheme(4)
        binding.sbRetry.setOnClickListener(::onRetryClick)

        val animationDrawable = AppSettings.instance().getBackgroundAnimation()
        binding.root.background = animationDrawable
        animationDrawable.start()

        // Runs after the retry listener is set, so a failed first load can already be retried.
        loadChangelog()
    }
}

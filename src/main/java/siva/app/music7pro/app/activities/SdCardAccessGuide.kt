/*
 * Shows a guide screen about SD card access and reports whether the user confirmed it. onCreate
 * sets the locale and optional full-screen styling, inflates the layout, applies insets, sets the
 * toolbar title and starts an animated background. Confirm returns RESULT_OK to the caller. Back
 * only finishes, leaving Android's default RESULT_CANCELED.
 */
package siva.app.music7pro.app.activities

import android.os.Bundle
import androidx.core.view.WindowCompat
import siva.app.music7pro.controls.base.BaseAct
import unnamed.AppSettings
import unnamed.ColorUtils
import unnamed.GameLinkOpener
import unnamed.PlayerSettings
import unnamed.RequestCodes
import unnamed.SdCardAccessGuideBinding

class SdCardAccessGuide : BaseAct() {
    /**
     * The layout is inflated lazily on first access, which happens in onCreate through
     * setContentView.
     */
    val binding: SdCardAccessGuideBinding by lazy {
        SdCardAccessGuideBinding.inflate(layoutInflater)
    }

    override fun onBackAction() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)

        val app = baseContext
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

        setContentView(binding.root)

        ColorUtils.applyInsets(binding.clContent)

        binding.toolbar.tvTitle.text = getString(RequestCodes.sdCardAccessTitle)
        binding.toolbar.ivBack.setOnClickListener {
            onBackAction()
        }

        // The drawable is attached to the root before start(), so the view shows the animation as
        // it runs.
        val anim = AppSettings.instance().getBackgroundAnimation()
        binding.root.background = anim
        anim.start()

        binding.btnConfirm.setOnClickListener {
            setResult(RESULT_OK)
            finish()
        }
    }

    companion object
}

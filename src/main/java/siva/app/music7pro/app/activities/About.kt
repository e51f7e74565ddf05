/*
 * Shows the app name and its version in one Compose column, after setting the locale and, if
 * chosen, the full-screen style.
 */
package siva.app.music7pro.app.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import siva.app.music7pro.R
import siva.app.music7pro.controls.base.BaseAct
import unnamed.AppColors
import unnamed.ColorUtils
import unnamed.GameLinkOpener
import unnamed.PlayerSettings

/**
 * The app's name and version.
 */
class About : BaseAct() {

    override fun onBackAction() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The language is the saved one, else the device default, else "en". It is set before
        // setContent so that stringResource reads that language.
        GameLinkOpener.setLocale(baseContext, PlayerSettings.prefs().getAppLanguage() ?: GameLinkOpener.getDefaultLanguage() ?: "en")
        if (PlayerSettings.prefs().getFullScreen()) ColorUtils.styleFullScreen(window)
        // versionName can be null. In that case an empty string is formatted into the version
        // text.
        val version = packageManager.getPackageInfo(packageName, 0).versionName ?: ""
        setContent {
            Column(
                Modifier.fillMaxSize().background(colorResource(R.color.background)),
                Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
                Alignment.CenterHorizontally
            ) {
                Text(stringResource(R.string.app_name), color = AppColors.accentColor(), fontSize = 26.sp)
                Text(stringResource(R.string.about_version, version), color = AppColors.accentColor())
            }
        }
    }

    companion object {
        /**
         * Opens the screen from any activity, with no extras.
         */
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, About::class.java))
        }
    }
}

/*
 * Offers fixed durations as buttons. A tap posts a pause on a main-thread handler that every
 * instance shares through the companion object, shows a toast with the minutes and closes the
 * screen. Each new choice clears whatever was posted before, so the last choice is the one that
 * takes effect.
 */
package siva.app.music7pro.app.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import siva.app.music7pro.R
import siva.app.music7pro.controls.base.BaseAct
import unnamed.AppColors
import unnamed.ColorUtils
import unnamed.GameLinkOpener
import unnamed.PlaybackStateManager
import unnamed.PlayerSettings
import unnamed.ToastUtils

/**
 * The sleep timer: a choice of minutes, after which the playing song pauses. A new choice replaces
 * the last one.
 */
class ActivitySleep : BaseAct() {

    override fun onBackAction() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        GameLinkOpener.setLocale(baseContext, PlayerSettings.prefs().getAppLanguage() ?: GameLinkOpener.getDefaultLanguage() ?: "en")
        if (PlayerSettings.prefs().getFullScreen()) ColorUtils.styleFullScreen(window)
        setContent {
            Column(
                Modifier.fillMaxSize().background(colorResource(R.color.background)),
                Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
                Alignment.CenterHorizontally
            ) {
                Text(stringResource(R.string.sleep_title), color = AppColors.accentColor(), fontSize = 26.sp)
                for (minutes in MINUTES) {
                    // The plural resource uses minutes both to pick its form and as the number
                    // shown.
                    Button({ sleepAfter(minutes) }) { Text(pluralStringResource(R.plurals.sleep_minutes, minutes, minutes)) }
                }
            }
        }
    }

    private fun sleepAfter(minutes: Int) {
        timer.removeCallbacksAndMessages(null)
        // For example, 90 minutes gives 5,400,000 ms. When the timer fires, it pauses the player
        // just if it is playing then. With no player, or one already paused, nothing happens.
        timer.postDelayed({ PlaybackStateManager.currentPlayer()?.takeIf { it.isPlaying }?.pause() }, minutes * 60_000L)
        ToastUtils.show(this, resources.getQuantityString(R.plurals.sleep_set, minutes, minutes))
        finish()
    }

    companion object {
        /**
         * The minutes offered, in the order the buttons appear.
         */
        private val MINUTES = listOf(5, 10, 15, 30, 45, 60, 90, 120)
        private val timer = Handler(Looper.getMainLooper())

        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, ActivitySleep::class.java))
        }
    }
}

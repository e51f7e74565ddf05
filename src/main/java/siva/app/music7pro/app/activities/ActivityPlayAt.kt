/*
 * Builds a small Compose screen with the song's title and a time picker. The button works out the
 * delay to the next time the clock shows the picked time and posts the play on a main-thread
 * handler. The handler lives in the companion object, so it outlasts the screen, and each new time
 * clears whatever was posted before. The song is looked up by the id extra among all songs. A
 * missing extra or an unknown id closes the screen at once.
 */
package siva.app.music7pro.app.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.format.DateFormat
import android.widget.TimePicker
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import java.util.Calendar
import siva.app.music7pro.R
import siva.app.music7pro.controls.base.BaseAct
import unnamed.AppColors
import unnamed.AppContainer
import unnamed.ColorUtils
import unnamed.GameLinkOpener
import unnamed.PlaybackStateManager
import unnamed.PlayerSettings
import unnamed.Song
import unnamed.ToastUtils

/**
 * Plays a song at a chosen time of day (the next time the clock shows it): the song of the id that
 * it is started with, in the queue as it is then. A new time replaces the last one.
 */
class ActivityPlayAt : BaseAct() {

    /**
     * Created on first use inside the composition and then kept, so the button reads the hour and
     * minute the user left in it. It follows the device's 12- or 24-hour setting.
     */
    internal val picker by lazy { TimePicker(this).apply { setIs24HourView(DateFormat.is24HourFormat(this@ActivityPlayAt)) } }

    override fun onBackAction() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        GameLinkOpener.setLocale(baseContext, PlayerSettings.prefs().getAppLanguage() ?: GameLinkOpener.getDefaultLanguage() ?: "en")
        if (PlayerSettings.prefs().getFullScreen()) ColorUtils.styleFullScreen(window)
        val id = intent.getStringExtra(SONG_ID)
        val song = AppContainer.allSongs().firstOrNull { it.id.toString() == id } ?: return finish()
        setContent {
            Column(
                Modifier.fillMaxSize().background(colorResource(R.color.background)),
                Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
                Alignment.CenterHorizontally
            ) {
                Text(stringResource(R.string.play_at_title), color = AppColors.accentColor(), fontSize = 26.sp)
                Text(song.title, color = AppColors.accentColor())
                AndroidView({ picker })
                Button({ playAt(song) }) { Text(stringResource(R.string.play_at_set)) }
            }
        }
    }

    private fun playAt(song: Song) {
        val now = Calendar.getInstance()
        // Copies now with the picked hour and minute and seconds set to zero. At 22:30:15 with
        // 07:00 picked, the result is 07:00 today, which is not after now, so a day is added and
        // the delay is 30,585,000 ms (8 h 29 min 45 s). Picking 22:30 at 22:30:15 also moves to
        // the next day.
        val at = (now.clone() as Calendar).apply {
            set(Calendar.HOUR_OF_DAY, picker.hour)
            set(Calendar.MINUTE, picker.minute)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
            if (!after(now)) add(Calendar.DAY_OF_MONTH, 1)
        }
        // Clears every pending play posted by any instance, since all instances share this
        // handler.
        timer.removeCallbacksAndMessages(null)
        // An empty queue keeps the queue that plays then, with the song added when it is not in it.
        timer.postDelayed({ PlaybackStateManager.play(song, emptyList()) }, at.timeInMillis - now.timeInMillis)
        ToastUtils.show(this, getString(R.string.play_at_done, DateFormat.getTimeFormat(this).format(at.time)))
        finish()
    }

    companion object {
        private const val SONG_ID = "SONG_ID"
        private val timer = Handler(Looper.getMainLooper())

        fun start(activity: Activity, songId: String) {
            activity.startActivity(Intent(activity, ActivityPlayAt::class.java).putExtra(SONG_ID, songId))
        }
    }
}

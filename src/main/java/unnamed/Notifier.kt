/*
 * Builds and posts the player service's single media notification, remaking it on every call from
 * the current song, the player's play state and the media session. foreground sets the
 * inForeground flag and hands a fresh notification to its callback. refresh reposts one under the
 * same id, replacing the one shown. hide removes it only when foreground has not been called since
 * the last cancel, and cancel clears the flag and always removes it. That flag is the only state
 * the calls share.
 */
package unnamed

import android.app.Notification
import android.app.PendingIntent
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.media.app.NotificationCompat.MediaStyle
import siva.app.music7pro.R
import siva.nimmala.m7pro.service.PlayerService

/**
 * The player service's notification: the current song and its play state, on the media session.
 */
class Notifier(private val service: PlayerService) {
    private val manager = NotificationManagerCompat.from(service)

    /**
     * Read and written without a lock by the public calls, so volatile makes each call see the
     * last value set.
     */
    @Volatile
    private var inForeground = false

    /**
     * Builds the notification for the service to go to the foreground with, and hands it to
     * [onBuilt].
     */
    fun foreground(onBuilt: (Notification) -> Unit) {
        inForeground = true
        onBuilt(build())
    }

    /**
     * Shows the player's current state.
     */
    fun refresh() {
        manager.notify(NOTIFICATION_ID, build())
    }

    /**
     * Takes the notification away unless the service is in the foreground: only a started player
     * keeps one.
     */
    fun hide() {
        if (!inForeground) manager.cancel(NOTIFICATION_ID)
    }

    fun cancel() {
        inForeground = false
        manager.cancel(NOTIFICATION_ID)
    }

    private fun build(): Notification {
        // The channel is created before every build, so it exists whichever call builds first; low
        // importance posts without sound.
        manager.createNotificationChannel(
            NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_LOW)
                .setName(service.getString(R.string.playback_channel)).build()
        )
        val song = PlaybackManager.currentSong()
        val playing = service.mediaPlayerHolder.isPlaying
        val open = service.packageManager.getLaunchIntentForPackage(service.packageName)?.let {
            PendingIntent.getActivity(service, 0, it, PendingIntent.FLAG_IMMUTABLE)
        }
        // The notification is ongoing only while playing, so a paused one can be swiped away.
        // Alerting once keeps refreshes quiet, and with no current song the title and text stay
        // empty.
        return NotificationCompat.Builder(service, CHANNEL_ID)
            .setSmallIcon(if (playing) android.R.drawable.ic_media_play else android.R.drawable.ic_media_pause)
            .setContentTitle(song?.title)
            .setContentText(song?.artist)
            .setContentIntent(open)
            .setOngoing(playing)
            .setOnlyAlertOnce(true)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setStyle(MediaStyle().setMediaSession(service.mediaSession?.sessionToken))
            .build()
    }

    companion object {
        // The id that MediaPlayerHolder starts the foreground with.
        private const val NOTIFICATION_ID = 101
        private const val CHANNEL_ID = "playback"
    }
}

/*
 * Owns playback for the app. onCreate builds, in order, the media session, the notifier and the
 * MediaPlayerHolder. It wires the session's controls and a not-exported receiver for headset and
 * Bluetooth broadcasts to the holder, then registers itself with PlayerServiceConnection and takes
 * its listener from there. If no song is current, the last played one is prepared so that play can
 * resume it. onDestroy undoes these steps, and the public setters let callers switch songs and
 * listeners while the service runs.
 */
package siva.nimmala.m7pro.service

import android.app.Service
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.os.Binder
import android.os.IBinder
import android.support.v4.media.session.MediaSessionCompat
import androidx.core.content.ContextCompat
import unnamed.AppContainer
import unnamed.MediaPlayerHolder
import unnamed.Notifier
import unnamed.PlaybackItem
import unnamed.PlaybackManager
import unnamed.PlayerListener
import unnamed.PlayerServiceConnection
import unnamed.PlayerSettings

/**
 * The player service. It owns the [MediaPlayerHolder] that plays the queue, publishes the media
 * session and the notification, and hands the headset and Bluetooth broadcasts to the holder. It
 * is started and bound through [PlayerServiceConnection], which it tells that it runs.
 */
class PlayerService : Service() {
    var listener: PlayerListener? = null
        private set
    var mediaSession: MediaSessionCompat? = null
        private set
    var foregroundNotifier: Notifier? = null
        private set
    var isRunning = false
        private set
    lateinit var mediaPlayerHolder: MediaPlayerHolder
        private set
    private var receiver: BroadcastReceiver? = null

    override fun onCreate() {
        super.onCreate()
        isRunning = true
        mediaSession = MediaSessionCompat(this, "PlayerService").apply { isActive = true }
        foregroundNotifier = Notifier(this)
        // Created before the session callback and the broadcast handler, because both take it.
        mediaPlayerHolder = MediaPlayerHolder(this)
        mediaSession?.setCallback(SessionCallback(mediaPlayerHolder))
        val handler = mediaPlayerHolder.createIntentHandler()
        receiver = object : BroadcastReceiver() {
            // Every matching broadcast is passed unchanged to the holder's handler.
            override fun onReceive(context: Context, intent: Intent) = handler.onReceive(context, intent)
        }
        val filter = IntentFilter().apply {
            addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
            addAction(AudioManager.ACTION_HEADSET_PLUG)
            addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
            addAction(BluetoothDevice.ACTION_ACL_CONNECTED)
            addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED)
        }
        // Not exported: system broadcasts still arrive, but other apps cannot send to this
        // receiver.
        ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
        // Registered before listener is read and before the last song is restored.
        PlayerServiceConnection.setPlayerService(this)
        listener = PlayerServiceConnection.getCurrentQueue()
        // With no song current, the one played last (while the device still has it) becomes
        // current, prepared but not playing: play resumes it where it stopped.
        val last = PlayerSettings.prefs().getLatestPlayedSong()
        if (PlaybackManager.currentSong() == null && last != null) {
            AppContainer.allSongs().find { it.id == last.id }?.let {
                // Runs just when the library still has that song, found by id. Otherwise the
                // service starts with nothing queued.
                mediaPlayerHolder.enqueueSong(it, PlaybackManager.buildQueue(false))
                mediaPlayerHolder.prepareCurrentSong()
            }
        }
    }

    /**
     * The system does not restart the service if its process is killed.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_NOT_STICKY

    /**
     * The binder carries no interface. Callers reach the service through PlayerServiceConnection.
     */
    override fun onBind(intent: Intent?): IBinder = Binder()

    override fun onDestroy() {
        isRunning = false
        receiver?.let { unregisterReceiver(it) }
        mediaPlayerHolder.release()
        mediaSession?.release()
        // Cleared just when the connection still points at this instance, so a different service
        // registered in the meantime stays in place.
        if (PlayerServiceConnection.getPlayerService() === this) {
            PlayerServiceConnection.setPlayerService(null)
        }
        super.onDestroy()
    }

    /**
     * Queues the item's songs and plays its song; null does nothing.
     */
    fun setPlaybackItem(item: PlaybackItem?) {
        item ?: return
        mediaPlayerHolder.enqueueSong(item.song, item.queue)
        mediaPlayerHolder.prepareCurrentSong(true)
    }

    fun setPlaybackListener(listener: PlayerListener?) {
        this.listener = listener
    }

    /**
     * Playback ended: the position is no longer reported.
     */
    fun stopPlaybackTracking() {
        mediaPlayerHolder.stopProgressTicker()
    }

    /**
     * A song was prepared: the notification shows it, if the service is in the foreground.
     */
    fun refreshService() {
        foregroundNotifier?.run {
            refresh()
            hide()
        }
    }
}

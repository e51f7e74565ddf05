/*
 * Process-wide holder that starts and binds the player service for activities. It also keeps the
 * current playback item, its listener, and Compose-observable flags for playback and for the web
 * player's server. Activities call bindToService and later unbindFromService, and the bind result
 * is kept per activity so that only successful binds are undone. The PlayerService reference
 * arrives through setPlayerService rather than from the binder given to onServiceConnected.
 * updatePlayback and clearPlayback forward to the service only while that reference is set.
 */
package unnamed

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf

import siva.app.music7pro.app.activities.ActivityPlayAt
import siva.app.music7pro.app.activities.ActivitySleep
import siva.app.music7pro.app.activities.M7Player
import siva.app.music7pro.app.activities.WebPlayer
import siva.nimmala.m7pro.service.PlayerService

object PlayerServiceConnection : ServiceConnection {
    /**
     * Told by the web player's service of its start ("siva.app.music7pro.WebPlayer.Start", with its
     * URL as the message) and of its stop ("siva.app.music7pro.WebPlayer.Stop").
     */
    var serverCallback: ((String, String?) -> Unit)? = null
    private var playerService: PlayerService? = null
    private var currentItem: PlaybackItem? = null
    private var currentQueue: PlayerListener? = null
    private val started = mutableStateOf(false)
    /**
     * Keys are the activities passed to bindToService. Each value is whether bindService returned
     * true for that activity.
     */
    private val bound = mutableMapOf<Activity, Boolean>()
    private var onConnectionChanged: ((Boolean) -> Unit)? = null
    private var onPlaybackReady: (() -> Unit)? = null

    private val serverUrlState = mutableStateOf<String?>(null)
    private var playerState: PlaybackStateManager? = null

    /**
     * The writable flag stays private. Callers read it through the read-only view from
     * getPlayingState and change it through setPlaying.
     */
    private val playingMutableState = mutableStateOf(false)
    private val playingState: State<Boolean> = playingMutableState

    fun getPlayerActivityClass(): Class<*> = ActivityPlayAt::class.java
    fun getMainPlayerClass(): Class<*> = M7Player::class.java
    fun getSleepActivityClass(): Class<*> = ActivitySleep::class.java
    fun getWebPlayerClass(): Class<*> = WebPlayer::class.java

    fun getCurrentQueue(): PlayerListener? = currentQueue

    fun setOnPlaybackReady(onPlaybackReady: () -> Unit) {
        PlayerServiceConnection.onPlaybackReady = onPlaybackReady
    }

    /**
     * Calls onPlaybackReady on every connect; the IBinder passed in is not kept.
     */
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        AppLog.trace()
        onConnectionChanged?.invoke(true)
        onPlaybackReady?.invoke()
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        AppLog.trace()
        onConnectionChanged?.invoke(false)
    }

    fun getPlayerState(): PlaybackStateManager? {
        return playerState
    }

    fun setPlayerService(service: PlayerService?) {
        playerService = service
    }

    /**
     * The web player's URL while its server runs, else null.
     */
    fun serverUrl(): MutableState<String?> {
        return serverUrlState
    }

    /**
     * Item and listener are stored even when no service is set, so getCurrentItem and
     * getCurrentQueue still report them. The listener reaches the service before the item does.
     */
    fun updatePlayback(item: PlaybackItem?, callback: PlayerListener?) {
        AppLog.log("Service Running: ${isServiceRunning()}")
        currentItem = item
        currentQueue = callback
        playerService?.setPlaybackListener(callback)
        playerService?.setPlaybackItem(item)
    }

    fun getPlayerService(): PlayerService? = playerService
    fun getCurrentItem(): PlaybackItem? = currentItem
    /**
     * Whether the web player's server runs; [runningState] is the same flag for Compose.
     */
    fun isRunning(): Boolean = started.value
    fun setStarted(value: Boolean) { started.value = value }
    fun runningState(): State<Boolean> = started

    fun getPlayingState(): State<Boolean> = playingState

    fun setPlaying(value: Boolean) {
        playingMutableState.value = value
    }

    /**
     * False both when no service has been set and when the service reports it is not running.
     */
    fun isServiceRunning(): Boolean = playerService?.isRunning == true

    fun bindToService(activity: android.app.Activity) {
        AppLog.log("Service Running: ${isServiceRunning()}")
        val intent = Intent(activity, PlayerService::class.java)
        // The service is started only if it is not already running. If startService throws,
        // startForegroundService is tried, and a failure of either is only logged.
        if (!isServiceRunning()) {
            try {
                activity.startService(intent)
            } catch (e: Exception) {
                AppLog.logError(e)
                try {
                    activity.startForegroundService(intent)
                } catch (e: Exception) {
                    AppLog.logError(e)
                }
            }
        }
        // A bind that throws is logged and stored as false, so unbindFromService will not unbind
        // that activity. Binding the same activity again overwrites its stored result.
        bound[activity] = try {
            activity.bindService(intent, this, Context.BIND_AUTO_CREATE)
        } catch (e: Exception) {
            AppLog.logError(e)
            false
        }
    }

    fun unbindFromService(activity: android.app.Activity) {
        // remove both drops the entry and returns the bind result. Only true leads to
        // unbindService, so a second call for the same activity does nothing.
        if (bound.remove(activity) == true) {
            activity.unbindService(this)
        }
    }

    /**
     * Clears in the reverse order of updatePlayback: the item is cleared before the listener.
     */
    fun clearPlayback() {
        currentItem = null
        currentQueue = null
        playerService?.setPlaybackItem(null)
        playerService?.setPlaybackListener(null)
    }
}

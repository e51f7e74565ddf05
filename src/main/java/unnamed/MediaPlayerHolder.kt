/*
 * Wraps one Android MediaPlayer at a time for the playback service and pushes its state to the
 * media session, the foreground notification, a Compose state, a StateFlow and the service
 * listener. A typical path runs from enqueueSong or playNextOrPrevious into preparePlayback, which
 * releases the old player, builds a new one and prepares it. That leads to onPrepared, which
 * restores position, attaches effects, requests focus and starts playback when playWhenReady is
 * set. The queue lives in PlaybackManager and settings are read from PlayerSettings.prefs() at
 * each use. Focus changes and broadcast intents go through the same pause and resumePlayback
 * calls, and a one-second coroutine reports position while playing.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Service
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.PlaybackParams
import android.media.VolumeShaper
import android.os.PowerManager
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.widget.Toast

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.media.AudioAttributesCompat
import androidx.media.AudioFocusRequestCompat
import androidx.media.AudioManagerCompat

import kotlin.math.ln

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import siva.nimmala.m7pro.service.PlayerService
import unnamed.AppLog as Logger

/**
 * The holder is itself the prepared, completion and error listener; preparePlayback registers it
 * on every new player it creates.
 */
class MediaPlayerHolder(private val playerService: PlayerService) :
    MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
    /**
     * Set to true inside the notifier's foreground callback and reset only by handleStop; while it
     * is true, updateForeground just refreshes the notification.
     */
    private var foregroundStarted: Boolean = false
    /**
     * Read by onPrepared to decide whether a freshly prepared player starts at once. enqueueSong
     * and playNextOrPrevious set it to true, and prepareCurrentSong sets it to its notify
     * argument.
     */
    private var playWhenReady: Boolean = false
    /**
     * Replaced on every preparePlayback, with the previous instance released first; it stays null
     * until the first preparation or a setMediaPlayer call.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Counts onError retries; only setCurrentSong resets it, so a new song set that way gets the
     * full MAX_ERRORS budget.
     */
    private var errorCount: Short = 0
    /**
     * Holds one of the three AUDIO_* constants. It starts with no focus, so the first playing
     * onPrepared requests focus when focus holding is enabled.
     */
    private var focusState: Int = AUDIO_NO_FOCUS_NO_DUCK
    /**
     * A PlaybackStateCompat value, read by handleAudioFocusChange to decide whether to resume
     * later; updatePlaybackState overwrites it from isPlaying.
     */
    private var playbackState: Int = PlaybackStateCompat.STATE_PAUSED
    private val isPlayingState = mutableStateOf(false)
    /**
     * Reports STOPPED until the first updatePlaybackState, which then writes only PLAYING or
     * PAUSED.
     */
    private val playbackStateHolder = MutableStateFlow(PlaybackStateCompat.STATE_STOPPED)
    private var currentSong: Song? = null

    /**
     * Fetched once when the holder is built; when it is null, both requestAudioFocus and
     * abandonAudioFocus do nothing.
     */
    private var audioManager: AudioManager? =
        ContextCompat.getSystemService(playerService, AudioManager::class.java)

    /**
     * A single listener instance, so every rebuilt focus request delivers changes to the same
     * handler.
     */
    private val audioFocusListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
        handleAudioFocusChange(focusChange)
    }

    /**
     * Rebuilt by buildFocusRequest each time onPrepared or requestAudioFocus runs;
     * abandonAudioFocus skips its work while it is null.
     */
    private var focusRequest: AudioFocusRequestCompat? = null

    /**
     * Set only on a transient loss that interrupts playing, and cleared once
     * updatePlaybackForFocus has resumed.
     */
    private var resumeOnFocusGain: Boolean = false

    /**
     * Non-null while the ticker loop exists; startProgressTicker checks this so only one loop
     * runs, and cancelProgressTicker clears it.
     */
    private var progressJob: Job? = null
    
    /**
     * A percentage from 0 to 100, mapped by percentToVolume. setVolume updates it, and onPrepared
     * reapplies it to each new player when precise volume is on.
     */
    private var volumeLevel: Int = PlayerSettings.prefs().getLatestVolume()


    /**
     * Maps the system change to focusState, then always calls updatePlaybackForFocus. An unlisted
     * code leaves focusState as it was, but the update still runs.
     */
    private fun handleAudioFocusChange(focusChange: Int) {
        Logger.log("Audio Focus Changed: $focusChange")
        when (focusChange) {
            AudioManager.AUDIOFOCUS_LOSS -> {
                focusState = AUDIO_NO_FOCUS_NO_DUCK
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                focusState = AUDIO_NO_FOCUS_NO_DUCK
                // This must be read before updatePlaybackForFocus runs, because the pause call
                // there sets playbackState to PAUSED.
                resumeOnFocusGain = playbackState == PlaybackStateCompat.STATE_PLAYING
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                focusState = AUDIO_NO_FOCUS_CAN_DUCK
            }
            AudioManager.AUDIOFOCUS_GAIN -> {
                focusState = AUDIO_FOCUSED
            }
        }

        updatePlaybackForFocus()
    }


    /**
     * setWillPauseWhenDucked(true) makes the system report a duck as a focus change instead of
     * ducking by itself, so handleAudioFocusChange receives the CAN_DUCK code.
     */
    private fun buildFocusRequest() {
        Logger.trace()
        val audioAttributes = AudioAttributesCompat.Builder()
            .setUsage(AudioAttributesCompat.USAGE_MEDIA)
            .setContentType(AudioAttributesCompat.CONTENT_TYPE_MUSIC)
            .build()

        this.focusRequest =
            AudioFocusRequestCompat.Builder(AudioManagerCompat.AUDIOFOCUS_GAIN)
                .setAudioAttributes(audioAttributes)
                .setWillPauseWhenDucked(true)
                .setOnAudioFocusChangeListener(audioFocusListener)
                .build()
    }

    fun skipToPrevious() {
        Logger.trace()
        // The block runs only while a player exists; it then moves to the previous queue entry
        // through playNextOrPrevious(false).
        mediaPlayer?.currentPosition?.let {
            playNextOrPrevious(false)
        }
    }

    val isPlaying: Boolean
        get() = try {
            mediaPlayer?.isPlaying ?: false
        } catch (e: Exception) {
            false
        }

    fun stopProgressTicker() {
        Logger.trace()
        cancelProgressTicker()
    }

    /**
     * Because startProgressTicker returns early when progressJob is set, calling restart while a
     * loop runs leaves that loop in place.
     */
    fun restartProgressTicker() {
        Logger.trace()
        startProgressTicker()
    }

    /**
     * This also works when there is no player: the session and the listeners are still told the
     * state is paused.
     */
    fun pause() {
        Logger.trace()
        mediaPlayer?.pause()
        playbackState = PlaybackStateCompat.STATE_PAUSED
        updatePlaybackState()
        updateNotification()
    }

    /**
     * Called after onPrepared and after seekTo completes. Unlike resumePlayback it neither
     * requests focus nor sets playWhenReady or notifies the playback listener.
     */
    private fun startPlayback() {
        Logger.trace()
        startAndRun {
            setPlaybackState(PlaybackStateCompat.STATE_PLAYING)
            updatePlaybackState()
            updateForeground()
        }
    }

    /**
     * There are three cases. A null or empty queue inserts the song after the current one, and
     * only if it is not already queued. enqueue=true appends the given list to the existing queue.
     * Otherwise the given list replaces the queue. The song becomes current, but preparation is
     * left to a later call such as prepareCurrentSong.
     */
    fun enqueueSong(song: Song, queue: List<Song>?, enqueue: Boolean = false) {
        Logger.log("Queue size: ${queue?.size}, addToBottom: $enqueue, isPlay: $playWhenReady")
        if (queue.isNullOrEmpty()) {
            if (!PlaybackManager.getQueue().contains(song)) {
                addToQueue(mutableListOf(song), false)
            }
        } else if (enqueue) {
            val tmp = this.getQueue().toMutableList()
            tmp.addAll(queue)
            PlaybackManager.setQueue(tmp)
        } else {
            PlaybackManager.setQueue(queue)
        }

        // This makes the next onPrepared start playback as soon as the player is ready.
        if (!playWhenReady) {
            playWhenReady = true
        }
        setCurrentSongAndNotify(song)
    }

    fun notifyPlaybackListener() {
        Logger.trace()
        playerService.listener?.onPlaybackUpdated()
    }

    /**
     * Skipped while playing unless notify is true, and notify also becomes playWhenReady.
     * prepareCurrentSong() loads the song without starting it; prepareCurrentSong(true) reloads it
     * and starts it even during playback.
     */
    fun prepareCurrentSong(notify: Boolean = false) {
        Logger.log(notify)
        if (!isPlaying || notify) {
            playWhenReady = notify
            try {
                preparePlayback(currentSong)
            } catch (error: Exception) {
                Logger.log("Handle this MediaPlayerHolder.preparePlayback()")
                Logger.warn()
            }
        }
    }

    /**
     * The order is player, then focus, then ticker; focus is given back only when the focus
     * setting is on.
     */
    fun release() {
        Logger.trace()
        mediaPlayer?.release()
        if (shouldHoldFocus()) abandonAudioFocus()
        cancelProgressTicker()
    }

    fun toggleRepeatMode() {
        Logger.trace()
        // Toggles between ONE and NONE only. A stored ALL therefore becomes ONE, and the next
        // toggle makes it NONE.
        val actionState =
            if (PlayerSettings.prefs().getRepeat() != PlaybackStateCompat.REPEAT_MODE_ONE) {
                PlaybackStateCompat.REPEAT_MODE_ONE
            } else {
                PlaybackStateCompat.REPEAT_MODE_NONE
            }

        // The session, the prefs and the listener are updated in that order with the same value.
        playerService.mediaSession?.setRepeatMode(actionState)
        PlayerSettings.prefs().setRepeat(actionState)
        playerService.listener?.onRepeatChanged(actionState)
    }

    fun seekTo(position: Int) {
        Logger.trace()
        // The one-shot listener removes itself and starts playback, so seekTo both moves and
        // plays; onCompletion uses seekTo(0) for repeat-one. It is installed before the seek so
        // the completion is caught.
        mediaPlayer?.setOnSeekCompleteListener {
            it.setOnSeekCompleteListener(null)
            startPlayback()
        }
        mediaPlayer?.seekTo(position)
    }

    /**
     * Attaches audio effects only while not playing and when a session id exists; a missing player
     * counts as id -1 and is skipped.
     */
    private fun updateAudioSession() {
        Logger.log(mediaPlayer?.audioSessionId)
        if (!isPlaying && (mediaPlayer?.audioSessionId
                ?: -1) > -1
        ) {
            val audioEffect = AudioEffects.get()
            if (audioEffect.isAvailable()) {
                audioEffect.attach(mediaPlayer!!.audioSessionId)
            }
        }
    }

    /**
     * Does nothing while playing. Focus is requested before start, and the listed updates run only
     * after start returns on the runAsync path.
     */
    fun resumePlayback() {
        Logger.trace()
        if (!isPlaying) {
            if (shouldHoldFocus()) requestAudioFocus()
            startAndRun {
                setPlaybackState(PlaybackStateCompat.STATE_PLAYING)
                updatePlaybackState()
                setPlayWhenReady(true)
                updateForeground()
                notifyPlaybackListener()
            }
        }
    }

    fun togglePlayback(playPause: Boolean = false) {
        Logger.trace()
        // playPause=true forces the resume branch even while playing. Metadata is built with
        // isPlaying=true, so updateMediaMetadata skips setCurrent and the equalizer call.
        if (isPlaying && !playPause) pause() else {
            updateMediaMetadata(true)
            resumePlayback()
        }
        // The widget is refreshed after either branch.
        WidgetUpdater.get().update(playerService)
    }

    /**
     * Unlike seekTo, this does not start playback; once the seek completes it saves the position,
     * optionally restarts the ticker and republishes state. seekBy passes false, and the restore
     * in onPrepared passes true.
     */
    fun seekToPosition(progress: Int, isFromUser: Boolean) {
        Logger.trace(progress, isFromUser)
        mediaPlayer?.setOnSeekCompleteListener {
            it.setOnSeekCompleteListener(null)

            if (PlayerSettings.prefs().getSavePlaybackSettings())
                PlayerSettings.prefs()
                    .setPlaybackPosition(it.currentPosition.toFloat())

            // The ticker is restarted only for user seeks; if a loop already runs,
            // startProgressTicker keeps it.
            if (isFromUser) startProgressTicker()

            updatePlaybackState()
            updateNotification()
        }
        // Called before seeking so effects attach while the player is still idle.
        updateAudioSession()
        mediaPlayer?.seekTo(progress)
    }

    fun getIsPlayingState(): MutableState<Boolean> {
        return isPlayingState
    }

    /**
     * Resets errorCount so a song chosen here gets the full retry budget.
     */
    fun setCurrentSong(value: Song?) {
        currentSong = value
        errorCount = 0
    }

    fun setMediaPlayer(value: MediaPlayer?) {
        mediaPlayer = value
    }

    fun setPlayWhenReady(value: Boolean) {
        playWhenReady = value
    }


    /**
     * The default speed is read from prefs at call time. While paused nothing is applied here, but
     * startAndRun applies the saved speed at the next start.
     */
    fun setPlaybackSpeed(speed: Float = PlayerSettings.prefs().getLatestPlaybackSpeed()) {
        Logger.trace()
        if (isPlaying) {
            updatePlaybackState()
            try {
                val params = mediaPlayer?.playbackParams ?: PlaybackParams()
                params.speed = speed
                mediaPlayer?.playbackParams = params
                Logger.log("Media Speed: ${mediaPlayer?.playbackParams?.speed}")
            } catch (ignored: Exception) {
                ignored.printStackTrace()
            }
        }
    }

    /**
     * The level is stored first so onPrepared can reapply it to later players. For example, 50
     * maps to about 0.148 per channel.
     */
    fun setVolume(level: Int) {
        Logger.trace()
        this.volumeLevel = level
        val newVolume = percentToVolume(level)
        mediaPlayer?.setVolume(newVolume, newVolume)
    }

    fun setPlaybackState(value: Int) {
        playbackState = value
    }

    fun toggleShuffle() {
        Logger.trace()
        // Toggles between ALL and NONE.
        val actionState =
            if (PlayerSettings.prefs().getShuffle() != PlaybackStateCompat.SHUFFLE_MODE_ALL) {
                PlaybackStateCompat.SHUFFLE_MODE_ALL
            } else {
                PlaybackStateCompat.SHUFFLE_MODE_NONE
            }

        playerService.mediaSession?.setShuffleMode(actionState)
        // The pref must be written before applyShuffle, because applyShuffle reads the pref rather
        // than its argument.
        PlayerSettings.prefs().setShuffle(actionState)
        applyShuffle(actionState)
    }

    /**
     * With shuffle on, the current queue is shuffled, or a freshly built one if the queue is
     * empty. With shuffle off, the queue is rebuilt with buildQueue(false), so it does not restore
     * the pre-shuffle order. Errors are logged, and the queue-change notice and listener still
     * run.
     */
    private fun applyShuffle(actionState: Int) {
        try {
            if (PlayerSettings.prefs().getShuffle() == PlaybackStateCompat.SHUFFLE_MODE_ALL) {
                PlaybackManager.let {
                    val tmp = it.getQueue()

                    it.setQueue(
                        (if (tmp.isEmpty()) it.buildQueue() else tmp).shuffled()
                    )
                }
            } else {
                PlaybackManager.let {
                    it.setQueue(it.buildQueue(false))
                }
            }
        } catch (error: Exception) {
            Logger.logError(error)
            Logger.log("Handle this MediaPlayerHolder.shuffleQueue()")
            Logger.warn()
        }
        PlaybackManager.notifyQueueChanged()
        playerService.listener?.onShuffleChanged(actionState)
    }

    fun playNextOrPrevious(isPlayNext: Boolean) {
        Logger.log(isPlayNext)
        // A null neighbour keeps the current song, so a one-song queue plays the same song again;
        // errorCount is not reset on this path.
        currentSong = getAdjacentSong(isPlayNext) ?: currentSong
        playWhenReady = true
        preparePlayback(currentSong)
    }

    /**
     * The first call starts the foreground service through the notifier callback. The flag is set
     * even if startForeground throws, so later calls only refresh the notification. With no
     * notifier, nothing happens and the flag stays false.
     */
    private fun updateForeground() {
        Logger.trace()
        if (!foregroundStarted) {
            getForegroundNotifier()?.let { foregroundNotifier ->
                foregroundNotifier.foreground { notification ->
                    try {
                        playerService.startForeground(NOTIFICATION_ID, notification)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    foregroundStarted = true
                }
            }
        } else {
            updateNotification()
        }
    }

    /**
     * When addToBottom is false, the songs go right after the current song. For [A,B,C] with B
     * current, atPos is 2 and adding X gives [A,B,X,C]. If the current song is not queued, indexOf
     * gives -1, atPos is 0, and the songs go to the front. A failed insert still stores the
     * unchanged copy.
     */
    private fun addToQueue(songsToQueue: List<Song>, addToBottom: Boolean) {
        Logger.log(songsToQueue.size)
        val tmp = getQueue().toMutableList()
        if (addToBottom) {
            tmp.addAll(songsToQueue)
        } else {
            val atPos = getQueue().indexOf(currentSong) + 1
            try {
                tmp.addAll(atPos, songsToQueue)
            } catch (error: Exception) {
                error.printStackTrace()
            }
        }
        PlaybackManager.setQueue(tmp)
    }

    /**
     * Applies the saved speed, starts the player, then runs the action. An IllegalStateException
     * from setting params triggers a re-preparation, after which start is still attempted. Any
     * other exception is logged, and if start throws, the action is skipped.
     */
    private fun startAndRun(action: () -> Unit) {
        Logger.trace()
        runAsync {
            try {
                try {
                    val params = mediaPlayer?.playbackParams ?: PlaybackParams()
                    params.speed = PlayerSettings.prefs().getLatestPlaybackSpeed()

                    mediaPlayer?.playbackParams = params
                } catch (err: IllegalStateException) {
                    Logger.logError(err)
                    preparePlayback(currentSong)
                }

                mediaPlayer?.start()

                action()
            } catch (err: Exception) {
                Logger.logError(err)
            }
        }
    }

    /**
     * Pauses on a no-duck loss. Otherwise it resumes only after a transient loss interrupted
     * playback and the resume setting is on, first fading in over the configured seconds; for
     * example, 3 gives 3000 ms.
     */
    private fun updatePlaybackForFocus() {
        Logger.trace()
        if (focusState == AUDIO_NO_FOCUS_NO_DUCK) pause()
        else {
            if (resumeOnFocusGain && PlayerSettings.prefs().getResumeOnFocusGain()) {
                mediaPlayer?.let {
                    applyVolumeShaper(it, PlayerSettings.prefs().getResumeCallPlaybackDuration() * 1000L, false)
                }

                resumePlayback()
                resumeOnFocusGain = false
            }
        }
    }

    /**
     * Each tick runs on the Main dispatcher once a second. notifyPosition stays silent while
     * paused, so the loop keeps running until it is cancelled.
     */
    private fun startProgressTicker() {
        Logger.trace()
        if (progressJob == null) {
            progressJob = CoroutineScope(Dispatchers.Main).launch {
                while (isActive) {
                    delay(1000)
                    notifyPosition()
                }
            }
        }
    }

    /**
     * Cubic-interpolated ramp from silence to full volume over duration milliseconds;
     * createFadeOutConfiguration below is the same ramp reversed.
     */
    private fun createFadeInConfiguration(duration: Long): VolumeShaper.Configuration {
        val times = floatArrayOf(0f, 1f)
        val volumes = floatArrayOf(0f, 1f)

        return VolumeShaper.Configuration.Builder()
            .setDuration(duration)
            .setCurve(times, volumes)
            .setInterpolatorType(VolumeShaper.Configuration.INTERPOLATOR_TYPE_CUBIC)
            .build()
    }

    private fun createFadeOutConfiguration(duration: Long): VolumeShaper.Configuration {
        val times = floatArrayOf(0f, 1f)
        val volumes = floatArrayOf(1f, 0f)

        return VolumeShaper.Configuration.Builder()
            .setDuration(duration)
            .setCurve(times, volumes)
            .setInterpolatorType(VolumeShaper.Configuration.INTERPOLATOR_TYPE_CUBIC)
            .build()
    }

    /**
     * stop can throw IllegalStateException in some player states; the error is logged and the call
     * returns.
     */
    private fun stopPlayer() {
        try {
            mediaPlayer?.stop()
        } catch (e: Exception) {
            Logger.logError(e)
        }
    }

    /**
     * VolumeShaper needs API 26, and the lint check for that is suppressed here. Any failure while
     * building or playing the shaper is logged, and playback continues unchanged.
     */
    @SuppressLint("NewApi")
    private fun applyVolumeShaper(player: MediaPlayer, durationMillis: Long, fadeOut: Boolean) {
        try {
            val config =
                if (fadeOut) createFadeOutConfiguration(durationMillis)
                else createFadeInConfiguration(durationMillis)

            val vs = player.createVolumeShaper(config)
            vs.apply(VolumeShaper.Operation.PLAY)
        } catch (e: Exception) {
            Logger.logError(e)
        }
    }


    /**
     * With false, only the listener's onStopped runs. With true, playback is paused, the ticker
     * and notification are cancelled, and a running service leaves the foreground and stops
     * itself.
     */
    fun handleStop(isStopService: Boolean) {
        Logger.log(isStopService)
        if (isStopService) {
            try {
                pause()
                cancelProgressTicker()
                playerService.foregroundNotifier?.cancel()
            } catch (ignored: Exception) {
                ignored.printStackTrace()
            }
        }
        Logger.log("playerService.isRunning : ${playerService.isRunning}")

        if (playerService.isRunning && isStopService) {
            playerService.stopForeground(Service.STOP_FOREGROUND_REMOVE)
            foregroundStarted = false
            playerService.stopSelf()
        }
        playerService.listener?.onStopped()
    }

    override fun onCompletion(mediaPlayer: MediaPlayer) {
        Logger.trace()
        playerService.stopPlaybackTracking()
        playerService.listener?.onCompleted()

        // Repeat-one restarts the song, because seekTo starts playback when the seek completes.
        when (PlayerSettings.prefs().getRepeat()) {
            PlaybackStateCompat.REPEAT_MODE_ONE -> seekTo(0)
            PlaybackStateCompat.REPEAT_MODE_ALL -> {
                // Repeat-all at the last index follows the list-ended setting: "0" moves on, and
                // getAdjacentSong wraps to the first song; any other value pauses and cancels the
                // notification.
                if (getQueue().indexOf(currentSong) == getQueue().size - 1) {
                    if (PlayerSettings.prefs().getOnListEnded() == "0") {
                        playNextOrPrevious(true)
                    } else {
                        pause()
                        synchronized(Unit) {
                            getForegroundNotifier()?.cancel()
                        }
                    }
                } else {
                    playNextOrPrevious(true)
                }
            }
            else -> {
                // With any other repeat mode, a queue of two or more moves on; since
                // getAdjacentSong wraps, the last song is followed by the first. A single song is
                // stopped and its state is published.
                if (getQueue().size > 1) {
                    playNextOrPrevious(true)
                } else {
                    stopPlayer()
                    updatePlaybackState()
                }
            }
        }
    }

    /**
     * Resets and releases the holder's own player, not the argument. With MAX_ERRORS 2, the first
     * error moves the count from 0 to 1 and retries, the second moves it from 1 to 2 and retries,
     * and a third only reports. Returning true keeps MediaPlayer from also calling onCompletion.
     */
    override fun onError(mediaPlayer: MediaPlayer?, what: Int, extra: Int): Boolean {
        Logger.trace()
        val errorMessage = "MediaPlayer error: $what"
        Logger.log(errorMessage)

        this.mediaPlayer?.reset()
        this.mediaPlayer?.release()

        if (errorCount < MAX_ERRORS) {
            errorCount = (errorCount + 1).toShort()
            // With no current song, the first song of PlaybackManager is prepared.
            preparePlayback(currentSong ?: PlaybackManager.firstSong())
        }
        Logger.log("Media error count: $errorCount")
        playerService.listener?.onError(errorMessage)
        return true
    }

    /**
     * Restores position, applies volume and effects, publishes metadata, starts the ticker and
     * builds the focus request. It then starts playback if playWhenReady is set, applies speed,
     * refreshes the service, and runs the one-time settings restore before telling the listener
     * and widget.
     */
    override fun onPrepared(mp: MediaPlayer) {
        Logger.log("${currentSong?.title}")

        val savedSong = PlayerSettings.prefs().getLatestPlayedSong()
        val sessionId = mediaPlayer?.audioSessionId ?: -1
        // The shared session id is written only when it differs.
        if (sessionId != AudioSessionHolder.get().getSessionId()) {
            AudioSessionHolder.get().setSessionId(sessionId)
        }

        // Ids are compared, so two null songs also count as a match.
        if (savedSong?.id == currentSong?.id)
            mp.seekTo(PlayerSettings.prefs().getPlaybackPosition().toInt())

        PlayerSettings.prefs().setLatestPlayedSong(currentSong)

        PlaybackManager.let {
            it.setCurrent(currentSong)

            // A non-zero song position seeks again after the saved-position seek, so the song's
            // own position wins.
            if (currentSong?.position != 0) {
                currentSong?.position?.let { it1 ->
                    mediaPlayer?.seekTo(it1)
                }
            }
        }
        
        // Apply the stored volume level after preparing
        if (PlayerSettings.prefs().getPreciseVolume()) {
            setVolume(volumeLevel)
        }

        mediaPlayer?.let { AudioEffects.get().attach(it.audioSessionId) }

        currentSong?.let {
            PlaybackManager.scrobbler?.onSongChanged(it)
        }

        updateMediaMetadata()
        startProgressTicker()
        buildFocusRequest()

        if (playWhenReady) {
            // Focus is requested only when not already held, so back-to-back tracks do not ask
            // again.
            if (shouldHoldFocus() && focusState != AUDIO_FOCUSED)
                requestAudioFocus()
            startPlayback()
        }

        // Applied only if the player already reports playing at this point.
        setPlaybackSpeed()

        playerService.refreshService()

        // The ShuffleState flag limits this restore to once; it seeks with isFromUser=true so the
        // ticker restarts, and tells the listener the position.
        if (!ShuffleState.get().isRestored() && PlayerSettings.prefs().getSavePlaybackSettings()) {
            ShuffleState.get().setRestored(true)
            val position = PlayerSettings.prefs().getPlaybackPosition()
            Logger.log("Playback Position: $position")
            val positionMs = position.toInt()
            seekToPosition(positionMs, true)
            playerService.listener?.onPositionChanged(positionMs)
        }
        
        playerService.listener?.onPrepared()
        WidgetUpdater.get().update(playerService)
    }

    /**
     * Clearing the field lets the next startProgressTicker launch a new loop.
     */
    private fun cancelProgressTicker() {
        Logger.trace()
        progressJob?.cancel()
        progressJob = null
    }

    // Seeks forward or backward from the current position by the configured step
    fun seekBy(isForward: Boolean) {
        Logger.trace()
        // getFastSeek is in seconds. With 10 at 65000 ms, forward seeks to 75000 and back to
        // 55000; a negative result is passed on as it is.
        val offset = PlayerSettings.prefs().getFastSeek() * 1000
        mediaPlayer?.let {
            val currentPosition = it.currentPosition
            seekToPosition(if (isForward) currentPosition + offset else currentPosition - offset, false)
        }
    }

    /**
     * The request is rebuilt each time. Any result other than granted leaves the holder without
     * focus, so a later onPrepared with playWhenReady asks again.
     */
    private fun requestAudioFocus() {
        Logger.trace()
        buildFocusRequest()
        audioManager?.let { amp ->
            focusRequest?.let { fr ->
                // Request audio focus for playback
                val result = AudioManagerCompat.requestAudioFocus(amp, fr)

                focusState =
                    if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) AUDIO_FOCUSED
                    else AUDIO_NO_FOCUS_NO_DUCK
            }
        }
    }

    /**
     * Unlike setCurrentSong, this leaves errorCount as it was.
     */
    private fun setCurrentSongAndNotify(song: Song) {
        Logger.trace()
        currentSong = song
        PlaybackManager.setCurrent(song)
        playerService.listener?.onSongChanged(song)
    }

    /**
     * The same action set is advertised in every state that updatePlaybackState publishes.
     */
    private val playbackActions: Long = (PlaybackStateCompat.ACTION_PLAY
            or PlaybackStateCompat.ACTION_PLAY_PAUSE
            or PlaybackStateCompat.ACTION_PAUSE
            or PlaybackStateCompat.ACTION_SKIP_TO_NEXT
            or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
            or PlaybackStateCompat.ACTION_STOP
            or PlaybackStateCompat.ACTION_SEEK_TO)


    /**
     * Each call builds a new handler, and every received action shows a short toast. Actions not
     * listed are ignored.
     */
    fun createIntentHandler(): BroadcastReceiverHandler {
        return object: BroadcastReceiverHandler{
            override fun onReceive(context: Context, intent: Intent) {
                Logger.log("IBroadcastReceiver: ${intent.action}")
                Toast.makeText(playerService, "Action: ${intent.action}", Toast.LENGTH_SHORT).show()

                when (intent.action) {
                    AudioManager.ACTION_AUDIO_BECOMING_NOISY -> pause()
                    AudioManager.ACTION_HEADSET_PLUG -> {
                        // 0 means unplugged and 1 plugged; the default -1 for a missing extra
                        // falls through to nothing.
                        when (intent.getIntExtra("state", -1)) {
                            0 -> pause()
                            1 -> resumePlayback()
                            else -> {}
                        }
                    }
                    AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED -> {
                        when (intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1)) {
                            AudioManager.SCO_AUDIO_STATE_CONNECTED -> resumePlayback()
                            AudioManager.SCO_AUDIO_STATE_DISCONNECTED -> pause()
                            else -> {}
                        }
                    }
                    BluetoothDevice.ACTION_ACL_CONNECTED -> resumePlayback()
                    BluetoothDevice.ACTION_ACL_DISCONNECTED -> pause()
                }
            }
        }
    }


    /**
     * With no current song, empty metadata is still set on the session and the listener is told.
     * Artist also fills author and composer; album also fills album artist and subtitle.
     */
    fun updateMediaMetadata(isPlaying: Boolean = false) {
        Logger.trace()
        val mediaMetadata = MediaMetadataCompat.Builder()

        currentSong?.let { currentSong ->
            mediaMetadata.apply {
                putLong(MediaMetadataCompat.METADATA_KEY_DURATION, currentSong.duration)

                putString(MediaMetadataCompat.METADATA_KEY_ARTIST, currentSong.artist)
                putString(MediaMetadataCompat.METADATA_KEY_AUTHOR, currentSong.artist)
                putString(MediaMetadataCompat.METADATA_KEY_COMPOSER, currentSong.artist)

                putString(MediaMetadataCompat.METADATA_KEY_TITLE, currentSong.title)
                putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, currentSong.title)

                putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST, currentSong.album)
                putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, currentSong.album)
                putString(MediaMetadataCompat.METADATA_KEY_ALBUM, currentSong.album)

                // The default art is always set as the display icon; cover art is added inside the
                // loadArtwork callback only when the cover setting is on.
                val albumArtDrawable = ContextCompat.getDrawable(playerService, Icons.defaultArt)
                putBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, albumArtDrawable?.toBitmap())

                putLong(MediaMetadataCompat.METADATA_KEY_NUM_TRACKS, getQueue().size.toLong())

                // The track number is the zero-based queue index, or -1 when the song is not
                // queued.
                putLong(
                    MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER,
                    getQueue().indexOf(currentSong).toLong()
                )

                if (PlayerSettings.prefs().getCover())
                    MediaUtils.loadArtwork(currentSong.albumId, playerService, false) { bitmap ->
                        putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap)
                    }
            }

            // Skipped when togglePlayback passes true; otherwise the song is made current, and the
            // equalizer is told only when playback should start.
            if (!isPlaying) {
                PlaybackManager.let {
                    it.setCurrent(currentSong)

                    if (playWhenReady) {
                        it.equalizer?.onSongStarted(currentSong.id)
                    }
                }
            }
        }

        playerService.mediaSession?.setMetadata(mediaMetadata.build())
        playerService.listener?.onMetadataChanged()
    }

    fun getMediaPlayer(): MediaPlayer? {
        return mediaPlayer
    }

    fun getForegroundNotifier(): Notifier? {
        return playerService.foregroundNotifier
    }

    /**
     * Refresh then hide, in that order, whenever a notifier exists.
     */
    private fun updateNotification() {
        getForegroundNotifier()?.let { notify ->
            notify.refresh()
            notify.hide()
        }
    }

    fun getPlaybackStateHolder(): MutableStateFlow<Int> {
        return playbackStateHolder
    }

    private fun updatePlaybackState() {
        Logger.trace()
        // Uses the saved position unless it is 0, then the player's position, falling back to 0.
        // For example, a saved 0 with the player at 42000 ms gives 42000.
        val position = PlayerSettings.prefs().getPlaybackPosition().let { curr ->
            if (curr == 0f) mediaPlayer?.let {
                try {
                    it.currentPosition.toFloat()
                } catch (e: Exception) {
                    Logger.logError(e)
                    null
                }
            } ?: 0f
            else curr
        }
        Logger.log("Playback Position: $position")

        // playbackState is recomputed from the player, so an earlier setPlaybackState value is
        // replaced here.
        playbackState = if (isPlaying) {
            PlaybackStateCompat.STATE_PLAYING
        } else {
            PlaybackStateCompat.STATE_PAUSED
        }

        // The flow is written first, and the session state below reads back the same value.
        playbackStateHolder.value = playbackState

        playerService.mediaSession?.setPlaybackState(
            PlaybackStateCompat.Builder()
                .setActions(playbackActions)
                .setState(
                    playbackStateHolder.value,
                    position.toLong(),
                    PlayerSettings.prefs().getLatestPlaybackSpeed()
                )
                .build()
        )

        // The session holder, the listener and the Compose state all follow the player's current
        // playing flag.
        AudioSessionHolder.get().setActive(isPlaying)
        playerService.listener?.onPlayingChanged(isPlaying)

        if (isPlaying) {
            mediaPlayer?.let {
                AudioEffects.get().attach(it.audioSessionId)
            }
        }
        isPlayingState.value = mediaPlayer?.isPlaying == true
    }

    private fun getQueue(): List<Song> {
        return PlaybackManager.getQueue()
    }

    /**
     * Reports only while playing, so nothing is sent while paused.
     */
    private fun notifyPosition() {
        if (isPlaying) {
            val curr = mediaPlayer?.currentPosition
            playerService.listener?.onPositionChanged(curr ?: 0)
        }
    }

    /**
     * Read at each call, so a changed setting applies to the next focus decision.
     */
    private fun shouldHoldFocus(): Boolean {
        return PlayerSettings.prefs().getIsFocusEnabled()
    }

    /**
     * A queue with 0 or 1 songs gives null, and the current song then plays again. Next wraps from
     * the last index to the first. Previous wraps from index 0 to the last. When currentIndex() is
     * -1, next gives the first song and previous gives the last.
     */
    private fun getAdjacentSong(isSkipToNext: Boolean): Song? {
        Logger.trace()
        val song: Song?

        if (getQueue().isEmpty() || getQueue().size == 1) {
            return null
        }

        if (isSkipToNext) {
            // In a queue of 5 at index 2, next is index 3; at index 4, next becomes 5 and wraps.
            val nextIndex: Int = PlaybackManager.currentIndex() + 1

            if (nextIndex == getQueue().size) {
                song = getQueue().firstOrNull()
            } else if (nextIndex < getQueue().size) {
                song = getQueue()[nextIndex]
            } else {
                // Reached only when currentIndex() is at or past the queue size; for example, size
                // 3 with index 5 gives null.
                return null
            }
        } else {
            val prevIndex: Int = PlaybackManager.currentIndex() - 1

            song = if (prevIndex < 0) {
                getQueue().last()
            } else {
                getQueue()[prevIndex]
            }
        }
        return song
    }

    /**
     * Does nothing before any request was built. Resetting focusState makes the next playing
     * onPrepared request focus again.
     */
    private fun abandonAudioFocus() {
        Logger.trace()
        audioManager?.let { amp ->
            focusRequest?.let { fr ->
                // Abandon audio focus.
                AudioManagerCompat.abandonAudioFocusRequest(amp, fr)
                focusState = AUDIO_NO_FOCUS_NO_DUCK
            }
        }
    }

    @SuppressLint("NewApi")
    private fun preparePlayback(song: Song?) {
        // A null song ends the call with no player change.
        song ?: return
        Logger.log("${song.title}")

        runAsync {
            try {
                // The old player is released before the new one is built, so only one instance is
                // held.
                mediaPlayer?.release()
            } catch (error: Exception) {
                Logger.logError(error)
            }

            try {
                val newPlayer = MediaPlayer().apply {
                    setOnPreparedListener(this@MediaPlayerHolder)
                    setOnCompletionListener(this@MediaPlayerHolder)
                    setOnErrorListener(this@MediaPlayerHolder)
                    // The partial wake lock keeps the CPU awake while the player plays.
                    setWakeMode(playerService, PowerManager.PARTIAL_WAKE_LOCK)
                    setAudioAttributes(
                        AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build()
                    )
                }
                // The player is stored before the data source is set, so updateAudioSession and
                // any callbacks act on this new instance.
                setMediaPlayer(newPlayer)
                updateAudioSession()

                val tmp = MediaUtils.contentUri(song.id)
                mediaPlayer?.setDataSource(playerService, tmp)
            } catch (e: Exception) {
                // If building the player or setting its source fails, the error is logged and
                // preparation stops without calling onError.
                Logger.logError(e)
                return@runAsync
            }

            try {
                // If the synchronous prepare throws, prepareAsync is tried; if that also fails,
                // the error is only logged.
                mediaPlayer?.prepare()
            } catch (preparationException: Exception) {
                try {
                    mediaPlayer?.prepareAsync()
                } catch (prepareAsyncException: Exception) {
                    try {
                        Logger.logError(prepareAsyncException)
                    } catch (fatalError: Exception) {
                        Logger.logError(fatalError)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * The number of onError re-preparations allowed per song between setCurrentSong calls.
         */
        private const val MAX_ERRORS: Int = 2

        /**
         * The id passed to startForeground for the playback notification.
         */
        private const val NOTIFICATION_ID = 101

        // Values held in focusState
        private const val AUDIO_NO_FOCUS_NO_DUCK = 0
        private const val AUDIO_NO_FOCUS_CAN_DUCK = 1
        private const val AUDIO_FOCUSED = 2

        /**
         * Logarithmic curve: 100 gives 1, 0 gives 1 - ln101/ln101 = 0, and 50 gives 1 -
         * ln51/ln101, about 0.148.
         */
        fun percentToVolume(percent: Int): Float {
            return if (percent == 100) 1f else 1 - (ln(101 - percent.toDouble()).toFloat() / ln(
                101.toDouble()
            ).toFloat())
        }
    }


    /**
     * Returns the held Song itself, the same reference the holder uses.
     */
    fun getCurrentSongRef(): Song? {
        return currentSong
    }
}

/*
 * Tests PlayerService and its MediaPlayerHolder against Robolectric's MediaPlayer shadow. Four WAV
 * files of 60 to 63 seconds form the library. Each test plays through PlaybackStateManager, then
 * checks the player, the media session, the notification and the stored preferences. Work finishes
 * both on the main looper and through flushPlayerThread, so helpers wait with idleUntil and
 * flushPlayerThread rather than one idle. The looper's simulated clock drives playback positions
 * and song completion. Every service built is destroyed after the test.
 */
package siva.nimmala.m7pro.service

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Looper
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowMediaPlayer
import unnamed.AppContainer
import unnamed.MediaPlayerHolder
import unnamed.PlaybackManager
import unnamed.PlaybackStateManager
import unnamed.PlayerServiceConnection
import unnamed.PlayerSettings
import unnamed.Song
import unnamed.flushPlayerThread
import unnamed.freshPlayback
import unnamed.freshPreferences
import unnamed.idleUntil
import unnamed.serveMusicFolder
import unnamed.writeWav

@RunWith(RobolectricTestRunner::class)
class PlayerServiceTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Reassigned by startService, so a test can start a second service after changing preferences.
     * holder always belongs to the latest service.
     */
    private lateinit var service: PlayerService
    private lateinit var holder: MediaPlayerHolder
    private lateinit var songs: List<Song>
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        freshPreferences()
        freshPlayback()
        for ((i, name) in listOf("Alpha", "Bravo", "Charlie", "Delta").withIndex()) {
            // Durations rise by one second each: Alpha 60 s, Bravo 61 s, Charlie 62 s, Delta 63 s.
            writeWav(File(folder.root, "Band/Album/$name.wav"), 60 + i)
        }
        serveMusicFolder(folder.root)
        startService()
        // Read after the service starts, in library order from Alpha to Delta. The play helper
        // passes this list as the queue.
        songs = AppContainer.allSongs()
    }

    private fun play(song: Song) {
        // Each song gets a new MediaPlayer. Waiting for a different instance that is playing shows
        // that this play took effect, not an earlier one.
        val before = holder.getMediaPlayer()
        PlaybackStateManager.play(song, songs)
        idleUntil { holder.getMediaPlayer() !== before && holder.isPlaying }
        // The start's own block (the foreground notification) runs after the player starts.
        flushPlayerThread()
    }

    /**
     * Every controller built, including those from a second startService, so that all of them are
     * destroyed.
     */
    private val started = mutableListOf<ServiceController<PlayerService>>()

    private fun startService() {
        service = Robolectric.buildService(PlayerService::class.java).also { started += it }.create().get()
        holder = service.mediaPlayerHolder
    }

    /**
     * The services end with the test and the work they posted runs: a posted Compose dispatch
     * that a test drops leaves later tests' compositions without frames.
     */
    @After
    fun tearDown() {
        started.forEach { it.destroy() }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Advances the main looper's simulated clock, which the shadow MediaPlayer's position follows.
     */
    private fun idleFor(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private fun position() = holder.getMediaPlayer()!!.currentPosition

    private fun state() = service.mediaSession!!.controller.playbackState

    /**
     * What the session publishes: Robolectric's media controllers do not read it back, so it is
     * taken from the session itself.
     */
    private fun sessionMetadata(): MediaMetadataCompat {
        // The session's published metadata sits in mImpl, in the first class up its chain whose
        // name ends in Api21, under mMetadata. These are support-library field names read by
        // reflection.
        val impl = MediaSessionCompat::class.java.getDeclaredField("mImpl").apply { isAccessible = true }
            .get(service.mediaSession)
        val api21 = generateSequence<Class<*>>(impl.javaClass) { it.superclass }.first { it.simpleName.endsWith("Api21") }
        return api21.getDeclaredField("mMetadata").apply { isAccessible = true }.get(impl) as MediaMetadataCompat
    }

    private fun prefs(block: android.content.SharedPreferences.Editor.() -> Unit) =
        app.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().apply(block).commit()

    private fun complete() {
        // Idles one second past the current song's length (Alpha: 60000 / 1000 + 1 = 61 s) so that
        // completion fires. It then waits until either a player is playing again or playback has
        // stopped.
        idleFor(AppContainer.currentSong()!!.duration / 1000 + 1)
        flushPlayerThread()
        idleUntil { holder.getMediaPlayer()?.isPlaying == true || !holder.isPlaying }
    }

    @Test
    fun playingALibrarySongQueuesPreparesPlaysAndPublishesIt() {
        assertEquals(listOf("Alpha", "Bravo", "Charlie", "Delta"), songs.map { it.title })
        // The WAV length reaches Song.duration in milliseconds: 61 seconds becomes 61000.
        assertEquals(61_000L, songs[1].duration)
        play(songs[1])
        // Playing one library song queues the whole library in its order.
        assertEquals(songs, PlaybackManager.getQueue())
        idleFor(3)
        // After three simulated seconds, the position must be within 50 ms past 3000.
        assertTrue(PlaybackStateManager.position().value in 3000..3050)
        flushPlayerThread()
        // The foreground notification is expected under id 101, with the song's title.
        assertEquals(101, shadowOf(service).lastForegroundNotificationId)
        val notification = shadowOf(service).lastForegroundNotification
        assertEquals("Bravo", notification.extras.getString("android.title"))
        val metadata = sessionMetadata()
        assertEquals("Bravo", metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE))
        // The track count and track number follow the queue: four songs, with Bravo at queue index
        // 1.
        assertEquals(4L, metadata.getLong(MediaMetadataCompat.METADATA_KEY_NUM_TRACKS))
        assertEquals(1L, metadata.getLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER))
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state().state)
        // The played song is put at the head of the recent songs.
        assertEquals(songs[1], AppContainer.recentSongs().first())
    }

    @Test
    fun playPauseNextPreviousAndSeek() {
        play(songs[0])
        // A pause takes effect at once and is checked without waiting. The resume after it is
        // awaited.
        holder.togglePlayback()
        assertFalse(holder.isPlaying)
        assertEquals(PlaybackStateCompat.STATE_PAUSED, state().state)
        holder.togglePlayback()
        idleUntil { holder.isPlaying }

        val first = holder.getMediaPlayer()!!
        // Previous from the first song wraps to the last one, Delta, and the old player is
        // released to END.
        holder.skipToPrevious()
        idleUntil { AppContainer.currentSong() == songs[3] && holder.isPlaying }
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).state)
        // Next from Delta wraps round to Alpha.
        holder.playNextOrPrevious(true)
        idleUntil { AppContainer.currentSong() == songs[0] && holder.isPlaying }

        holder.seekToPosition(30_000, true)
        idleUntil { position() in 30_000..30_000 + 100 }
        // seekBy moves five seconds each way: 30000 to 35000, then back to 30000.
        holder.seekBy(true)
        idleUntil { position() in 35_000..35_000 + 100 }
        holder.seekBy(false)
        idleUntil { position() in 30_000..30_000 + 100 }
    }

    @Test
    fun repeatOneAndRepeatAllFollowTheirSettings() {
        play(songs[0])
        // The first toggle from the fresh setting selects repeat one, which is both saved in
        // preferences and published on the session.
        holder.toggleRepeatMode()
        assertEquals(PlaybackStateCompat.REPEAT_MODE_ONE, PlayerSettings.prefs().getRepeat())
        assertEquals(PlaybackStateCompat.REPEAT_MODE_ONE, service.mediaSession!!.controller.repeatMode)
        // When a song completes under repeat one, the same song starts again.
        complete()
        idleUntil { holder.isPlaying }
        assertEquals(songs[0], AppContainer.currentSong())
        // From repeat one, the next toggle gives none.
        holder.toggleRepeatMode()
        assertEquals(PlaybackStateCompat.REPEAT_MODE_NONE, PlayerSettings.prefs().getRepeat())

        // Repeat-all, stopping at the end of the list: a song before the last one moves on.
        PlayerSettings.prefs().setRepeat(PlaybackStateCompat.REPEAT_MODE_ALL)
        prefs { putString("ON_LIST_ENDED", "1") }
        complete()
        idleUntil { AppContainer.currentSong() == songs[1] && holder.isPlaying }
        play(songs[3])
        complete()
        // With "1", completing the last song leaves nothing playing and removes the notification.
        assertFalse(holder.isPlaying)
        val notifications = app.getSystemService(NotificationManager::class.java)
        assertTrue(shadowOf(notifications).allNotifications.isEmpty())

        // With "0", repeat all wraps instead, so completing Delta starts Alpha.
        prefs { putString("ON_LIST_ENDED", "0") }
        play(songs[3])
        complete()
        idleUntil { AppContainer.currentSong() == songs[0] && holder.isPlaying }
    }

    @Test
    fun shuffleAndBackRestoresTheQueueOrder() {
        play(songs[2])
        holder.toggleShuffle()
        assertEquals(PlaybackStateCompat.SHUFFLE_MODE_ALL, PlayerSettings.prefs().getShuffle())
        // Shuffle keeps the same songs and may only change their order.
        assertEquals(songs.toSet(), PlaybackManager.getQueue().toSet())
        holder.toggleShuffle()
        assertEquals(PlaybackStateCompat.SHUFFLE_MODE_NONE, service.mediaSession!!.controller.shuffleMode)
        // Turning shuffle off brings back the exact original order, so the unshuffled queue must
        // be kept alongside the shuffled one.
        assertEquals(songs, PlaybackManager.getQueue())
    }

    @Test
    fun speedVolumeAndTheSavedPosition() {
        // These values are stored before a second service is created, so that service reads them
        // when it starts.
        PlayerSettings.prefs().setLatestPlaybackSpeed(1.5f)
        prefs { putBoolean("PRECISE_VOLUME", true).putInt("LATEST_VOLUME", 50) }
        PlayerSettings.prefs().setSavePlaybackSettings(true)
        PlayerSettings.prefs().setLatestPlayedSong(songs[2])
        PlayerSettings.prefs().setPlaybackPosition(42_000f)
        startService()
        play(songs[2])
        // The saved position of 42000 applies because the song played is the saved song.
        idleUntil { position() in 42_000..42_000 + 100 }
        assertEquals(1.5f, state().playbackSpeed)
        val player = shadowOf(holder.getMediaPlayer())
        // LATEST_VOLUME 50 with PRECISE_VOLUME on gives 0.148 rather than 0.5, so the stored level
        // is not applied linearly. setVolume(100) and setVolume(0) still map to 1 and 0.
        assertEquals(0.148f, player.leftVolume, 0.001f)
        holder.setVolume(100)
        assertEquals(1f, player.rightVolume)
        holder.setVolume(0)
        assertEquals(0f, player.rightVolume)

        play(songs[0])
        // A different song starts from zero, because the saved position belongs only to the saved
        // song.
        assertEquals(0, position())
    }

    @Test
    fun focusLossPausesRegainResumesAsSetAndUnpluggingPauses() {
        play(songs[0])
        val audio = shadowOf(app.getSystemService(AudioManager::class.java))
        val focus = audio.lastAudioFocusRequest.listener
        // A transient focus loss pauses at once. Regaining focus resumes playback while
        // resume-on-gain is left at its value after freshPreferences.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
        assertFalse(holder.isPlaying)
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN)
        idleUntil { holder.isPlaying }

        PlayerSettings.prefs().setResumeOnFocusGain(false)
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN)
        // With resume-on-gain off, flushing shows that no resume is pending after gain.
        flushPlayerThread()
        assertFalse(holder.isPlaying)

        holder.resumePlayback()
        idleUntil { holder.isPlaying }
        // A headset plug broadcast with state 0, meaning unplugged, pauses playback.
        app.sendBroadcast(Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 0))
        idleUntil { !holder.isPlaying }
    }

    @Test
    fun playerErrorsReprepareUpToTheLimitThenOnlyReport() {
        play(songs[0])
        val first = holder.getMediaPlayer()!!
        // Error code 1. Each of the first two errors replaces the player with a fresh one that
        // plays again.
        shadowOf(first).invokeErrorListener(1, 0)
        idleUntil { holder.getMediaPlayer() !== first && holder.isPlaying }
        val second = holder.getMediaPlayer()!!
        shadowOf(second).invokeErrorListener(1, 0)
        idleUntil { holder.getMediaPlayer() !== second && holder.isPlaying }
        val third = holder.getMediaPlayer()!!
        // The third error gets no new player. The same instance stays, playback stops, and the
        // error text with its code is published.
        shadowOf(third).invokeErrorListener(1, 0)
        flushPlayerThread()
        assertSame(third, holder.getMediaPlayer())
        assertFalse(holder.isPlaying)
        assertEquals("MediaPlayer error: 1", PlaybackStateManager.lastError().value)
    }

    @Test
    fun stopRemovesTheNotificationAndStopsTheService() {
        play(songs[0])
        // Stopping with true makes the service stop itself and leave the foreground, and no
        // notification remains.
        holder.handleStop(true)
        assertTrue(shadowOf(service).isStoppedBySelf)
        assertTrue(shadowOf(service).isForegroundStopped)
        assertFalse(holder.isPlaying)
        val notifications = app.getSystemService(NotificationManager::class.java)
        assertTrue(shadowOf(notifications).allNotifications.isEmpty())
    }

    @Test
    fun bindingStartsTheServiceAndReportsTheConnection() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var ready = false
        // The callback marks the connection as ready. bindToService also starts the service, as
        // the recorded start intent shows.
        PlayerServiceConnection.setOnPlaybackReady { ready = true }
        PlayerServiceConnection.bindToService(activity)
        idleUntil { ready }
        assertEquals(PlayerService::class.java.name, shadowOf(activity).nextStartedService.component!!.className)
        assertTrue(PlayerServiceConnection.isServiceRunning())
        assertNotSame(null, PlayerServiceConnection.getPlayerService())
    }
}

/*
 * A Compose player screen that acts as the presenter for PlaybackStateManager and holds the
 * playing song, play state and a counter as Compose state. On each start it checks for an empty
 * library, collects queue updates, pushes the saved shuffle and repeat modes, runs the
 * onInitialized hook, and then loads the current song and its duration text. The presenter
 * callbacks update the player bar's texts and progress on the main thread through
 * Coroutines.runOnMain.
 */
package unnamed

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import siva.app.music7pro.app.activities.NoMediaFound

public abstract class BasePlayerFragment : BaseComponent(), PlayerPresenter {
   public val currentMusic: MutableState<Song?> = mutableStateOf(null)
   public val counter: MutableIntState by lazy { mutableIntStateOf(0) }
   public val isPlaying: MutableState<Boolean> = mutableStateOf(false)

   override fun onStartCheck() {
      AppLog.trace()
      // Nothing to play at all: show the empty-library screen and close this one
      if (AppContainer.allSongs().isEmpty()
         && AppContainer.playbackManager().getQueue().isEmpty()) {
         // With no host nothing starts or finishes.
         val screenHost = this.getPlaybackSource()
         if (screenHost != null) {
            NoMediaFound.start(screenHost.ui().activity())
            // The method carries on after finish(), so the collection and state updates below
            // still run on this start.
            screenHost.ui().activity().finish()
         }
      }

      // Launched in the fragment's lifecycle scope, so the collection ends when the fragment is
      // destroyed.
      lifecycleScope.launch {
         // Re-binds the playing observer on every queue emission, while this screen lives.
         AppContainer.playbackManager().queueUpdates().collect(object : FlowCollector<List<Song>> {
            override suspend fun emit(value: List<Song>) {
               observeIsPlaying()
            }
         })
      }
      // Does nothing unless the fragment is currently visible.
      this.refreshIfVisible()
      this.setShuffleMode(PlayerSettings.prefs().getShuffle())
      this.setRepeatMode(PlayerSettings.prefs().getRepeat())
      // The subclass hook runs before currentMusic is refreshed, so it still sees the previous
      // song.
      this.onInitialized()
      this.currentMusic.value = AppContainer.currentSong()
      this.updateTimeText()
   }

   public open fun onInitialized() {
   }

   fun observeIsPlaying() {
      val manager = AppContainer.playbackManager()
      // With no playback manager, nothing is observed and isPlaying keeps its last value.
      if (manager != null) {
         val song = AppContainer.currentSong()
         // With no current song, -1 is passed as the id.
         manager.observePlaying(song?.id ?: -1L) { playing: Boolean ->
            this.isPlaying.value = playing
         }
      }
   }

   fun updateTimeText() {
      // Also observes the play state again for the current song before it updates the duration
      // text.
      this.observeIsPlaying()
      Coroutines.runOnMain {
         val song = currentMusic.value
         // The song's duration is formatted as a total time; the position text uses the progress
         // form instead.
         val text = song?.duration?.toTimeString(isProgress = false)
         // Shows 00:00 when there is no song or no duration.
         playerUi().durationText().value = text ?: "00:00"
      }
   }

   override fun onMusicChanged(music: Song) {
      AppLog.log(music)
      // currentMusic is set before updateTimeText, so the duration text and the play observer
      // follow the new song.
      this.currentMusic.value = music
      this.updateTimeText()
   }

   override fun incrementCounter() {
      AppLog.log(this.isVisible)
      if (this.isVisible) {
         val state = this.counter
         // Only counts while visible; increments while hidden are dropped, not deferred.
         state.intValue = state.intValue + 1
      }
   }

   override fun refreshIfVisible() {
      AppLog.log(this.isVisible)
      if (this.isVisible) {
         this.checkVisibility()
      }
   }

   override fun showError(errorMessage: String) {
      AppLog.log(errorMessage)
   }

   override fun checkVisibility() {
      this.isVisible
   }

   override fun asPresenter(): PlayerPresenter {
      return this
   }

   override fun setRepeatMode(repeatMode: Int) {
      AppLog.log(repeatMode)
   }

   override fun clearState() {
      AppLog.trace()
   }

   override fun onProgressChanged(progress: Int) {
      Coroutines.runOnMain {
         // The elapsed time is written on the main thread together with the bar's fraction below.
         playerUi().positionText().value = progress.toLong().toTimeString(isProgress = true)
         val song = currentMusic.value
         // Progress 30000 of duration 120000 gives 25, and the 0.01 factor stores 0.25. With no
         // song, progress divides itself, giving 1.0.
         val percent = progress.toDouble() / (song?.duration?.toDouble() ?: progress.toDouble()) * 100
         playerUi().progress().floatValue = (percent * 0.01f).toFloat()
      }
   }

   override fun onReset() {
      AppLog.trace()
   }

   override fun setShuffleMode(shuffleMode: Int) {
      AppLog.log(shuffleMode)
   }

   override fun isVisibleNow(): Boolean {
      AppLog.log(this.isVisible)
      return this.isVisible
   }
}

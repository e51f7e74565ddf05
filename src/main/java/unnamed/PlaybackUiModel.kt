/*
 * Bundles observable playback state with the callback that sends UI events back.
 */
package unnamed

import androidx.compose.runtime.State

data class PlaybackUiModel(
    val uiAction: (UiEvent) -> Unit,
    val music: State<Song?>,
    val isPlaying: State<Boolean>,
    val currentDuration: State<Long>,
    val totalDuration: State<Long>,
    val seekProgress: State<Float>,
)

/*
 * Shows a full-width button that toggles playback through PlaybackStateManager.
 */
package unnamed

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import siva.app.music7pro.R

/**
 * The player's box: a button that plays or pauses, shown while [state] holds.
 */
@Composable
fun PremiumBox(state: State<Boolean>) {
    // Reading state.value here makes the box appear or vanish when that state changes.
    if (!state.value) return
    val playing = PlayerServiceConnection.getPlayingState().value
    // The label follows the playing flag read at composition: true shows the pause text and false
    // shows the play text.
    button(
        modifier = Modifier.fillMaxWidth().padding(Dimens.paddingSmall),
        onClick = { PlaybackStateManager.togglePlayPause() },
        btnText = stringResource(if (playing) R.string.library_pause else R.string.library_play)
    )
}

/*
 * Provides the home screen's layout pieces. ContentView chooses between a lazy column and a
 * staggered grid from the window's width class. PlayerBar draws the mini player from a
 * PlaybackUiModel. SystemBarSpacer leaves room for the bottom window inset. PlayerBar only reads
 * the model's state values and turns taps and drags into UiEvent.PlaybackControl events sent to
 * barState.uiAction; it never changes playback itself.
 */
package unnamed

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.windowInsetsBottomHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridScope
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.Slider
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import siva.app.music7pro.R

/**
 * A compact window (or one of unknown size) lists [compactContent] in a column; a medium one lays
 * [largeContent] out in a staggered grid of 2 columns, a wider one in 3.
 */
@Composable
fun ContentView(
    modifier: Modifier,
    windowSizeClass: WindowSizeClass?,
    compactContent: LazyListScope.() -> Unit,
    largeContent: LazyStaggeredGridScope.() -> Unit
) {
    when (windowSizeClass?.widthSizeClass) {
        null, WindowWidthSizeClass.Compact -> LazyColumn(modifier, content = compactContent)
        else -> LazyVerticalStaggeredGrid(
            columns = StaggeredGridCells.Fixed(if (windowSizeClass.widthSizeClass == WindowWidthSizeClass.Medium) 2 else 3),
            modifier = modifier,
            content = largeContent
        )
    }
}

/**
 * The player bar: the album art (which tells of the song), the song's title, its progress as a
 * slider that seeks, its times, and play/pause. Every control sends its event to the model's
 * handler.
 */
@Composable
fun PlayerBar(barState: PlaybackUiModel, themeUiModel: ThemeUiModel) {
    // primaryColor is read once per composition and is used for the title, the times and the icon
    // tint.
    val color = themeUiModel.primaryColor.value
    C_Card(Modifier.fillMaxWidth().padding(Dimens.paddingSmall)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = UiEvent.PlaybackControl.AlbumArt.toCallback(barState.uiAction)) {
                DrawableImage(
                    Modifier.size(Dimens.iconButtonSize()), drawableRes = R.drawable.default_art,
                    contentDescription = stringResource(R.string.album_art)
                )
            }
            Column(Modifier.weight(1f)) {
                StyledText(text = barState.music.value?.title ?: "", color = color, maxLines = 1)
                // The slider keeps Material's default range of 0 to 1, so seekProgress is a
                // fraction. Each drag sends a SeekChange with the new fraction and does not set
                // the value here.
                Slider(
                    value = barState.seekProgress.value,
                    onValueChange = { barState.uiAction(UiEvent.PlaybackControl.SeekChange(it)) }
                )
                // The two times use different flags: toTimeString(true) for the current position
                // and toTimeString(false) for the total.
                StyledText(
                    text = barState.currentDuration.value.toTimeString(true) + " / " +
                        barState.totalDuration.value.toTimeString(false),
                    color = color
                )
            }
            IconButton(onClick = UiEvent.PlaybackControl.PlayPause.toCallback(barState.uiAction)) {
                // Shows Pause while playing and PlayArrow otherwise, each with its matching pause
                // or resume description for accessibility.
                Icon(
                    if (barState.isPlaying.value) Icons.Default.Pause else Icons.Default.PlayArrow,
                    contentDescription = stringResource(if (barState.isPlaying.value) R.string.pause else R.string.resume),
                    tint = color
                )
            }
        }
    }
}

/**
 * A gap as high as the bottom of [insets].
 */
@Composable
fun SystemBarSpacer(insets: WindowInsets) {
    // The gap's height follows the bottom inset, such as the navigation bar, and is zero when that
    // inset is zero.
    Spacer(Modifier.windowInsetsBottomHeight(insets))
}

/*
 * Lays out one song as two single-line texts, title over artist, with the artist in the smaller
 * category size and the row spanning the full width.
 */
package unnamed

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * A song of a list: its title over its artist.
 */
@Composable
fun MusicItem(song: Song) {
    Column(Modifier.fillMaxWidth().padding(horizontal = Dimens.iconSize(), vertical = Dimens.categoryPadding())) {
        StyledText(text = song.title, maxLines = 1)
        StyledText(text = song.artist, fontSize = Dimens.categoryTextSize(), maxLines = 1)
    }
}

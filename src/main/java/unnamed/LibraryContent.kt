/*
 * Shows a horizontally scrolling row of white category labels, each of which opens its category
 * when tapped. Which categories appear, and in what order, comes from a fixed list that pairs each
 * one with a string resource.
 */
package unnamed

import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import siva.app.music7pro.R

/**
 * The library in the player's Compose layer.
 */
object LibraryComposables {
    /**
     * Only these nine appear. QUEUE, HOME and the WITH_ categories have no entry, so this row
     * never shows them.
     */
    private val categories = listOf(
        LibraryCategory.ALL_SONGS to R.string.skin_all_songs, LibraryCategory.ALBUMS to R.string.skin_albums,
        LibraryCategory.ARTISTS to R.string.skin_artists, LibraryCategory.FAVORITES to R.string.skin_favorites,
        LibraryCategory.PLAYLISTS to R.string.skin_playlists, LibraryCategory.NEW_SONGS to R.string.skin_new_songs,
        LibraryCategory.GENRES to R.string.skin_genres, LibraryCategory.RECENT to R.string.skin_recent,
        LibraryCategory.FOLDERS to R.string.skin_folders
    )

    /**
     * A row of the library's categories; a tap on one hands it to [open].
     */
    @Composable
    fun LibraryContent(open: (LibraryCategory) -> Unit) {
        // rememberScrollState keeps the scroll offset across recompositions.
        Row(Modifier.horizontalScroll(rememberScrollState())) {
            for ((category, name) in categories) {
                // clickable comes before padding, so the 12dp padding lies inside the tappable
                // area.
                Text(
                    stringResource(name), color = Color.White,
                    modifier = Modifier.clickable { open(category) }.padding(12.dp)
                )
            }
        }
    }
}

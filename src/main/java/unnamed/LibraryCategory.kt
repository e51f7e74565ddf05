/*
 * Lists the library categories. For navigation items, each category looks up its image and label
 * in the carousel helper's item list.
 */
package unnamed

import androidx.compose.ui.graphics.vector.ImageVector
import siva.app.music7pro.app.MusicApplication

/**
 * The categories of the music library. As a nav item, a category shows the image and name that
 * the library's strip gives it.
 */
enum class LibraryCategory {
    QUEUE, ALL_SONGS, NEW_SONGS, ALBUMS, ARTISTS, GENRES, FOLDERS, PLAYLISTS, FAVORITES, RECENT, HOME,
    WITH_LAST_PLAYED, WITH_TOP_PLAYED, WITH_MOST_PLAYED, WITH_FAVORITES, WITH_LOVED;

    /** The click of this nav item: it hands [handler] the action that opens this category. */
    fun action(handler: (LibraryUiActions) -> Unit): () -> Unit = { handler(LibraryUiActions(this)) }

    /**
     * When no item matches this category, the allSongs placeholder is returned.
     */
    fun getIconRes(): Int = item()?.imageRes ?: ArtPlaceholders.allSongs

    /** Nav items draw their image, not a vector. */
    fun getVector(): ImageVector? = null

    fun getLabel(): String? = item()?.name

    /**
     * Rebuilds the whole item list on every call and takes the first entry whose category matches,
     * so getIconRes and getLabel each rebuild it. A category absent from the list gives null.
     */
    private fun item() = LibraryCarouselHelper.buildLibraryItems(MusicApplication.instance).firstOrNull { it.category == this }
}

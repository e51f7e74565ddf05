/*
 * Fills a lazy list with one game card per element of the list given at construction.
 */
package unnamed

import androidx.compose.foundation.lazy.LazyListScope

class PhotoRowBuilder(
    private val games: List<*>,
    private val viewState: DashboardState
) : (LazyListScope) -> Unit {
    override fun invoke(builder: LazyListScope) {
        // Every item is keyed by position and gets a null content type from NoPhotoKey.
        builder.items(
            count = games.size,
            key = null,
            contentType = PhotoKeyLookup(NoPhotoKey, games),
            itemContent = { index -> PhotoItemContent(
                games = games,
                viewState = viewState
            ).invoke(this, index) }
        )
    }
}

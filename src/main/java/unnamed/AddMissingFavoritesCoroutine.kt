/*
 * Adds the id of each song not already in favorites; a null list returns null.
 */
package unnamed

suspend fun addMissingFavoritesCoroutine(songs: List<Song> ?): Unit? {
    return songs?.forEach {
        val favorites = AppContainer.favorites()
        if (favorites != null && !favorites.contains(it.id)) {
            AppContainer.favorites()?.add(it.id)
        }
    }
}

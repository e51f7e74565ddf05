package unnamed

/**
 * The songs marked as favourite, kept in the settings by id.
 */
object Favorites {

    fun isFavorite(id: Long): Boolean = id.toString() in PlayerSettings.prefs().getFavorites()

    /**
     * Marks the song [id] as favourite, or no longer, and tells [callback] which it now is.
     */
    fun toggle(id: Long, callback: (Boolean) -> Unit) {
        val ids = PlayerSettings.prefs().getFavorites().toMutableSet()
        val favorite = id.toString() !in ids
        if (favorite) ids += id.toString() else ids -= id.toString()
        PlayerSettings.prefs().setFavorites(ids)
        callback(favorite)
    }

    /**
     * Tells [callback] whether the song [id] is a favourite.
     */
    fun observe(id: Long, callback: (Boolean) -> Unit) {
        callback(isFavorite(id))
    }

    /** The ids of the favourite songs. */
    fun ids(): List<Long> = PlayerSettings.prefs().getFavorites().map { it.toLong() }
}

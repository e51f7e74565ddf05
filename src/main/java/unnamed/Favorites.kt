package unnamed

/**
 * The ids of the favourite songs, kept in the settings.
 */
class Favorites {

    fun contains(id: Long): Boolean = id in ids()

    fun add(id: Long) {
        PlayerSettings.prefs().setFavorites((ids() + id).joinToString(","))
    }

    /** The ids, in the order they were added. */
    fun ids(): List<Long> = PlayerSettings.prefs().getFavorites().split(',').filter { it.isNotEmpty() }.map { it.toLong() }
}

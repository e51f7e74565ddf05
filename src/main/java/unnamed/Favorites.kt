/*
 * Stores the favourite song ids as one comma-joined settings string and parses it on every read,
 * so contains, add and toggle each scan the whole list. Every write goes through save, which
 * stores the string and then publishes the new list to a StateFlow. That flow stays null until the
 * first save in this process; observe does not use it and only reports once.
 */
package unnamed

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The ids of the favourite songs, kept in the settings in the order they were added.
 */
object Favorites {
    private val changes = MutableStateFlow<List<Long>?>(null)

    fun contains(id: Long): Boolean = id in ids()

    fun add(id: Long) {
        // An id that is already present is ignored, so add never creates a duplicate.
        if (!contains(id)) save(ids() + id)
    }

    /**
     * Marks the song [id] as favourite, or no longer, and tells [callback] which it now is.
     */
    fun toggle(id: Long, callback: (Boolean) -> Unit = {}) {
        val favorite = !contains(id)
        // Adding appends at the end. Removing with minus drops only the first match, so [3, 5, 3]
        // minus 3 gives [5, 3].
        save(if (favorite) ids() + id else ids() - id)
        callback(favorite)
    }

    /**
     * Tells [callback] whether the song [id] is a favourite.
     */
    fun observe(id: Long, callback: (Boolean) -> Unit) {
        callback(contains(id))
    }

    /** The ids, in the order they were added. */
    fun ids(): List<Long> = PlayerSettings.prefs().getFavorites().split(',').filter { it.isNotEmpty() }.map { it.toLong() }

    /**
     * The favourites' ids after each change (null before the first).
     */
    fun songsFlow(): StateFlow<List<Long>?> = changes

    private fun save(ids: List<Long>) {
        PlayerSettings.prefs().setFavorites(ids.joinToString(","))
        changes.value = ids
    }
}

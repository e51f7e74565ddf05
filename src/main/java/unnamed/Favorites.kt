package unnamed

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * The favourite songs, by id, kept in the settings.
 */
class Favorites internal constructor() {
    private val ids = MutableSharedFlow<Set<Long>>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    fun contains(id: Long): Boolean = id in stored()

    /**
     * Adds the song to the favourites, or takes it out when it is one.
     */
    fun toggle(id: Long) {
        val now = if (contains(id)) stored() - id else stored() + id
        PlayerSettings.prefs().setFavorites(now.map { it.toString() }.toSet())
        ids.tryEmit(now)
    }

    /**
     * The favourites' ids after each change, the last change's first.
     */
    fun songsFlow(): SharedFlow<Set<Long>> = ids

    private fun stored(): Set<Long> = PlayerSettings.prefs().getFavorites().mapNotNull { it.toLongOrNull() }.toSet()
}

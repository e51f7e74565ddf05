/*
 * Offers the song sort orders in a sheet; the chosen one is saved to the player settings, and the
 * list is sorted by its comparator and handed to the callback.
 */
package unnamed

import androidx.fragment.app.FragmentManager

/**
 * Sorts the song list in one of the [SongSortType]s, which becomes the songs' sort; [onResult]
 * gets the sorted songs.
 */
class SongPicker(
    private val items: List<Song>,
    private val fragmentManager: FragmentManager,
    private val onResult: (List<Song>) -> Unit
) {
    /** Shows the picker in [source]'s screen; nothing without one. */
    fun show(source: MediaItem?) {
        val context = source?.ui()?.activity() ?: return
        val labels = context.resources.getStringArray(Strings.songSorts).toList()
        OptionsSheet(context.getString(Strings.sortBy), labels) {
            // The labels array must list the sorts in the same order as the SongSortType entries,
            // because the picked index selects the entry.
            val type = SongSortType.entries[it]
            PlayerSettings.prefs().setSongsSortType(type)
            onResult(items.sortedWith(type.comparator).toMutableList())
        }.show(fragmentManager)
    }
}

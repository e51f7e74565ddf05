package unnamed

import androidx.fragment.app.FragmentManager

/**
 * Sorts the genres by name (see [NamePicker]).
 */
class GenrePicker(genres: List<PlaylistItem>, fragmentManager: FragmentManager, onResult: (List<PlaylistItem>) -> Unit) :
    NamePicker<PlaylistItem>(genres, fragmentManager, onResult, { it.name.orEmpty() })

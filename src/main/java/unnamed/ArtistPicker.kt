package unnamed

import androidx.fragment.app.FragmentManager

/**
 * Sorts the artists by name (see [NamePicker]).
 */
class ArtistPicker(artists: List<MediaItem2>, fragmentManager: FragmentManager, onResult: (List<MediaItem2>) -> Unit) :
    NamePicker<MediaItem2>(artists, fragmentManager, onResult, { it.name })

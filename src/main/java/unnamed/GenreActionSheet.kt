package unnamed

import android.app.Activity
import androidx.fragment.app.FragmentManager

/**
 * The actions on a genre (see [ItemActionSheet]).
 */
class GenreActionSheet(
    activity: Activity,
    fragmentManager: FragmentManager,
    genre: PlaylistItem,
    @Suppress("UNUSED_PARAMETER") window: MediaItem?,
    callback: (Int) -> Unit
) : ItemActionSheet(activity, fragmentManager, genre.name.orEmpty(), callback)

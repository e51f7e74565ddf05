package unnamed

import android.app.Activity
import androidx.fragment.app.FragmentManager

/**
 * The actions on an artist (see [ItemActionSheet]).
 */
class ArtistActionSheet(
    activity: Activity,
    fragmentManager: FragmentManager,
    artist: MediaItem2,
    @Suppress("UNUSED_PARAMETER") window: MediaItem?,
    callback: (Int) -> Unit
) : ItemActionSheet(activity, fragmentManager, artist.name, callback)

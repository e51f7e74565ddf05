package unnamed

import android.app.Activity
import androidx.fragment.app.FragmentManager

/**
 * The actions on a folder (see [ItemActionSheet]).
 */
class FolderActionSheet(
    activity: Activity,
    fragmentManager: FragmentManager,
    folder: Folder,
    @Suppress("UNUSED_PARAMETER") window: MediaItem?,
    callback: (Int) -> Unit
) : ItemActionSheet(activity, fragmentManager, folder.name, callback)

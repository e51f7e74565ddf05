package unnamed

import androidx.fragment.app.FragmentManager

/**
 * Sorts the folders by name (see [NamePicker]).
 */
class FolderPicker(folders: List<Folder>, fragmentManager: FragmentManager, onResult: (List<Folder>) -> Unit) :
    NamePicker<Folder>(folders, fragmentManager, onResult, { it.name })

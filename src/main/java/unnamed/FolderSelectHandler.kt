/*
 * Handles a request code for one folder inside the library fragment. LOAD_LIBRARY shows a closable
 * Compose sheet of the stored tracks; its pick callback passes the chosen entry and the folder to
 * addFolderToPlaylist. LOAD_SONGS looks up the folder's songs and hands them to the fragment. Any
 * other code does nothing, since the when has no else branch.
 */
package unnamed

import kotlin.jvm.internal.Ref

class FolderSelectHandler(val fragment: FragLibrary, val folder: Folder): (Int) -> Unit {
    override fun invoke(state: Int) {
        // This is declared before the sheet exists, so the sheet's close lambda can reach the
        // sheet itself through it.
        val composeViewRef = Ref.ObjectRef<ClosableSheet>()
        when (state) {
            RequestCodes.LOAD_LIBRARY -> {
                // With no library data or no tracks, only the empty-library toast is shown.
                AppContainer.playlistStore()?.tracks?.takeIf {
                    it.isNotEmpty()
                }?.let {
                    // The non-empty track list is logged before the sheet is built.
                    AppLog.log(it)

                    // The Ref is filled after construction so the close callback can close this
                    // same view.
                    composeViewRef.element = ClosableSheet {
                        fragment.SelectPlaylistCompose(it, {
                            composeViewRef.element?.close()
                        }, {
                            fragment.addFolderToPlaylist(it, folder)
                        })
                    }.apply {
                        // childFragmentManager is looked up whenever the provider is called.
                        show {
                            fragment.childFragmentManager
                        }
                    }
                } ?: ToastUtils.show(fragment.ctx, RequestCodes.EMPTY_LIBRARY)
            }
            RequestCodes.LOAD_SONGS -> {
                // With no repository the fragment receives null songs.
                val songs = AppContainer.musicRepository()?.songsInFolder(folder)
                fragment.onSongsUpdatedOf(songs)
            }
        }
    }
}

package unnamed

import kotlin.jvm.internal.Ref

class FolderStateChangeHandler(val fragment: LibraryFragment, val folder: Folder): (Int) -> Unit {
    override fun invoke(state: Int) {
        val composeViewRef = Ref.ObjectRef<ComposeView2>()
        when (state) {
            RequestCodes.LOAD_LIBRARY -> {
                // With no library data or no tracks, only the empty-library toast is shown.
                AppContainer.libraryData()?.tracks?.takeIf {
                    it.isNotEmpty()
                }?.let {
                    AppLog.logTracks(it)

                    // The Ref is filled after construction so the close callback can close this
                    // same view.
                    composeViewRef.element = ComposeView2 {
                        selectPlaylistComposeOf(fragment, it, {
                            composeViewRef.element?.close()
                        }, {
                            addFolderToPlaylistOf(fragment, it, folder)
                        })
                    }.apply {
                        // childFragmentManager is looked up whenever the provider is called.
                        setFragmentManagerProvider {
                            fragment.childFragmentManager
                        }
                    }
                } ?: ToastUtils.show(fragment.hostContext(), RequestCodes.EMPTY_LIBRARY)
            }
            RequestCodes.LOAD_SONGS -> {
                // With no repository the fragment receives null songs.
                val songs = AppContainer.musicRepository()?.songsInFolder(folder)
                fragment.onSongsUpdatedOf(songs)
            }
        }
    }
}

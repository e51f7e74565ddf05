/*
 * Invoked with a request code for one artist. LOAD_LIBRARY offers the stored tracks in a closable
 * sheet whose choice adds the artist through the fragment, and LOAD_SONGS hands the artist's songs
 * to the fragment; any other code does nothing.
 */
package unnamed

import kotlin.jvm.internal.Ref

class ArtistSelectHandler(val fragment: FragLibrary, val mediaItem: MediaItem2): (Int) -> Unit {
    override fun invoke(state: Int) {
        // The Ref lets the close callback reach a view assigned after the lambda is built.
        val composeViewRef = Ref.ObjectRef<ClosableSheet>()
        when (state) {
            RequestCodes.LOAD_LIBRARY -> {
                // A missing or empty track list shows the empty-library toast instead of a picker.
                AppContainer.playlistStore()?.tracks?.takeIf {
                    it.isNotEmpty()
                }?.let {
                    // The whole track list is logged before the sheet opens.
                    AppLog.log(it)

                    composeViewRef.element = ClosableSheet {
                        // The first callback closes the sheet through the Ref, and the second adds
                        // the artist through the fragment.
                        fragment.SelectPlaylistCompose(it, {
                            composeViewRef.element?.close()
                        }, {
                            fragment.addArtistToPlaylist(it, mediaItem)
                        })
                    }.apply {
                        // The provider reads childFragmentManager only when invoked, not at
                        // construction.
                        show {
                            fragment.childFragmentManager
                        }
                    }
                } ?: ToastUtils.show(fragment.ctx, RequestCodes.EMPTY_LIBRARY)
            }
            RequestCodes.LOAD_SONGS -> {
                // songs stays null without a repository and is passed on unchanged.
                val songs = AppContainer.musicRepository()?.songsOf(mediaItem)
                fragment.onSongsUpdatedOf(songs)
            }
        }
    }
}

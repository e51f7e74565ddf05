/*
 * Small callable classes that carry the library screen's actions as objects: menu choices on a
 * genre, playing and removing songs, adding a folder's or an item's songs to a playlist, and
 * building playlist labels. Each class takes the FragLibrary and the data it needs in its
 * constructor and does its work in invoke. The caller passes that invoke to a sheet, an adapter or
 * a composable. GenreSelectHandler, GenreContent and the actions nested in GenreContent share one
 * Ref.ObjectRef, so the playlist picker can close the sheet that contains it. The two loading
 * classes write the number of songs found into a Ref.IntRef that the caller supplies.
 */
package unnamed

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.fragment.app.FragmentManager
import kotlin.jvm.internal.Ref

// Handles a menu choice made on a genre item.
class GenreSelectHandler(
    private val lib: FragLibrary,
    private val mg: PlaylistItem
) : (Int) -> Unit {

    /**
     * Handles two request codes. LOAD_LIBRARY opens a sheet that lists the stored playlists, so
     * the genre can be added to one of them. LOAD_SONGS passes the genre's songs to the library
     * screen. Any other code does nothing.
     */
    override operator fun invoke(requestCode: Int) {
        // The sheet's content needs a way to close the sheet before the sheet exists, so this
        // holder starts empty and is filled once the sheet is built.
        val sheetRef = Ref.ObjectRef<ClosableSheet?>()
        if (requestCode == RequestCodes.LOAD_LIBRARY) {
            // An empty playlist list is handled like a missing model and shows the no-playlists
            // toast.
            val playlists = AppContainer.playlistStore()?.tracks?.takeIf { it.isNotEmpty() }
            if (playlists != null) {
                AppLog.log(playlists)
                val sheet = ClosableSheet(content = { GenreContent(lib, playlists, sheetRef, mg).Render() })
                // Must be set before show(), or the close action would find null and leave the
                // sheet open.
                sheetRef.element = sheet
                // The fragment manager is passed as a function that reads lib.childFragmentManager
                // each time it is called, not as an instance captured now.
                sheet.show(ChildFragmentManagerProvider(lib))
            } else {
                ToastUtils.show(lib.ctx, RequestCodes.EMPTY_LIBRARY)
            }
        } else if (requestCode == RequestCodes.LOAD_SONGS) {
            // Receives null when the genre model is unavailable.
            lib.onSongsUpdatedOf(AppContainer.musicRepository()?.songsOfItem(mg))
        }
    }

    /**
     * Returns the library fragment's current childFragmentManager on every call.
     */
    class ChildFragmentManagerProvider(private val lib: FragLibrary) : () -> FragmentManager {
        override operator fun invoke(): FragmentManager {
            return lib.childFragmentManager
        }
    }

    /**
     * The content of the playlist-picker sheet. It renders the library's playlist selection with
     * two callbacks: one that closes the sheet through the shared holder and one that adds the
     * genre to the chosen playlist.
     */
    class GenreContent(
        val lib: FragLibrary,
        val list: List<Playlist>,
        val sheetRef: Ref.ObjectRef<ClosableSheet?>,
        val mg: PlaylistItem
    ) {
        @Composable
        fun Render() {
            lib.SelectPlaylistCompose(
                list,
                CloseResourceAction(sheetRef),
                PlaylistSelectAction(lib, mg)
            )
        }

        class CloseResourceAction(private val sheetRef: Ref.ObjectRef<ClosableSheet?>) : () -> Unit {
            override operator fun invoke() {
                // Does nothing if the sheet was never stored.
                sheetRef.element?.close()
            }
        }

        /**
         * Adds the captured genre to whichever playlist is picked, through lib.addGenreToPlaylist.
         */
        class PlaylistSelectAction(
            private val lib: FragLibrary,
            private val mg: PlaylistItem
        ) : (Playlist) -> Unit {
            override operator fun invoke(it: Playlist) {
                selectPlaylist(it)
            }

            private fun selectPlaylist(it: Playlist) {
                lib.addGenreToPlaylist(it, mg)
            }
        }
    }
}

/**
 * Draws one playlist as a light-grey card with a half-transparent dark-grey border and the
 * playlist's name padded inside. A tap is handled by a PlaylistClickAction bound to this playlist.
 */
class PlaylistCardContent(
    val onClick: () -> Unit,
    val onSelect: (Playlist) -> Unit
) {
    @Composable
    fun renderPlaylist(
        playlist: Playlist
    ) {
        C_CardButton(
            containerColor = Color.LightGray,
            border = BorderStroke(Dimens.borderWidth(), Color.DarkGray.copy(alpha = 0.5f)),
            content = {
                StyledText(
                    modifier = Modifier.padding(
                        horizontal = Dimens.horizontalPadding,
                        vertical = Dimens.verticalPadding
                    ),
                    text = playlist.name
                )
            },
            onClick = PlaylistClickAction(onClick, onSelect, playlist)
        )
    }

    class PlaylistClickAction(
        private val onClick: () -> Unit,
        private val onSelect: (Playlist) -> Unit,
        private val playlist: Playlist
    ) : () -> Unit {
        override operator fun invoke() {
            // The close callback runs before the selection is handled.
            onClick()
            onSelect(playlist)
        }
    }
}

/**
 * Plays the song at the tapped index with the whole queue, after recording NEW_SONGS as the place
 * playback came from.
 */
class PlaySongAction(
    private val songs: List<SongWrapper>,
    private val queue: List<Song>
) : (Int) -> Unit {
    override operator fun invoke(index: Int) {
        // Index must be in range; a wrapper with no song is ignored.
        val song = songs[index].song ?: return
        // The play source is recorded before playback starts.
        PlayerSettings.prefs().setPlayedFrom(LibraryCategory.NEW_SONGS)
        PlaybackStateManager.play(song, queue)
    }
}

/**
 * Does the same work as PlaySongAction: it records the same source category, skips a wrapper with
 * no song in the same way and plays with the same queue.
 */
class PlayNewSongAction(
    private val songs: List<SongWrapper>,
    private val queue: List<Song>
) : (Int) -> Unit {
    override operator fun invoke(index: Int) {
        // A wrapper with no song is ignored, and NEW_SONGS is recorded as the source.
        val song = songs[index].song ?: return
        PlayerSettings.prefs().setPlayedFrom(LibraryCategory.NEW_SONGS)
        PlaybackStateManager.play(song, queue)
    }
}

class PlaylistLabelSupplier(
    private val playlist: Playlist,
    private val folder: Folder
) : () -> String {
    /**
     * For example, a playlist "Mix" and a folder "Live" give "Mix - Live".
     */
    override operator fun invoke(): String = "${playlist.name} - ${folder.name}"
}

/**
 * Adds every song of a folder to a playlist, one at a time, and reports how many songs were found
 * through the count holder.
 */
class LoadPlaylistSongs(
    private val playlist: Playlist,
    private val lib: FragLibrary,
    private val folder: Folder,
    private val count: Ref.IntRef
) {
    /**
     * Returns null when the genre model is unavailable, and Unit otherwise, even for an empty
     * folder.
     */
    suspend operator fun invoke() : Unit? {
        // When musicRepository() is null, the method returns before count is written, so the
        // holder keeps whatever value it had before.
        val songs = AppContainer.musicRepository()?.songsInFolder(folder) ?: return null
        // Set before adding, so it holds the number of songs found; an empty folder gives 0.
        count.element = songs.size

        // Songs are added in the order the repository returns them. If addSongToPlaylist throws,
        // the loop stops and the songs added before it stay added.
        for (s in songs) {
            lib.addSongToPlaylist(playlist, s)
        }

        return Unit
    }
}

/**
 * Opens the song action sheet for a tapped song. It passes RemoveSongAction as the callback, so
 * the sheet can drop that song from the new-songs list.
 */
class SongOptionsAction(
    private val songs: List<SongWrapper>,
    private val lib: FragLibrary,
    private val queue: List<Song>
) : (Int) -> Unit {
    override operator fun invoke(index: Int) {
        // Wrappers without a song open no sheet.
        val song = songs[index].song ?: return

        // Only the constructor is called, and its result is not stored.
        SongActionSheet(
            activity = lib.hostActivity(),
            fragmentManager = lib.childFragmentManager,
            song = song,
            window = lib.currentSource(),
            callback = RemoveSongAction(queue, lib, song)
        )
    }

    /**
     * Removes a song from the new-songs list, regroups the list and resubmits it to
     * newSongsAdapter, then refreshes playback if the removed song is the one playing.
     */
    class RemoveSongAction(
        private val list: List<Song>,
        private val lib: FragLibrary,
        private val song: Song
    ) : () -> Unit {
        override operator fun invoke() {
            // The list passed in must be a MutableList at runtime, because removal changes that
            // same list in place.
            val updated = list as MutableList<Song>
            // Removes every entry with this id, not just the first one.
            updated.removeIf { SameIdPredicate(song).matchesSong(it) }

            // groupSongs rebuilds the grouped rows from the changed list. If newSongsAdapter is
            // null, the list is still changed but nothing is redrawn.
            lib.newSongsAdapter?.submitItems(lib.groupSongs(updated))

            val cur = AppContainer.currentSong()
            // If nothing is playing, the playback state is left alone.
            val curSong = cur ?: return
            // The match is by id, so a different Song object with the same id counts as the
            // playing song. refresh(true) runs only in that case.
            if (song.id == curSong.id) {
                PlaybackStateManager.refresh(true)
            }
        }

        /**
         * Matches songs that have the captured song's id. removeIf creates a new instance for
         * every element it checks.
         */
        class SameIdPredicate(private val song: Song) {
            fun matchesSong(it: Song): Boolean = it.id == song.id
        }
    }
}

/**
 * Joins the two names with " - ". Because + turns null into text, an item with a null name gives a
 * label such as "Mix - null".
 */
class ItemLabelSupplier(
    private val playlist: Playlist,
    private val item: PlaylistItem
) : () -> String {
    override operator fun invoke(): String = playlist.name + " - " + item.name
}

/**
 * Builds a label in the same "playlist - name" form for a MediaItem2, for example "Mix - Album".
 */
class AlbumLabelSupplier(
    private val playlist: Playlist,
    private val item: MediaItem2
) : () -> String {
    override operator fun invoke(): String = playlist.name + " - " + item.name
}

/**
 * Works like LoadPlaylistSongs, except that it takes the songs of a playlist item, such as a
 * genre, through songsOfItem.
 */
class LoadSongsSuspend(
    private val playlist: Playlist,
    private val lib: FragLibrary,
    private val item: PlaylistItem,
    private val count: Ref.IntRef
) {
    /**
     * Returns null only when the genre model is unavailable.
     */
    suspend operator fun invoke(): Unit? {
        val songs = AppContainer.musicRepository()?.songsOfItem(item) ?: return null
        // The count is written before any song is added, so an item with no songs leaves it at 0.
        count.element = songs.size

        for (s in songs) {
            lib.addSongToPlaylist(playlist, s)
        }

        return Unit
    }
}

/**
 * Removes the song at a clicked index from the shown list, matching by id, and refreshes playback
 * if that song was playing. It reads the song from lib.songs but removes from the list it was
 * given.
 */
class RemoveAtIndexAction(
    private val list: List<Song>,
    private val lib: FragLibrary,
    private val index: Int
) : () -> Unit {
    override operator fun invoke() {
        // The list must support removal; a read-only list makes removeIf throw
        // UnsupportedOperationException.
        val updated = list as MutableList<Song>

        // The song at the clicked index, taken before the removal moves the next song there
        val removedSong = lib.songs.getOrNull(index) ?: return

        // Remove every entry with the id of the song at the clicked index
        updated.removeIf { SameIdAtIndexPredicate(lib, index).matchesIndexSong(it) }

        // Update the song list
        lib.songAdapter?.updateSongs(updated)

        // If the removed song is the one playing, let the player handle it
        val currentSong = AppContainer.currentSong() ?: return

        // Compares against the song taken before the removal, not against whatever song now sits
        // at that index.
        if (removedSong.id == currentSong.id) {
            PlaybackStateManager.refresh(true)
        }
    }

    class SameIdAtIndexPredicate(
        private val lib: FragLibrary,
        private val index: Int
    ) {
        /**
         * Reads lib.songs on every call, so index must stay within that list's range.
         */
        fun matchesIndexSong(it: Song): Boolean =
            it.id == lib.songs[index].id
    }
}

/**
 * Orders playlist items by name in natural String order. That order is case-sensitive, so "Rock"
 * sorts before "jazz".
 */
class GenreNameComparator : Comparator<PlaylistItem> {
    override fun compare(o1: PlaylistItem, o2: PlaylistItem): Int {
        // A null name sorts before any non-null name.
        return compareValues(o1.name, o2.name)
    }
}

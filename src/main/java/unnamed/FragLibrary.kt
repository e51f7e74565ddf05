/*
 * Runs the music library screen: the stored category decides, in initLay, whether the repository
 * loads songs, new songs, artists, genres or folders. Each loader callback hands its list to a
 * show method, which stores it (artists, genres and folders sorted first), builds the matching
 * adapter on the one shared RecyclerView and sets the count title. Picking an artist, genre or
 * folder loads its songs through showSongs, which fills songs and sets isFiltered, and playSong
 * later queues that same list with currentLabel as its source. Back press and the play button step
 * back by clearing songAdapter and reloading the category list. The add-to-playlist methods show a
 * loading dialog, run a loader and toast the count it reports.
 */
package unnamed

import android.os.Bundle
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.fragment.app.FragmentManager
import kotlin.jvm.internal.Ref

class FragLibrary : BaseFragment<LibraryBinding>()
{
    /**
     * Adapters for the grouped lists: each show call replaces its adapter, and the pickers in
     * loadCurrentCategory push reordered items into it.
     */
    private var folderAdapter: FolderAdapter? = null
    private var genreAdapter: GenreAdapter? = null
    private var artistAdapter: ArtistAdapter? = null
    /**
     * Set by every showSongs call; handleBackPressed and the play button test it to see whether a
     * song list is open, and set it to null when they step back.
     */
    var songAdapter: CoroutineJob2? = null
    var newSongsAdapter: NewSongsAdapter? = null

    /**
     * Set by showSongs and cleared by handleBackPressed; loadCurrentCategory uses it to choose the
     * song picker over a category picker.
     */
    private var isFiltered = false
    /**
     * The list last passed to showSongs; click handlers index it by adapter position and playSong
     * queues all of it.
     */
    var songs: List<Song> = mutableListOf()
    private var artists: List<MediaItem2> = mutableListOf()
    private var genres: List<PlaylistItem> = mutableListOf()
    private var folders: List<Folder> = mutableListOf()

    /**
     * Set from preferences in newInstance before the fragment is attached; initLay reads it to
     * choose what to load.
     */
    private var category: LibraryCategory = LibraryCategory.ALL_SONGS
    /**
     * The picked artist or folder name, or the picked genre's id as text, saved by playSong as
     * where playback came from.
     */
    private var currentLabel: String = ""
    /**
     * Selected index of the category carousel in topCompose; the load methods set it from
     * toIndex(category).
     */
    private val categoryState = MutableStateFactory.create(0)
    /**
     * Accent colour handed to the carousel; applyTheme refreshes it.
     */
    private val themeState = MutableStateFactory.create(AppSettings.instance().getAccentColor())

    /**
     * Lazy because requireContext only works once the fragment is attached; every add and refresh
     * action uses it as its loading dialog.
     */
    private val menuHelper by lazy { LoadingDialog(requireContext(), childFragmentManager) }

    companion object
    {
        fun newInstance(containerId: Int, fragmentManager: FragmentManager,
            source: MediaItem?, args: Bundle? = null, callback: (() -> Unit)? = null)
        {
            // The category is read from preferences here, before the transaction, so initLay finds
            // it already set; commitAllowingStateLoss lets the swap go through even after the
            // manager has saved its state.
            val fragment = FragLibrary().apply {
                setMediaItem(source)
                setCallback(callback)
                category = PlayerSettings.prefs().getSongsCategory()

                val tag = getFragmentTag()
                setFragmentTag(tag)
                setTitle(source?.info()?.title)
                arguments = args
            }

            fragmentManager.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss()
        }

        fun getFragmentTag(): String
        {
            // The class name is the tag, so every instance shares one tag.
            return FragLibrary::class.java.name
        }
    }

    fun addSongToPlaylist(playlist: Playlist, music: Song): Unit
    {
        // Returns without adding when there is no store or the playlist already holds this song's
        // id, so a repeated call adds nothing.
        val store = AppContainer.playlistStore()

        if (store == null) return

        val songAlreadyExists = store.contains(playlist.id, music.id)

        if (songAlreadyExists) return

        AppContainer.playlistStore()?.add(PlaylistSong(
            playlistId = playlist.id,
            mediaId = music.id
        ))
    }

    fun addArtistToPlaylist(playlist: Playlist, artist: MediaItem2): Unit
    {
        AppLog.info(AlbumLabelSupplier(playlist, artist))
        menuHelper.show()

        // Filled in by the loader with the number of songs it added
        val addedCount = Ref.IntRef()

        // The IntRef lets the loader's count reach the second block, which dismisses the dialog
        // and shows the toast; if the loader adds nothing, the count stays 0.
        Coroutines.ioThenMain({ loadItemsCoroutine(artist, addedCount,
            this, playlist) }) {

                menuHelper.dismiss()
                showCountToast(count = addedCount.element)
            }
    }

    fun addFolderToPlaylist(playlist: Playlist, folder: Folder): Unit
    {
        AppLog.info(PlaylistLabelSupplier(playlist, folder))
        menuHelper.show()

        // Filled in by the loader with the number of songs it added
        val addedCount = Ref.IntRef()

        // Same flow as addArtistToPlaylist, with the folder loader filling the count.
        Coroutines.ioThenMain({ LoadPlaylistSongs(playlist, this, folder,
            addedCount)() }) {

                menuHelper.dismiss()
                showCountToast(count = addedCount.element)
            }
    }

    fun addGenreToPlaylist(playlist: Playlist, genre: PlaylistItem): Unit
    {
        AppLog.info(ItemLabelSupplier(playlist, genre))
        menuHelper.show()

        // Filled in by the loader with the number of songs it added
        val addedCount = Ref.IntRef()

        // Same flow again, with the genre loader filling the count.
        Coroutines.ioThenMain({ LoadSongsSuspend(playlist, this, genre,
            addedCount)() }) {

                menuHelper.dismiss()
                showCountToast(count = addedCount.element)
            }
    }

    fun refreshSongs(newSongs: List<Song>?)
    {
        val size = newSongs?.size
        AppLog.trace(size)
        menuHelper.show()

        Coroutines.ioThenMain({ addMissingFavoritesCoroutine(songs = newSongs) }) {

                menuHelper.dismiss()
                // The toast shows the size of the list passed in, 0 for null, not a count taken
                // from the coroutine.
                showCountToast(count = newSongs?.size ?: 0)
            }
    }

    override fun initLay()
    {
        AppLog.trace()

        // Artists, genres and folders are lists of their own; every other category is a song list.
        when (category)
        {
            LibraryCategory.NEW_SONGS -> loadNewSongs()
            LibraryCategory.ALL_SONGS ->
            {
                // No extra label call is needed here, since showSongs already titles the list with
                // the all-songs wording.
                val loadingCallback: (List<Song>) -> Unit = {showSongs(it)}

                AppContainer.musicRepository()?.loadSongs(category = category,
                    owner = viewLifecycleOwner,
                    onLoadComplete = loadingCallback)
            }

            LibraryCategory.ARTISTS -> loadArtists()
            LibraryCategory.GENRES -> loadGenres()
            LibraryCategory.FOLDERS -> loadFolders()
            // The other categories show their songs, counted under the category's own wording.
            else ->
            {
                // A negative index leaves the carousel selection unchanged.
                toIndex(category).takeIf { it >= 0 }?.let { categoryState.value = it }
                // updateCountLabel runs after showSongs so the category's wording replaces the
                // all-songs one; for example, FAVORITES with 12 songs ends up titled from
                // Plurals.favorites for 12.
                AppContainer.musicRepository()?.loadSongs(category = category, owner = viewLifecycleOwner) { showSongs(it); updateCountLabel(it.size) }
            }
        }

        bindListeners()
        applyTheme()

        // The carousel is drawn only when currentSource() is non-null, and it is given
        // categoryState and themeState as its selection and colour.
        binding.topCompose.setContent {
            currentSource()?.apply {
                LibraryCarouselHelper.C_LibraryCategories(context = requireContext(), navigator = this,
                    colorState = themeState, singleLine = PlayerSettings.prefs().getRainbowText(),
                    selectedIndex = categoryState)
            }
        }

        binding.bottomCompose.setContent {
            // The premium box gets a state that starts at true.
            val isPremium = ComposeStateHelper.stateOf(this@FragLibrary, true)
            PremiumBox(state = isPremium)
        }
    }

    fun loadArtists(): Unit
    {
        // loadArtists, loadGenres and loadFolders also serve handleBackPressed, which calls them
        // to redraw the category list after a song list.
        categoryState.value = toIndex(category)
        AppContainer.musicRepository()?.loadArtists(
            owner = viewLifecycleOwner,
            onLoadComplete = {showArtists(artists = it)})
    }

    fun getCategoryTitle(category: LibraryCategory?, size: Int): String
    {
        // Categories not listed, and null, fall back to the all-songs plural.
        val format = when (category)
        {
            LibraryCategory.ALL_SONGS -> getQuantityString(Plurals.allSongs, size)
            LibraryCategory.NEW_SONGS -> getQuantityString(Plurals.newSongs, size)
            LibraryCategory.ARTISTS -> getQuantityString(Plurals.artists, size)
            LibraryCategory.GENRES -> getQuantityString(Plurals.genres, size)
            LibraryCategory.FOLDERS -> getQuantityString(Plurals.folders, size)
            LibraryCategory.ALBUMS -> getQuantityString(Plurals.albums, size)
            LibraryCategory.FAVORITES -> getQuantityString(Plurals.favorites, size)
            LibraryCategory.PLAYLISTS -> getQuantityString(Plurals.playlists, size)
            LibraryCategory.RECENT -> getQuantityString(Plurals.recent, size)
            else -> getQuantityString(Plurals.allSongs, size)
        }

        return format
    }

    fun loadFolders()
    {
        categoryState.value = toIndex(category)
        AppContainer.musicRepository()?.loadFolders(
            owner = viewLifecycleOwner,
            onLoadComplete = {showFolders(folders = it)})
    }

    fun loadGenres()
    {
        categoryState.value = toIndex(category)
        AppContainer.musicRepository()
            ?.loadGenres(owner = viewLifecycleOwner, onLoadComplete = {showGenres(genres = it)})
    }

    fun showArtists(artists: List<MediaItem2>)
    {
        val count = artists.size
        AppLog.trace(count)
        // The sorted list is both stored and given to the adapter, so a clicked position is an
        // index into this.artists.
        this.artists = artists.sortedWith(ItemByKeyComparator())

        val filterAction: (Int) -> Unit = {filterByArtist(pos = it)}

        // Positions with no artist are ignored instead of opening a sheet.
        val actionMenuHandler: (Int) -> Unit = {

            val artist = this.artists.getOrNull(it)
            val nonNullArtist = artist

            if (nonNullArtist != null) ArtistActionSheet(requireActivity(), childFragmentManager,
                nonNullArtist, window = currentSource(),
                callback = ArtistSelectHandler(this@FragLibrary, nonNullArtist))
        }

        artistAdapter = ArtistAdapter(requireContext(), recyclerView = binding.rvSongs,
            fastScroll = binding.fastscroll, items = this.artists, selectArtistAt = filterAction,
            showArtistMenu = actionMenuHandler)

        updateCountLabel(count = this.artists.size)

        // Opened from a playing artist: jump straight to that artist's songs
        val artistFilter = arguments?.getString("PLAYED_FROM_CONTAINER").also { arguments?.remove("PLAYED_FROM_CONTAINER") }

        if (artistFilter != null)
        {
            // The match is case-sensitive against artist names, the same value filterByArtist
            // keeps as currentLabel; with no match, the list stays as it is.
            val index = this.artists.indexOfFirst {it.name.equals(artistFilter, ignoreCase = false)}
            if (index >= 0)
            {
                binding.rvSongs.smoothScrollToPosition(index)
                filterByArtist(pos = index)
            }
        }
    }

    fun showFolders(folders: List<Folder>)
    {
        AppLog.trace(folders.size)
        // Stored sorted, and the adapter gets this same list, so clicked positions index
        // this.folders.
        this.folders = folders.sortedWith(FolderNameComparator())

        val formatCount: (Int, Int) -> String = {id, count -> getQuantityString(id, count)}
        // On a folder click, the folder name becomes currentLabel and its songs are shown; without
        // a repository, an empty song list is shown.
        val selectFolderAt: (Int) -> Unit =
            {
                MusicUtils.currentSuggestionIndex = it

                isFiltered = false

                val id = this.folders[it].id
                AppLog.trace(id)

                currentLabel = this.folders[it].name

                val items = AppContainer.musicRepository()?.songsInFolder(this.folders[it]) ?: emptyList()
                showSongs(items)
            }

        // Positions with no folder open no sheet.
        val actionMenuHandler: (Int) -> Unit =

            {
                val folder = this.folders.getOrNull(it)
                val nonNullFolder = folder

                if (nonNullFolder != null) FolderActionSheet(requireActivity(),
                    childFragmentManager, nonNullFolder, window = currentSource(),
                    callback = FolderSelectHandler(this@FragLibrary, nonNullFolder))
            }

        folderAdapter = FolderAdapter(requireContext(), recyclerView = binding.rvSongs,
            fastScroll = binding.fastscroll, items = this.folders,
            formatCount = formatCount, selectFolderAt = selectFolderAt,
            showFolderMenu = actionMenuHandler)

        updateCountLabel(count = this.folders.size)
    }

    fun showGenres(genres: List<PlaylistItem>)
    {
        AppLog.trace(genres.size)
        // Sorted and stored, then given to the adapter, so clicked positions index this.genres.
        this.genres = genres.sortedWith(GenreNameComparator())

        // Unlike artists and folders, a genre is labelled by its id as text, not by its name.
        val selectGenreAt: (Int) -> Unit =
            {
                MusicUtils.currentSuggestionIndex = it

                isFiltered = false
                val name = this.genres[it].name
                AppLog.trace(name)

                currentLabel = this.genres[it].id.toString()

                val items = AppContainer.musicRepository()?.songsOfItem(this.genres[it]) ?: emptyList()
                showSongs(items)
            }

        // Positions with no genre open no sheet.
        val actionMenuHandler: (Int) -> Unit =

            {
                val genre = this.genres.getOrNull(it)
                val nonNullGenre = genre

                if (nonNullGenre != null) GenreActionSheet(requireActivity(), childFragmentManager,
                    nonNullGenre, window = currentSource(), callback = GenreSelectHandler(this@FragLibrary,
                        nonNullGenre))
            }

        genreAdapter = GenreAdapter(requireContext(), recyclerView = binding.rvSongs,
            fastScroll = binding.fastscroll, items = this.genres,
            selectGenreAt = selectGenreAt, showGenreMenu = actionMenuHandler)

        updateCountLabel(count = this.genres.size)
    }

    // Groups the songs under a header per initial, keeping the order of first appearance
    fun groupSongs(musicList: List<Song>): List<SongWrapper>
    {
        val resultList = mutableListOf<SongWrapper>()

        // mutableMapOf keeps insertion order, so buckets come out in the order their first song
        // appears, not in alphabetical order.
        val groupedMap = mutableMapOf<String, MutableList<Song>>()

        musicList.forEach {
            val firstLetter = SortKeys.normalize(it.title)
            val initial = SortKeys.bucketOf(string = firstLetter)
            groupedMap.getOrPut(initial) { mutableListOf() }.add(it)
        }

        // Example: songs A, B, C whose buckets are X, Y, X give Header(0, X), A, C, Header(1, Y),
        // B; the header index counts groups, not rows.
        groupedMap.entries.forEachIndexed {

                index, entry ->

            resultList.add(SongWrapper.Header(index, entry.key))
            entry.value.forEach {resultList.add(SongWrapper.Song(it))}
        }

        return resultList
    }

    fun loadNewSongs()
    {
        categoryState.value = toIndex(category)

        // New songs are shown grouped, and this path never sets songs, isFiltered or songAdapter,
        // so the refresh and back logic treat the list as a category list.
        AppContainer.musicRepository()?.loadSongs(category = category, owner = viewLifecycleOwner) { musicList ->

            val items = groupSongs(musicList)
            updateCountLabel(count = musicList.size)

            // The adapter actions receive both the grouped rows and the plain song list.
            newSongsAdapter = NewSongsAdapter(context = requireContext(), recyclerView = binding.rvSongs,
                fastScroll = binding.fastscroll, items = items, selectSong = PlaySongAction(items,
                    musicList), addToQueue = PlayNewSongAction(items, musicList), showSongMenu =
                    SongOptionsAction(items, lib = this@FragLibrary, musicList))
        }
    }

    fun showSongs(items: List<Song>)
    {
        val itemCount = items.size
        AppLog.trace(itemCount)

        // songs and isFiltered change before the handlers are built, so every click reads the new
        // list.
        songs = items
        isFiltered = true

        // Click and long click both play the song, queuing the whole current list.
        val onSongClick: (Int) -> Unit = {val song = this.songs[it]; playSong(song)}

        val onSongLongClick: (Int) -> Unit = {val song = this.songs[it]; playSong(song)}

        // The menu's remove action gets the list and the clicked position as they are when the
        // menu opens.
        val onMenuClick: (Int) -> Unit =
            {
                SongActionSheet(requireActivity(), childFragmentManager, this.songs[it], window =
                    currentSource(), callback = RemoveAtIndexAction(this.songs, lib =
                            this@FragLibrary, index = it))
            }

        songAdapter = CoroutineJob2(requireContext(), recyclerView = binding.rvSongs,
            fastScroll = binding.fastscroll, items = items, onItemClick = onSongClick,
            onItemLongClick = onSongLongClick, onMenuClick = onMenuClick)

        // Always titled with the all-songs wording; initLay's branch for other categories relabels
        // right after this call.
        updateCountLabel(itemCount, LibraryCategory.ALL_SONGS)
    }

    /**
     * Shows [songs] (null: none) that an artist, genre or folder sheet asked for.
     */
    fun onSongsUpdatedOf(songs: List<Song>?)
    {
        showSongs(songs.orEmpty().toMutableList())
    }

    @Composable
    fun SelectPlaylistCompose(playlists: List<Playlist>, createPlaylist: () -> Unit,
        addToPlaylist: (Playlist) -> Unit): Unit
    {
        // Each row is cast to Playlist, which holds because createSelectSheet is only given
        // playlists.
        TitleListComposable(Modifier, Modifier, titleListUiModel = createSelectSheet(playlists, createPlaylist))
        { PlaylistCardContent(createPlaylist, addToPlaylist).renderPlaylist(it as Playlist) }
    }

    fun createSelectSheet(items: List<Playlist>, onClose: () -> Unit): TitleListUiModel
    {
        val title = getString(Strings.selectPlaylistTitle)

        return TitleListUiModel(title = title, items = items, onActionClick = onClose)
    }

    fun loadCurrentCategory()
    {
        // Once a song list has been shown, refresh offers a picker over those songs; each onResult
        // stores the new order before updating the adapter, so later clicks index what is on
        // screen.
        if (isFiltered)
        {
            val songPicker = SongPicker(items = songs, fragmentManager = childFragmentManager, onResult =
                {
                    songs = it; songAdapter?.updateSongs(it)
                })

            val sheetWindow = currentSource()
            songPicker.show(sheetWindow)
        }

        else
        {
            // Any other category with no song list shown only logs a warning.
            when (category)
            {
                LibraryCategory.ARTISTS ->
                {
                    val artistPicker = ArtistPicker(artists = artists,
                        fragmentManager = childFragmentManager, onResult = {artists = it
                        artistAdapter?.updateItems(it)})

                    val view = requireContext()
                    artistPicker.show(view)
                }
                LibraryCategory.GENRES ->
                {
                    val genrePicker = GenrePicker(genres = genres,
                        fragmentManager = childFragmentManager, onResult = {genres = it
                        genreAdapter?.updateItems(it)})

                    val view = requireContext()
                    genrePicker.show(view)
                }
                LibraryCategory.FOLDERS ->
                {
                    val folderPicker = FolderPicker(folders = folders, fragmentManager =
                        childFragmentManager, onResult = {folders = it
                        folderAdapter?.updateItems(it)})

                    val view = requireContext()
                    folderPicker.show(view)
                }
                else -> AppLog.warn()
            }
        }
    }

    fun filterByArtist(pos: Int)
    {
        // pos must be a valid index into artists; that artist's songs become the shown list, with
        // the artist name kept for playSong.
        MusicUtils.currentSuggestionIndex = pos

        isFiltered = false

        val name = artists[pos].name
        AppLog.trace(name)

        currentLabel = artists[pos].name

        val items = AppContainer.musicRepository()?.songsOf(artists[pos]) ?: emptyList()
        showSongs(items)
    }

    fun playSong(music: Song)
    {
        AppLog.trace(music)
        // The source category and label are saved before playback starts with the full songs list.
        PlayerSettings.prefs().setPlayedFrom(category)
        PlayerSettings.prefs().setPlayedFromContainer(currentLabel)

        PlaybackStateManager.play(music, songs)
    }

    override fun inflateBinding(container: ViewGroup?): LibraryBinding
    {
        return LibraryBinding.inflate(layoutInflater, container, false)
    }

    override fun onShown()
    {
        AppLog.trace(isReady())
        isReady()
    }

    override fun onHidden()
    {
        AppLog.trace(isReady())
        isReady()
    }

    override fun applyTheme(): Unit
    {
        AppLog.trace(isVisible())
        // Skipped while the fragment is not visible, so the colours are set only by a later call
        // made while it is visible.
        if (!isVisible()) return

        AppSettings.instance().applyTheme(binding.playButton, binding.titleView,
            binding.refreshButton, binding.addButton, binding.ivSearch)

        // Updating themeState passes the new accent to the carousel in topCompose.
        themeState.value = AppSettings.instance().getAccentColor()
        binding.topCompose.background = ThemeRepository.createBackground()
    }

    // Returns false when it only stepped back from a song list to its category list
    override fun handleBackPressed(): Boolean
    {
        AppLog.trace()
        // isFiltered is cleared even when the fragment is not ready, so the next refresh offers
        // the category picker.
        isFiltered = false
        if (!isReady()) return false

        when (category)
        {
            LibraryCategory.ARTISTS ->
            {
                // An open song list is closed by dropping songAdapter and reloading the artists,
                // which is the step-back case that returns false.
                if (songAdapter != null)
                {
                    songAdapter = null
                    loadArtists()
                    return false
                }
            }

            LibraryCategory.GENRES ->
            {
                if (songAdapter != null)
                {
                    // Genres step back the same way.
                    songAdapter = null; loadGenres(); return false
                }
            }
            LibraryCategory.FOLDERS ->
            {
                if (songAdapter != null)
                {
                    // Folders step back the same way.
                    songAdapter = null
                    loadFolders()
                    return false
                }
            }
            else -> return true
        }

        // A grouped category with no song list open returns true.
        return true
    }

    fun updateCountLabel(count: Int, category: LibraryCategory = this.category)
    {
        binding.titleView.text = getCategoryTitle(category, count)
    }

    fun showCountToast(count: Int)
    {
        val message = getString(Strings.addedToPlaylistCount, count.toString())
        ToastUtils.show(requireContext(), message)
    }

    fun bindListeners()
    {
        binding.playButton.setOnClickListener {

            // Song categories start playback directly; the grouped ones go through the branch
            // below.
            when (category)
            {
                LibraryCategory.ALL_SONGS, LibraryCategory.NEW_SONGS ->
                    currentSource()?.apply {play()}

                else ->
                {
                    // For grouped categories this asks handleBackPressed, which also closes the
                    // open song list. playNext runs on true or on a cleared songAdapter, and it
                    // returns false when it just stepped back or is not ready.
                    if (songAdapter != null)
                    {
                        if (handleBackPressed() || songAdapter == null) currentSource()?.apply {playNext()}
                    }

                    else currentSource()?.apply {play()}
                }
            }
        }

        buttonStyler().applyStyle(binding.ivSearch)
        // Refresh opens a picker for the current list rather than reloading from the repository.
        binding.refreshButton.setOnClickListener {loadCurrentCategory()}

        binding.addButton.setOnClickListener {
            // The add sheet gets a CancelJobAction bound to this fragment as its song-loading
            // callback.
            AddSongSheet(requireContext(), childFragmentManager, onLoadSongs = CancelJobAction(this@FragLibrary))
        }
    }
}

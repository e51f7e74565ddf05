/*
 * Hosts a Compose home screen for music playback inside a fragment. show builds the fragment,
 * passes it the playback source, close callback, tag and title, and swaps it into a container.
 * onPlayerReady installs the content: a layout picked by window size class, a player bar and a
 * bottom spacer. It then asks the view model to load. createScreenState bundles the theme and the
 * bar state, and the bar's elapsed time comes from a shared progress fraction times the current
 * song's duration. Bar events go through createActionHandler, and song taps either play the list
 * as a queue or open an action sheet that reloads the view model.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridScope
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.material3.windowsizeclass.ExperimentalMaterial3WindowSizeClassApi
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.material3.windowsizeclass.calculateWindowSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import kotlinx.coroutines.flow.StateFlow
import siva.app.music7pro.R

class HomeFragment : BasePlayerFragment() {

    companion object {
        /**
         * Replaces whatever the container holds, so only this fragment stays in it. The title is
         * null when the source or its category is null. commitAllowingStateLoss lets the commit
         * run after state is saved, but the change can then be lost on restore.
         */
        fun show(
            containerId: Int,
            fragmentManager: FragmentManager,
            playbackSource: PlaybackSource?,
            onClose: (() -> Unit)? = null
        ) {
            val fragment = HomeFragment()
            fragment.setPlaybackSource(playbackSource)
            fragment.setOnClose(onClose)
            fragment.setFragmentTag(className)
            val categoryName = playbackSource?.category()?.name
            fragment.setScreenTitle(categoryName)
            fragmentManager.beginTransaction()
                .replace(containerId, fragment)
                .commitAllowingStateLoss()
        }

        /**
         * The fully qualified Java class name, used by show as the fragment tag.
         */
        val className: String
            get() = HomeFragment::class.java.name
    }

    /**
     * The viewModels delegate creates or retrieves the model lazily on first read of value, scoped
     * to this fragment, so viewModel() must only be called once the fragment is attached.
     */
    private val viewModelLazy = viewModels<PlayerViewModel>()

    @Composable
    fun SectionRow(
        titleRes: Int,
        songsFlow: StateFlow<List<Song>>,
        themeUiModel: ThemeUiModel,
        onPosition: ((Int) -> Int)? = null,
    ) {
        // Collecting as state recomposes this row on each new emission of the flow.
        val items by songsFlow.collectAsState()
        val list = items
        AppLog.debug { "songs: ${list.size}" }
        // An empty list renders nothing at all, not even the card or its title.
        if (list.isEmpty()) return
        C_CardContainer(
            modifier = Modifier.fillMaxWidth(),
            color = themeUiModel.primaryColor.value,
            content = {
                SongsCardContainer(
                    titleRes,
                    this@HomeFragment,
                    list,
                    onPosition
                )(this)
            }
        )
    }


    @OptIn(ExperimentalMaterial3WindowSizeClassApi::class)
    override fun onPlayerReady(
    ) {
        setUpWindow()
        setComposeContent {
            // The size class comes from the host activity and is stored in the theme, which
            // ContentView reads to choose between the compact list and the large grid.
            val state = createScreenState(calculateWindowSizeClass(getHostActivity()))
            Column {
                // weight(1f) gives the content all height left over after the player bar and the
                // spacer below it.
                ContentView(
                    Modifier
                        .weight(1f)
                        .padding(horizontal = defaultPadding)
                        .fillMaxSize(),
                    state.theme().windowSizeClass,
                    compactContent = compactUi(state),
                    largeContent = largeUi(state)
                )
                PlayerBar(
                    barState = state.barState,
                    themeUiModel = state.theme()
                )
                SystemBarSpacer(insets = windowInsets(true, false))
            }
        }
        // load runs after the content is set, on every call of onPlayerReady.
        viewModel().load()
    }

    @Composable
    private fun HomeFragment.compactUi(
        state: HomeState
    ): LazyListScope.() -> Unit {
        // Returns a builder that ContentView applies inside its lazy list when the window is
        // compact.
        return CompactUiItems(state, this)
    }

    @Composable
    private fun HomeFragment.largeUi(
        state: HomeState
    ): LazyStaggeredGridScope.() -> Unit {
        return {
            // The header spans the full width of the staggered grid, while the six items after it
            // each take a single lane in this fixed order.
            item(span = StaggeredGridItemSpan.FullLine) { LargeUiHeaderItem(state).renderItem(this) }
            item { LargeUiSectionItem(this@largeUi, state).renderItem(this) }
            item { LargeUiItemC(this@largeUi, state).renderItem(this) }
            item { LargeUiItemD(this@largeUi, state).renderItem(this) }
            item { LargeUiItemE(this@largeUi, state).renderItem(this) }
            item { LargeUiItemF(this@largeUi, state).renderItem(this) }
            item { LargeUiItemG(this@largeUi, state).renderItem(this) }
        }
    }

    @Composable
    fun playCardButton(
        scope: RowScope,
        buttonText: Int,
        accentColor: Color,
        onClick: () -> Unit
    ) {
        // weight is an extension on RowScope, so the caller's scope is entered here. Each button
        // in a row gets an equal share of its width.
        C_CardButton(
            modifier = with(scope) { Modifier.weight(1f) },
            content = {
                PlayCardLabel(buttonText, accentColor)(this)
            },
            onClick = onClick
        )
    }


    @Composable
    fun playCategory(
        uiModel: ThemeUiModel,
    ) {
        // A titled card with two rows of two buttons each: play and play all, then recently played
        // and shuffled.
        C_CardContainer(
            color = uiModel.primaryColor.value,
            content = {
                C_Title(
                    Modifier.padding(vertical = defaultPadding).align(Alignment.CenterHorizontally),
                    stringResource(R.string.play_title),
                    currentColor().value
                )
                Column(
                    modifier = Modifier.padding(horizontal = defaultPadding).padding(bottom = bottomPadding),
                    verticalArrangement = Arrangement.spacedBy(defaultPadding)
                ) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(defaultPadding, Alignment.CenterHorizontally),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        playCardButton(
                            scope = this@Row,
                            buttonText = R.string.play,
                            accentColor = currentColor().value,
                            onClick = PlayCurrent
                        )
                        playCardButton(
                            scope = this@Row,
                            buttonText = R.string.play_all,
                            accentColor = currentColor().value,
                            onClick = PlayAll
                        )
                    }

                    Row(
                        horizontalArrangement = Arrangement.spacedBy(defaultPadding, Alignment.CenterHorizontally),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        playCardButton(
                            scope = this@Row,
                            buttonText = R.string.play_recently,
                            accentColor = currentColor().value,
                            onClick = PlayRecent(this@HomeFragment)
                        )
                        playCardButton(
                            scope = this@Row,
                            buttonText = R.string.play_shuffled,
                            accentColor = currentColor().value,
                            onClick = PlayShuffled
                        )
                    }
                }
            }
        )
    }

    internal fun onSongClick(
        musicList: List<Song>,
        pos: Int
    ) {
        // pos must be a valid index into musicList, or the list access throws. The whole list
        // becomes the queue, and the tapped song starts it.
        PlaybackStateManager.play(
            song = musicList[pos],
            queue = musicList
        )
    }

    internal fun onSongMenuClick(
        musicList: List<Song>,
        pos: Int
    ) {
        // The callback reloads the view model so the screen can pick up changes made from the
        // sheet.
        SongActionSheet(
            activity = getHostActivity(),
            fragmentManager = getChildFragmentManager(),
            song = musicList[pos],
            window = getPlaybackSource(),
            callback = { viewModel().load() }
        )
    }

    private fun createScreenState(windowSizeClass: WindowSizeClass): HomeState {
        // Rainbow text is read from preferences once, when the state is built. The bar's elapsed
        // time is recomputed whenever progress or the current song changes: progress 0.25 on a
        // 200000 ms song gives 50000 ms, and no song gives 0.
        return HomeState(
            createActionHandler = getNoOpHandler(),
            themeUiModel = ThemeUiModel(
                primaryColor = currentColor(),
                secondaryColor = getSecondaryColor(),
                isRainbowText = mutableStateOf(PlayerSettings.prefs().getRainbowText()),
                windowSizeClass = windowSizeClass,
                cardItemColor = mutableStateOf(Color.LightGray.copy(alpha = 0.9f))
            ),
            barState = PlaybackUiModel(
                uiAction = createActionHandler(),
                music = currentMusic,
                isPlaying = PlayerServiceConnection.getPlayingState(),
                currentDuration = derivedStateOf {
                    (playerUi().progress().floatValue * (currentMusic.value?.duration ?: 0L)).toLong()
                },
                totalDuration = derivedStateOf { currentMusic.value?.duration ?: 0L },
                seekProgress = playerUi().progress()
            )
        )
    }

    fun viewModel(): PlayerViewModel {
        return viewModelLazy.value
    }

    /**
     * Every event is logged before dispatch, and any event not handled below is logged as a
     * warning.
     */
    private fun createActionHandler(): (UiEvent) -> Unit = { event ->
        AppLog.debug { "action: $event" }
        when (event) {
            is UiEvent.PlaybackControl.SeekChange -> {
                // Progress is stored before the seek, so the bar reflects the drag even if no
                // player is active.
                playerUi().progress().floatValue = event.progress
                AppLog.debug { "seek: ${event.progress}" }
                val song = currentMusic.value
                // progress is a 0..1 fraction, scaled to a percentage of the song length
                val seekMs = ((event.progress * 100).toDouble().percentOf(song?.duration?.toDouble())).toInt()
                // When there is no current player the safe call skips the seek, but the progress
                // set above remains.
                val playbackStateManager = PlaybackStateManager.currentPlayer()
                playbackStateManager?.seekToPosition(seekMs, false)
            }

            UiEvent.PlaybackControl.PlayPause -> PlaybackStateManager.togglePlayPause()

            // A dialog is shown only when the source, its ui and its container are all non-null
            // and a song is playing. Otherwise return@let leaves the let without showing anything.
            UiEvent.PlaybackControl.AlbumArt -> getPlaybackSource()
                ?.ui()
                ?.container()
                ?.let {
                    SongInfoDialog(
                        getHostContext(), it, currentMusic.value ?: return@let
                    )
                }

            else -> AppLog.warn()
        }
    }

    /**
     * Passed as HomeState's createActionHandler, so events sent there are dropped, while the bar
     * uses the real handler.
     */
    private fun getNoOpHandler(): (UiEvent) -> Unit = {}

}

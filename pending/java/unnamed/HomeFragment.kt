package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.windowsizeclass.ExperimentalMaterial3WindowSizeClassApi
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.material3.windowsizeclass.calculateWindowSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import kotlinx.coroutines.flow.StateFlow

class HomeFragment : BasePlayerViewModel() {

    companion object {
        fun show(
            containerId: Int,
            fragmentManager: FragmentManager,
            playbackSource: PlaybackSource?,
            onClose: (() -> Unit)? = null
        ) {
            // The fragment is configured before the transaction is committed, so these setters run
            // while it is still detached.
            val fragment = HomeFragment()
            fragment.setPlaybackSource(playbackSource)
            fragment.setOnClose(onClose)
            fragment.setFragmentTag(className)
            // Null when there is no playback source or its category is missing; the screen title
            // is then set to null.
            val categoryName = playbackSource?.category()?.title()
            fragment.setScreenTitle(categoryName)
            fragmentManager.beginTransaction()
                .replace(containerId, fragment)
                .commitAllowingStateLoss()
        }

        val className: String
            get() = HomeFragment::class.java.name
    }

    private val viewModelLazy = viewModels<PlayerViewModel>()
    /**
     * Read once when the fragment is constructed; later changes in PlayerSettings do not update
     * this state.
     */
    private val currentSong = mutableStateOf(PlayerSettings.get().currentSong())

    @Composable
    private fun songs(
        titleRes: Int,
        songsFlow: StateFlow<List<Song>>,
        themeUiModel: ThemeUiModel,
        onItemAction: ((Song) -> Unit)? = null,
    ) {
        val items by songsFlow.collectAsState()
        val list = items
        AppLog.debug { "songs: ${list.size}" }
        // An empty list draws no card at all, not an empty one.
        if (list.isEmpty()) return
        // The click callbacks capture this same list, so a position always indexes the songs that
        // were drawn.
        ListCardContainer(
            modifier = Modifier.fillMaxWidth(),
            color = themeUiModel.source?.value,
            content = {
                SongsList(
                    titleRes,
                    list,
                    onItemAction,
                    onClick = { pos -> onSongClick(list, pos) },
                    onMenuClick = { pos -> onSongMenuClick(list, pos) }
                )
            }
        )
    }


    @OptIn(ExperimentalMaterial3WindowSizeClassApi::class)
    override fun onPlayerReady(
    ) {
        setUpWindow()
        setComposeContent {
            // Runs on every recomposition, so a new HomeState and new handlers are built each
            // time.
            val state = createScreenState(calculateWindowSizeClass(getHostActivity()))
            Column {
                // Weight 1 lets the content take the height left after the player bar and the
                // system bar spacer.
                ContentView(
                    Modifier
                        .weight(1f)
                        .padding(horizontal = defaultPadding)
                        .fillMaxSize(),
                    state.themeUiModel.windowSizeClass,
                    compactContent = compactUi(state),
                    largeContent = largeUi(state)
                )
                PlayerBar(
                    barState = state.barState,
                    themeUiModel = state.themeUiModel
                )
                SystemBarSpacer(insets = windowInsets(true, false))
            }
        }
        // Loading starts only after the content is set, so the UI is already collecting when data
        // arrives.
        getViewModel().load()
    }

    @Composable
    private fun HomeFragment.compactUi(
        state: HomeState
    ): LazyListScope.() -> Unit {
        return {
            item { playCategory(state.themeUiModel) }
        }
    }

    @Composable
    private fun HomeFragment.largeUi(
        state: HomeState
    ): LazyListScope.() -> Unit {
        return {
            item { playCategory(state.themeUiModel) }
        }
    }

    @Composable
    fun playCardButton(
        scope: RowScope,
        buttonText: Int,
        accentColor: Color,
        onClick: () -> Unit
    ) {
        CardButton(
            modifier = with(scope) { Modifier.weight(1f) },
            content = {
                TitleText(Modifier, stringResource(buttonText), accentColor)
            },
            onClick = onClick
        )
    }


    @Composable
    private fun playCategory(
        uiModel: ThemeUiModel,
    ) {
        ListCardContainer(
            color = uiModel.source?.value,
            content = {
                TitleText(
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
                            onClick = {}
                        )
                        playCardButton(
                            scope = this@Row,
                            buttonText = R.string.play_all,
                            accentColor = currentColor().value,
                            onClick = {}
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
                            onClick = {}
                        )
                        playCardButton(
                            scope = this@Row,
                            buttonText = R.string.play_shuffled,
                            accentColor = currentColor().value,
                            onClick = {}
                        )
                    }
                }
            }
        )
    }

    private fun onSongClick(
        musicList: List<Song>,
        pos: Int
    ) {
        // The whole list becomes the queue, with playback starting at the tapped song.
        PlaybackStateManager.play(
            song = musicList[pos],
            queue = musicList
        )
    }

    private fun onSongMenuClick(
        musicList: List<Song>,
        pos: Int
    ) {
        SongActionSheet(
            activity = getHostActivity(),
            fragmentManager = getChildFragmentManager(),
            song = musicList[pos],
            source = getPlaybackSource(),
            onRemove = { getViewModel().refresh() }
        )
    }

    private fun createScreenState(windowSizeClass: WindowSizeClass): HomeState {
        return HomeState(
            createActionHandler = getNoOpHandler(),
            themeUiModel = ThemeUiModel(
                source = currentColor(),
                brush = currentBrush(),
                song = currentSong,
                windowSizeClass = windowSizeClass,
                scrim = mutableStateOf(Color.LightGray.copy(alpha = 0.9f))
            ),
            barState = PlaybackUiModel(
                createActionHandler = createActionHandler(),
                stateManager = PlaybackItem.currentItem(),
                playbackState = PlaybackStateManager.playbackState(),
                songs = playerControls().songs(),
                actions = playerControls().actions(),
                seekProgress = playerControls().seekProgress()
            )
        )
    }

    private fun getViewModel(): PlayerViewModel {
        return viewModelLazy.value
    }

    private fun createActionHandler(): (UiEvent) -> Unit = { event ->
        AppLog.debug { "action: $event" }
        when (event) {
            is UiEvent.PlaybackControl.SeekChange -> {
                // The slider state is updated first, so it follows the drag even when there is no
                // current player to seek.
                playerControls().seekProgress().floatValue = event.progress
                AppLog.debug { "seek: ${event.progress}" }
                val duration = nowPlaying().value
                // progress is a 0..1 fraction, scaled to a percentage of the song length
                val seekMs = ((event.progress * 100).toDouble() percentOf duration?.length).toInt()
                val playbackStateManager = PlaybackStateManager.currentPlayer()
                // Skipped when there is no current player.
                playbackStateManager?.seekTo(seekMs, false)
            }

            UiEvent.PlaybackControl.PlayPause -> PlaybackStateManager.togglePlayPause()

            UiEvent.PlaybackControl.AlbumArt -> getPlaybackSource()
                ?.host()
                ?.fragmentManager()
                ?.let {
                    // Nothing is shown when no song is playing, or when the source, its host or
                    // the fragment manager is null.
                    SongInfoDialog(
                        getHostContext(), it, nowPlaying().value ?: return@let
                    )
                }

            else -> AppLog.unhandled()
        }
    }

    private fun getNoOpHandler(): (UiEvent) -> Unit = {}

}

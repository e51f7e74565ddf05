/*
 * Builds a floating player card in Compose: a header with the current song title and a minimize
 * button, a row of playback controls, and a collapsible panel of library categories above a song
 * list. ScreenBubble owns the list-expanded flag. It passes the flag to PlaybackControls, whose
 * list button flips it, and to MusicListCategory, which shows the panel only while it is true. The
 * panel keeps one MusicState holder: a coroutine in its remembered scope sets it to Loading, then
 * either loads songs or asks the music service to play a category. MusicContent redraws from
 * whatever state the holder has, while playback actions go straight to PlaybackStateManager and
 * the favorites store.
 */
package unnamed

import android.support.v4.media.session.PlaybackStateCompat
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Fullscreen
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private fun loadCurrentQueue(mediaRepo: CoroutineScope, control: MutableState<MusicState>) {
    mediaRepo.launch {
        control.value = MusicState.Loading
        val repository = AppContainer
        val getfavorit = repository.favorites()
        if (getfavorit == null) {
            control.value = MusicState.Empty
        } else {
            setMusicListState(repository.songs().toMutableList(), control)
        }
    }
}

/**
 * Sets Loading first, so the panel shows a spinner while AppContainer.allSongs() runs in the given
 * scope. It then hands the result to setMusicListState, so an empty library ends as Empty rather
 * than as an empty Loaded list.
 */
private fun loadAllMusic(scope: CoroutineScope, state: MutableState<MusicState>) {
    scope.launch {
        state.value = MusicState.Loading
        val getsong = AppContainer.allSongs()
        setMusicListState(getsong, state)
    }
}

/**
 * Marks the state Loading, then gives the same state holder to LoadCallback when the music service
 * exists, so any later change to the list comes through that callback. With no service the panel
 * goes straight to Empty. The service is looked up twice, once for the null check and once for the
 * call.
 */
private fun loadAndPlay(scope: CoroutineScope, state: MutableState<MusicState>, library: LibraryCategory) {
    scope.launch {
        state.value = MusicState.Loading
        val getService = AppContainer
        if(getService.musicService() == null) state.value = MusicState.Empty
        else getService.musicService()?.let {
            it.play(
                library = library,
                callback = LoadCallback(state)
            )
        }
    }
}

/**
 * Maps a list to a state with only two outcomes: zero songs gives Empty, and a list of, say, three
 * songs gives Loaded holding those same three. This is the step that takes the panel out of
 * Loading.
 */
private fun setMusicListState(musicList: List<Song>, state: MutableState<MusicState>) {
    if(musicList.isEmpty()) {
        state.value = MusicState.Empty
    } else {
        state.value = MusicState.Loaded(musicList)
    }
}

/**
 * Icon-only button built from a drawable resource, with no content description. It goes through
 * the package's own IconButton rather than the imported material3 one.
 */
@Composable
private fun Btn(modifier: Modifier = Modifier, @DrawableRes icon: Int, color: Color, onClickAction: () -> Unit) {
    unnamed.IconButton(onClick = onClickAction, modifier = modifier){
        Icon(painter = painterResource(icon), contentDescription = null, tint = color)
    }
}

/**
 * Same button for an ImageVector, so one row can mix resource icons with Material icons.
 */
@Composable
private fun Btn(modifier: Modifier = Modifier, icon: ImageVector, color: Color, onClickAction: () -> Unit) {
    unnamed.IconButton(onClick = onClickAction, modifier = modifier){
        Icon(icon, contentDescription = null, tint = color)
    }
}

@Composable
private fun BubbleItemDivider() {
    // Faint line inset by the icon size on both sides, with bottom padding equal to its own
    // thickness.
    Divider(
        modifier = Modifier.fillMaxWidth()
            .padding(start = Dimens.iconSize(), top = 0.dp, end = Dimens.iconSize(), bottom = Dimens.dividerThickness()),
        thickness = Dimens.dividerThickness(),
        color = Color.LightGray.copy(alpha = 0.3f)
    )
}

@Composable
private fun RowScope.Header(currentSong: Song?, currentItemColor: Color, onReturnClicked: () -> Unit) {
    // Weight 1f makes the title fill all width left over after the fixed-size minimize button. The
    // title wraps to at most two lines and is blank when there is no current song.
    StyledText(
        modifier = Modifier.weight(1f),
        text=currentSong?.title ?: "",
        color=currentItemColor,
        fontSize = Dimens.titleTextSize(),
        maxLines = 2
    )
    // Resolves to the imported material3 IconButton, not to Btn, and dims the icon to half the
    // item colour. The click only calls onReturnClicked.
    IconButton(modifier = Modifier.size(Dimens.iconSize()),onClick = { onReturnClicked() }){
        Icon(
            painter = painterResource(ArtPlaceholders.minimize),
            contentDescription = null,
            tint = currentItemColor.copy(alpha = 0.5f)
        )
    }
}

@Composable
private fun MusicCategory(
    @StringRes label: Int,
    onClickAction: () -> Any
){
    // Modifier order matters here: the outer padding sits outside the rounded background and the
    // horizontal padding sits inside it. Because clickable is applied last, the touch area is the
    // text itself and excludes the coloured side margins.
    StyledText(
        modifier = Modifier
            .padding(Dimens.categoryPadding(), Dimens.categoryPadding())
            .wrapContentWidth()
            .background(
                color = Color.LightGray.copy(alpha = 0.2f),
                shape = RoundedCornerShape(Dimens.spacing())
            )
            .padding(horizontal = Dimens.spacing())
            .clickable { onClickAction() },
        text = stringResource(label),
        fontSize = Dimens.categoryTextSize()
    )
}

@Composable
private fun MusicContent(
    musicList: MutableState<MusicState>
) {
    AppLog.log("=== Composing ===, ${musicList.value}")
    // Chooses the view from the current state: Loading shows a centred spinner, Empty a centred
    // message, Loaded the song list, and any other state draws nothing. Reading musicList.value
    // here makes each assignment by the loaders recompose this part.
    when(val state = musicList.value) {
        MusicState.Loading -> {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
        }

        MusicState.Empty -> {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                StyledText(
                    text=stringResource(RequestCodes.emptyMusic),
                    fontSize = Dimens.messageTextSize(),
                    align = TextAlign.Center
                )
            }
        }

        is MusicState.Loaded -> {
            MusicList(musicList)
        }

        else -> {}
    }
}

@Composable
private fun MusicList(musicList: MutableState<MusicState>) {
    // Reads the state again rather than taking the songs as a parameter. If the state is not
    // Loaded, the list falls back to empty and nothing is drawn.
    val songs = (musicList.value as? MusicState.Loaded)?.songs ?: listOf()
    LazyColumn(
        modifier = Modifier.fillMaxSize()
    ) {
        items(
            items = songs
        ) {
            MusicItem(it)
        }
    }
}

@Composable
private fun ColumnScope.MusicListCategory(isMiniDeskAnimate: MutableState<Boolean>) {
    AppLog.log(isMiniDeskAnimate)
    // The scope and state are remembered outside AnimatedVisibility, so hiding and showing the
    // panel keeps the last loaded list. Coroutines launched from this scope are cancelled when
    // this composable leaves composition.
    val repositoryScope = rememberCoroutineScope()
    val getState = remember {mutableStateOf<MusicState>(MusicState.Loading)}
    AnimatedVisibility(visible = isMiniDeskAnimate.value) {
        // Height is half of the maximum height the card's column offers.
        Column(
            modifier = Modifier
                .fillMaxWidth().fillMaxHeight(0.5f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ){
            BubbleItemDivider()
            LazyRow(
                modifier = Modifier
                    .padding(vertical = Dimens.categoryPadding())
            ) {
                // Each pair maps a label resource to the library category passed to loadAndPlay.
                val categories = listOf(
                    RequestCodes.lastPlayed to LibraryCategory.WITH_LAST_PLAYED,
                    RequestCodes.topPlayed to LibraryCategory.WITH_TOP_PLAYED,
                    RequestCodes.mostPlayed to LibraryCategory.WITH_MOST_PLAYED,
                    RequestCodes.favorites to LibraryCategory.WITH_FAVORITES,
                    RequestCodes.loved to LibraryCategory.WITH_LOVED
                )
                // Each pair serves as its own item key, and the five pairs all differ, so the keys
                // stay unique. A click sets the list state to Loading, which shows the spinner,
                // and starts playback of that category.
                items(items = categories.toList(), key = { item -> item }) { item ->
                    MusicCategory(item.first, onClickAction = {
                        loadAndPlay(repositoryScope, getState, item.second)
                    })
                }
            }
            BubbleItemDivider()
            MusicContent(getState)
        }
    }
    // Keyed on the remembered state holder, so it runs once each time this enters composition.
    // Because it sits outside AnimatedVisibility, it runs even while the panel is hidden, and the
    // full song list loads before the user opens it.
    LaunchedEffect(key1 = getState) {
        loadAllMusic(repositoryScope, getState)
    }
}

@Composable
private fun PlaybackControls(
    currentSong: Song?,
    tint: Color,
    isFavorite: Boolean,
    isFavoriteFetchFinish: MutableState<Boolean>,
    onFullScreenClick: () -> Unit
) {
    AppLog.log("=== Composing ===")
    Row(
        modifier = Modifier.padding(Dimens.spacing()),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // Shows pause when isFavorite is true and play otherwise. ScreenBubble passes its
        // isVisible argument here.
        val isPlaying = if (isFavorite) ArtPlaceholders.pause else ArtPlaceholders.play
        // Liked flag for the heart icon, written by FavoriteCallback after a toggle and by the
        // favorites observer at the end of this row.
        val isLiked = remember { mutableStateOf(false) }
        // This is saveable, so the mode icon survives recreation. It is only reassigned after a
        // toggle, from getRepeat() == REPEAT_MODE_ONE.
        var isMenuExpanded by rememberSaveable { mutableStateOf(false) }
        // Album art
        val albumUri = currentSong?.let { MediaUtils.getAlbumArtUri(it.albumId) }
        // Art is drawn only when there is a song and a URI comes back; otherwise the controls
        // column starts at the left edge.
        if (albumUri != null) {
            NetworkImage(
                modifier = Modifier
                    .clip(RoundedCornerShape(Dimens.spacing()))
                    .size(Dimens.artworkSize()),
                model = albumUri,
                contentScale = ContentScale.Crop
            )
        }
        Column(
            modifier = Modifier.height(Dimens.artworkSize()).fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The two weighted gaps split the column's spare height 0.7 to 1, so the transport row
            // sits above the middle and the option row at the bottom.
            SpaceGap(modifier = Modifier.weight(0.7f))
            Row {
                // Equal-weight gaps before, between and after the three transport buttons spread
                // them evenly across the width.
                SpaceGapRow()
                Btn(
                    modifier = Modifier.size(Dimens.controlSize()),
                    icon = ArtPlaceholders.previous,
                    color = tint
                ) { PlaybackStateManager.currentPlayer()?.skipToPrevious() }
                SpaceGapRow()
                Btn(
                    modifier = Modifier.size(Dimens.controlSize()),
                    icon = isPlaying,
                    color = tint
                ) { PlaybackStateManager.togglePlayPause() }
                SpaceGapRow()
                Btn(
                    modifier = Modifier.size(Dimens.controlSize()),
                    icon = ArtPlaceholders.next,
                    color = tint
                ) { PlaybackStateManager.currentPlayer()?.playNextOrPrevious(true) }
                SpaceGapRow()
            }
            SpaceGap(modifier = Modifier.weight(1f))
            Row(modifier = Modifier, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                if(!GameLinkOpener.isHidden()) {
                    Btn(
                        modifier = Modifier.size(Dimens.iconSize()),
                        icon = Icons.Default.MoreVert,
                        color = Color.Transparent
                    ) { moreOptions() }
                }
                SpaceGapRow()
                Btn(
                    modifier = Modifier.size(Dimens.iconSize()),
                    icon = if (isMenuExpanded) ArtPlaceholders.modeOn else ArtPlaceholders.modeOff,
                    color = tint
                ) {
                    PlaybackStateManager.currentPlayer()?.toggleRepeatMode()
                    // The preference is read back right after toggleRepeatMode(), so the icon follows
                    // the stored mode rather than simply flipping locally.
                    isMenuExpanded = PlayerSettings.prefs().getRepeat() == PlaybackStateCompat.REPEAT_MODE_ONE
                }
                SpaceGapRow()
                Btn(
                    modifier = Modifier.size(Dimens.iconSize()),
                    icon = if (isLiked.value) ArtPlaceholders.favoriteFilled else ArtPlaceholders.favoriteOutline,
                    color = tint
                ) {
                    // With no current song the id sent is -1L. FavoriteCallback receives isLiked
                    // so it can update the heart icon.
                    AppContainer.favorites()?.toggle(currentSong?.id ?: -1L, FavoriteCallback(isLiked))
                }
                SpaceGapRow()
                Btn(
                    modifier = Modifier.size(Dimens.iconSize()),
                    icon = if (isFavoriteFetchFinish.value) ArtPlaceholders.listExpanded else ArtPlaceholders.listCollapsed,
                    color = tint
                ) {
                    // This flag is shared with MusicListCategory, so flipping it shows or hides
                    // the category panel and switches this icon.
                    isFavoriteFetchFinish.value = !isFavoriteFetchFinish.value
                }
                SpaceGapRow()
                // Like the more-options button, the fullscreen button is left out while
                // GameLinkOpener.isHidden() returns true.
                if(!GameLinkOpener.isHidden()) {
                    Btn(
                        modifier = Modifier.size(Dimens.iconSize()),
                        icon = Icons.Default.Fullscreen,
                        color = tint,
                        onClickAction = onFullScreenClick
                    )
                }
            }
        }
        val selectedId = currentSong?.id ?: -1L
        // Runs on each composition of this row, asking the favorites store to report the liked
        // status of the current song id, or of -1L with no song, into isLiked.
        AppContainer.favorites()?.observe(selectedId) { isLiked.value = it }
    }
}

@Composable
fun ScreenBubble(
    isVisible: Boolean,
    onMinimize: () -> Unit,
    onFullScreenClick: () -> Unit
) {
    AppLog.log("=== Composing ===")
    // The theme colour is read from its state, so changes recompose this. The background colour is
    // only read here, so its changes appear only on the next recomposition.
    val currentItemColor = AppColors.accentColor()
    val currentThemeColor = ColorUtils.toColor(AppSettings.instance().getBackgroundColor())
    // Collecting the current-song flow recomposes the card on each new song. A null song leaves
    // the title blank and hides the album art.
    val currentSong = AppContainer.currentSongFlow().collectAsState().value
    val interactionSource = remember { MutableInteractionSource() }
    // The clickable is disabled and has no indication and an empty handler, so taps on the card
    // produce no ripple and no action.
    Card(
        modifier = Modifier
            .padding(Dimens.spacing())
            .fillMaxWidth(0.9f)
            .wrapContentHeight()
            .clickable(
                interactionSource = interactionSource,
                indication = null, // Specify 'null' to remove default interaction
                enabled = false
            ) {
            },
        colors = CardDefaults.cardColors(containerColor = currentThemeColor)
    ) {
        Row(
            modifier = Modifier.padding(Dimens.spacing()),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start) {
            Header(currentSong, currentItemColor, onMinimize)
        }
        BubbleItemDivider()
        // Saveable, so whether the category panel is open survives recreation; it starts closed.
        val isFavoriteFetchFinish = rememberSaveable { mutableStateOf(false) }
        // isVisible fills the isFavorite slot, which only selects the play/pause icon, so true
        // shows pause.
        PlaybackControls(currentSong, currentItemColor, isVisible, isFavoriteFetchFinish, onFullScreenClick)
        // Called inside the Card's content, whose ColumnScope receiver this extension function
        // requires.
        MusicListCategory(isFavoriteFetchFinish)
    }
}

@Composable
private fun RowScope.SpaceGapRow(weight: Float = 1f) {
    // Flexible horizontal gap with a fixed gapHeight. With the default weight 1f, several of these
    // in one Row share the spare width equally.
    SpaceGap(modifier = Modifier.weight(weight).height(Dimens.gapHeight()))
}

/*
 * Shows a list of games fetched from a remote feed. While the feed loads it shows a spinner, and
 * it shows an error message if the load fails. The UI is driven by one observable state field.
 * onPlayerReady first installs the Compose content, which reads that field. It then starts a
 * background load, which fetches the feed, parses it and writes the outcome back to the field.
 * Tapping a game opens its link through the host activity. The companion object places the screen
 * into a container with a playback source attached.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material3.windowsizeclass.ExperimentalMaterial3WindowSizeClassApi
import androidx.compose.material3.windowsizeclass.calculateWindowSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.fragment.app.FragmentManager
import com.google.gson.Gson
import io.ktor.client.request.get
import io.ktor.client.statement.bodyAsText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.nullable
import unnamed.GamezopGames.Game

internal class GamesFragment : BaseComponent() {
    /**
     * Three-way state: the initial non-null wrapper with an empty list shows the spinner, a
     * wrapper with games shows the list, and null shows the error screen. The background load
     * writes it once, and that write makes the composition redraw.
     */
    private val gamesState = mutableStateOf<GamezopGames?>(GamezopGames(emptyList()))

    @OptIn(ExperimentalMaterial3WindowSizeClassApi::class)
    override fun onPlayerReady() {
        // Content is installed before the load starts, so the spinner is already visible while the
        // request runs.
        setComposeContent {
            if (gamesState.value != null) {
                val games = gamesState.value?.games
                // The first, empty list means loading is still in progress, so the spinner stays
                // up; an answer without games leads to the error screen.
                if (!games.isNullOrEmpty()) {
                    // Theme values are read each time this branch composes; the rainbow flag is
                    // read from preferences at that moment and wrapped in a new state object, not
                    // observed.
                    GamesList(
                        games,
                        ThemeUiModel(
                            primaryColor = currentColor(),
                            secondaryColor = getSecondaryColor(),
                            isRainbowText = mutableStateOf(value = PlayerSettings.prefs().getRainbowText()),
                            windowSizeClass = calculateWindowSizeClass(activity = getHostActivity()),
                        )
                    )
                } else {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                    }
                }
            } else errorScreen()
        }

        CoroutineScope(Dispatchers.IO).launch {
            val state = gamesState
            val network = NetworkClient
            // The feed url depends on the stored app language, falling back to "en" when none is
            // set.
            val url = PlaybackRestoreState.gamesUrl(
                PlayerSettings.prefs().getAppLanguage() ?: "en"
            )
            val client = network.createClient()
            // Request exceptions are swallowed here so the failure reaches the UI as a null state
            // instead of crashing the coroutine; without a feed there is no request.
            val response = try {
                url?.let { client.get(it) }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            val body = response?.bodyAsText()
            // Reached after both a failed and a successful request, so the client is closed once
            // any body has been read.
            client.close()
            var result: GamezopGames? = null
            if (!body.isNullOrEmpty()) {
                try {
                    // Because the serializer is nullable, a literal JSON null decodes to null
                    // without throwing, so the Gson fallback is not tried for that payload.
                    result = network.json.decodeFromString(GamezopGames.serializer().nullable, body)
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Fall back to Gson when the kotlinx parser rejects the payload
                    try {
                        result = Gson().fromJson(body, GamezopGames::class.java)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            // Any failure leaves result null, which switches the UI to the error screen. These are
            // a failed request, an empty body, both parsers throwing, or an answer without games.
            state.value = result?.takeIf { !it.games.isNullOrEmpty() }
        }
    }

    /**
     * Centred load-error text, shown only when gamesState is null.
     */
    @Composable
    private fun errorScreen() {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart,
        ) {
            StyledText(
                modifier = Modifier.align(Alignment.Center),
                text = getString(RequestCodes.loadError),
            )
        }
    }

    @Composable
    private fun GamesList(
        items: List<Game?>,
        theme: ThemeUiModel,
    ) {
        Column {
            // Remembered with the Column scope as key, so recompositions reuse the same callback.
            // It asks the current playback source, if any, to change layout.
            val onBack: () -> Unit =
                remember(this) {
                    {
                        getPlaybackSource()?.layoutSelected()
                    }
                }

            val topBar =
                ListTitleBackItem(
                    firstClick = onBack,
                    titleRes = RequestCodes.gamesTitle,
                    firstIcon = ArtPlaceholders.gamesIcon,
                )

            // The title bar's colour comes from the theme's card colour and may be null.
            C_List_Title_Back(
                listTitleBack = topBar,
                color =
                theme.cardItemColor?.value,
            )

            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(Dimens.spacing()),
            ) {
                // Null entries are skipped. Tapping an entry passes the host activity and the
                // game's url to GameLinkOpener.
                items(items) { item ->
                    item?.let { game ->
                        GameItem(
                            Modifier.fillMaxWidth(),
                            Modifier.fillMaxWidth(),
                            game,
                            theme,
                            onClick = {
                                GameLinkOpener.openLink(getHostActivity(), game.url ?: "")
                            },
                        )
                    }
                }
            }
        }
    }

    companion object {
        fun show(
            i: Int,
            fragmentManager: FragmentManager,
            playbackSource: PlaybackSource?,
        ) {
            val fragment = GamesFragment()
            fragment.setPlaybackSource(playbackSource)
            // The playback source is set before the transaction so it is in place when the
            // fragment starts. commitAllowingStateLoss lets this run after state has been saved,
            // at the cost that the change may not survive a restore.
            fragmentManager.beginTransaction().replace(i, fragment).commitAllowingStateLoss()
        }

        fun getClassName(): String = GamesFragment::class.java.name

        /**
         * Unlike show, this sets no playback source, so the back callback finds none until one is
         * set.
         */
        fun newInstance(): GamesFragment = GamesFragment()
    }
}

/*
 * Shows a Compose dashboard inside a view-binding fragment and feeds it one DashboardState that
 * bundles theme colours, effect toggles, the Wi-Fi player, theme cards, library entries and a
 * games list. initLay sets the Compose content from createState; when the device is online and the
 * config allows it, it also fetches the games list on a background thread and pushes the result
 * into playlistItems. User input arrives as UiEvent values in two lambdas: createThemeAction
 * handles theme cards and createActionHandler handles everything else. Most branches find an
 * activity through currentSource()?.controller()?.activityProvider() and do nothing if any link in
 * that chain is null. The fragment's Compose state fields are shared with the built state, so
 * writing them updates the screen without rebuilding it.
 */
package unnamed

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.material3.windowsizeclass.ExperimentalMaterial3WindowSizeClassApi
import androidx.compose.material3.windowsizeclass.calculateWindowSizeClass
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.fragment.app.FragmentManager
import com.google.gson.Gson
import io.ktor.client.request.get
import io.ktor.client.statement.bodyAsText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import siva.app.music7pro.app.BubbleService
import siva.app.music7pro.app.activities.About
import siva.app.music7pro.app.activities.ActivityPlayAt
import siva.app.music7pro.app.activities.ActivitySleep
import siva.app.music7pro.app.activities.Donate
import siva.app.music7pro.app.activities.Feedback
import siva.app.music7pro.app.activities.Fluid
import siva.app.music7pro.app.activities.M7Player
import siva.app.music7pro.app.activities.Rate
import siva.app.music7pro.app.activities.Themes
import siva.app.music7pro.app.activities.WebPlayer
import siva.nimmala.m7pro.service.ServiceWebPlayer

class DashboardFragment : BaseFragment<DashboardBinding>() {

    companion object {
        /**
         * Builds the fragment with the given media item and replaces whatever is in the container.
         * commitAllowingStateLoss lets the commit run even after the host has saved its state, at
         * the cost of the transaction possibly being lost on restore.
         */
        fun attachTo(containerId: Int, fragmentManager: FragmentManager, source: MediaItem?) {
            val fragment = DashboardFragment().apply { setMediaItem(source) }
            fragmentManager.beginTransaction()
                .replace(containerId, fragment)
                .commitAllowingStateLoss()
        }

        fun getFragmentName(): String = DashboardFragment::class.java.name
    }

    /**
     * When this is non-null, createState returns it as is instead of building a new state.
     */
    private var dashboardState: DashboardState? = null
    
    /**
     * Seeded from the saved theme. createThemeAction writes both this holder and the setting, so
     * the cards recompose at once and the choice also persists.
     */
    private val themeIndex = mutableIntStateOf(AppSettings.instance().selectedTheme)
    /**
     * The effect flags are read from preferences once, when the fragment is constructed. Each
     * toggle callback in createState writes the holder and the preference together, keeping the
     * screen and storage in step.
     */
    private val fluidEnabled = mutableStateOf(PlayerSettings.prefs().getProFluid())
    private val rainbowTextEnabled = mutableStateOf(PlayerSettings.prefs().getRainbowText())
    private val particlesEnabled = mutableStateOf(PlayerSettings.prefs().getParticles())
    private val visualizationsEnabled = mutableStateOf(PlayerSettings.prefs().getPlayerVisualization())
    /**
     * Every effect toggle sets this to true before saving. It reaches the UI as
     * EffectsState.isLoading.
     */
    private val loading = mutableStateOf(false)
    /**
     * Starts empty, so the dashboard renders before any network reply. The games fetch in initLay
     * replaces it, with an empty list on any failure.
     */
    private val playlistItems = mutableStateOf<List<Any>>(emptyList())

    /**
     * attachToParent is false because the fragment framework attaches the returned view itself.
     */
    override fun inflateBinding(container: ViewGroup?) = DashboardBinding.inflate(inflater, container, false)

    @OptIn(ExperimentalMaterial3WindowSizeClassApi::class)
    override fun initLay() {
        // calculateWindowSizeClass reads the host activity's current size, so the state receives
        // the window class that applies when the content is composed.
        binding.composeView.setContent {
            dashboardScreen(
                dashboardUIModel = createState(calculateWindowSizeClass(activity = hostActivity()))
            )
        }

        if (!ConnectionHelper.isOffline(ctx, false)) {
            val config = PlaybackRestoreState.config
            // Games are fetched unless the config explicitly disables them
            if (config.showGamezopGames != false) {
                // Runs on the IO dispatcher because both the request and the decoding block.
                CoroutineScope(Dispatchers.IO).launch {
                    // Falls back to "en" when no app language is saved.
                    val lang = PlayerSettings.prefs().getAppLanguage() ?: "en"
                    // gamesUrl may return null. In that case no request is made, response stays
                    // null, and the list ends up empty.
                    val url = PlaybackRestoreState.gamesUrl(lang)
                    val client = NetworkClient.createClient()
                    // Any exception from the request is printed and turned into a null response
                    // instead of leaving the coroutine.
                    val response = try {
                        url?.let { client.get(it) }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                    // The exception above is caught, so the client is closed on both the success
                    // path and the failure path.
                    client.close()
                    val content = response?.bodyAsText()
                    // A null or empty body skips decoding. Otherwise the kotlinx JSON decoder is
                    // tried first and Gson second on the same text; if both throw, games is null.
                    val games = if (!content.isNullOrEmpty()) {
                        try {
                            NetworkClient.json.decodeFromString<GamezopGames>(content)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            try {
                                Gson().fromJson(content, GamezopGames::class.java)
                            } catch (e: Exception) {
                                e.printStackTrace()
                                null
                            }
                        }
                    } else {
                        null
                    }
                    // Null entries are dropped. Every failure path arrives here as null, so the
                    // list is replaced by an empty one rather than keeping old entries.
                    playlistItems.value = games?.games?.filterNotNull() ?: emptyList()
                }
            }
        }
    }

    @OptIn(ExperimentalMaterial3WindowSizeClassApi::class)
    fun createState(windowSizeClass: WindowSizeClass): DashboardState {
        dashboardState?.let { return it }

        // This one handler serves as the state's onAction, as the playback state's onAction and as
        // the effects' onError, so all of them route through the same when-dispatch.
        val actionHandler = createActionHandler()
        val themeAction = createThemeAction()
        // Light gray at 80% alpha, used for dialog description text.
        val dialogDescriptionColor = mutableStateOf(Color.LightGray.copy(alpha = 0.8f))

        // The accent colour is a derivedStateOf, so it is recomputed when state it reads changes.
        // The background colour is read from settings once, when the state is built.
        val layoutConfig = ThemeUiModel(
            derivedStateOf { AppColors.accentColor() },
            mutableStateOf(Color(AppSettings.instance().getBackgroundColor())),
            rainbowTextEnabled,
            windowSizeClass,
            dialogDescriptionColor
        )

        // Every toggle callback follows the same order: log, set loading, update the Compose
        // holder, persist the preference, send an analytics event. Only the fluid and rainbow
        // callbacks also raise a change flag on HttpSetup.
        val settings = EffectsState(
            fluidEnabled = fluidEnabled,
            rainbowEnabled = rainbowTextEnabled,
            particlesEnabled = particlesEnabled,
            visualizationsEnabled = visualizationsEnabled,
            onFluidChanged = { isEnabled ->
                AppLog.debug { isEnabled }
                loading.value = true
                fluidEnabled.value = isEnabled
                HttpSetup.setFluidChanged(true)
                PlayerSettings.prefs().setProFluid(isEnabled)
                Analytics.logEvent(analyticsTarget = if (isEnabled) "Fluid_Enabled" else "Fluid_Disabled", screenName = "ScreenDashboard")
            },
            onRainbowChanged = { isEnabled ->
                AppLog.debug { isEnabled }
                loading.value = true
                rainbowTextEnabled.value = isEnabled
                HttpSetup.setRainbowChanged(true)
                PlayerSettings.prefs().setRainbowText(isEnabled)
                Analytics.logEvent(analyticsTarget = if (isEnabled) "Rainbow_Text_Enabled" else "Rainbow_Text_Disabled", screenName = "ScreenDashboard")
            },
            onParticlesChanged = { isEnabled ->
                AppLog.debug { isEnabled }
                loading.value = true
                particlesEnabled.value = isEnabled
                PlayerSettings.prefs().setParticles(isEnabled)
                Analytics.logEvent(analyticsTarget = if (isEnabled) "Particles_Enabled" else "Particles_Disabled", screenName = "ScreenDashboard")
            },
            onVisualizationsChanged = { isEnabled ->
                AppLog.debug { isEnabled }
                loading.value = true
                visualizationsEnabled.value = isEnabled
                PlayerSettings.prefs().setPlayerVisualization(isEnabled)
                Analytics.logEvent(analyticsTarget = if (isEnabled) "Visualizations_Enabled" else "Visualizations_Disabled", screenName = "ScreenDashboard")
            },
            isLoading = loading,
            onError = actionHandler
        )

        val headerModel = ToolbarTitle(null)

        // startDownloads and shareLink come straight from PlayerServiceConnection. The share
        // toggle first checks PremiumManager and only shows a toast when the web player may not
        // start.
        val playbackState = WifiState(
            onAction = actionHandler,
            startDownloads = PlayerServiceConnection.runningState(),
            onShowShare = { isVisible ->
                if (!PremiumManager.canStartWebPlayer(ctx)) {
                    ToastUtils.show(ctx, RequestCodes.webPlayerUnavailable)
                } else {
                    // Prefers the current source's activity and falls back to requireContext(),
                    // which throws if the fragment is not attached.
                    val activity = currentSource()?.controller()?.activityProvider()?.invoke()
                    // When isVisible is true, the call flips the server: it stops it if it is
                    // already running and starts it otherwise. When isVisible is false, it always
                    // stops. For example, isVisible=true while running leads to stop.
                    if (isVisible) {
                        if (PlayerServiceConnection.isRunning()) {
                            ServiceWebPlayer.stop(activity ?: requireContext())
                        } else {
                            ServiceWebPlayer.start(activity ?: requireContext())
                        }
                    } else {
                        ServiceWebPlayer.stop(activity ?: requireContext())
                    }
                    Analytics.logEvent(analyticsTarget = if (isVisible) "WiFi_Player_Enabled" else "WiFi_Player_Disabled", screenName = "ScreenDashboard")
                }
            },
            shareLink = PlayerServiceConnection.serverUrl()
        )

        // The built-in theme items are reversed, so the last item from buildItems is shown first.
        // The library card uses the fixed list from libraryItems.
        val themesState = DashboardState.CardsState(
            onAction = themeAction,
            simpleThemeConfig = ThemeRepository.buildItems(requireContext()).reversed(),
            themeIndex = themeIndex,
            apps = ThemeRepository.createThemes(),
            items = libraryItems()
        )

        val gamesState = layoutConfig

        val newState = DashboardState(
            onAction = actionHandler,
            layoutConfig = layoutConfig,
            settings = settings,
            header = headerModel,
            playback = playbackState,
            cards = themesState,
            settingsHeaderModel = gamesState,
            playlistItems = playlistItems
        )

        return newState
    }

    /**
     * The library card's entries: the player's own screens and tools, each sending the event of its
     * label.
     */
    private fun libraryItems(): List<CardItem> = listOf(
        CardItem(ArtPlaceholders.icPlayer, getString(RequestCodes.player), UiEvent.PlayerScreen),
        CardItem(ArtPlaceholders.icEqualizer, getString(RequestCodes.equalizer), UiEvent.Equalizer),
        CardItem(ArtPlaceholders.icDuplicates, getString(RequestCodes.findDuplicates), UiEvent.FindDuplicates),
        CardItem(ArtPlaceholders.icReport, getString(RequestCodes.report), UiEvent.Report),
        CardItem(ArtPlaceholders.icAbout, getString(RequestCodes.about), UiEvent.About2),
        CardItem(ArtPlaceholders.icQuit, getString(RequestCodes.quit), UiEvent.Quit)
    )

    /**
     * Starts the coffee donation purchase. It gives up with a toast when PremiumManager reports
     * that purchasing is unavailable.
     */
    fun donate(activity: AppCompatActivity) {
        AppLog.info { PremiumManager.canPurchase() }
        if (!PremiumManager.canPurchase()) {
            ToastUtils.show(ctx, RequestCodes.purchaseUnavailable)
            return
        }
        try {
            // The result callback is registered before purchase is called, so a result that
            // arrives quickly is not missed.
            BillingManager.setResultCallback { purchased, msg, _ ->
                AppLog.log("Purchased: $purchased, Msg: $msg")
                Analytics.logEvent(
                    analyticsTarget = "Subscription",
                    category = "Operation",
                    screenName = "ScreenDashboard",
                    operationDescription = "Donate",
                    metadata = "Purchased: $purchased, Msg: $msg"
                )
                // The result may come back after the fragment is hidden. The thank-you dialog is
                // shown only while the fragment is visible, only on the main thread, and only when
                // purchased is true.
                if (isVisible) {
                    Coroutines.runOnMain {
                        if (purchased) showInfoDialog(getString(RequestCodes.donationThanks), activity)
                    }
                }
            }
            AppLog.trace(currentSource())
            // With no current source, no purchase starts, but the callback set above stays
            // registered.
            currentSource()?.let { item ->
                BillingManager.purchase(item, "donate_coffee", "donatecoffee")
            }
        } catch (th: Throwable) {
            // Any throwable raised while setting up the purchase is logged, and its message, if
            // present, is shown as a toast.
            AppLog.logError(th)
            th.message?.let { ToastUtils.show(activity, it) }
        }
    }

    /**
     * Handles theme card events: Screen opens the Themes activity at index 0, and Selection
     * applies a preset. Any other event only logs a warning.
     */
    fun createThemeAction(): (UiEvent) -> Unit = { uiEvent ->
        when (uiEvent) {
            UiEvent.Target.Screen -> {
                currentSource()?.controller()?.activityProvider()?.invoke()?.let { Themes.start(it, 0) }
            }
            is UiEvent.Target.Selection -> {
                // A Selection with a null player is ignored.
                uiEvent.player?.let { player ->
                    AppLog.debug { player }
                    // Custom colour is switched off so the chosen preset takes effect. The index
                    // is then written to the Compose holder for an immediate redraw and to
                    // settings for persistence.
                    PlayerSettings.prefs().setCustomThemeColor(false)
                    themeIndex.intValue = player.id
                    AppSettings.instance().selectedTheme = player.id
                    HttpSetup.setThemeChanged(true)
                    Analytics.logEvent(
                        analyticsTarget = "Themes_Screen",
                        screenName = "ScreenDashboard",
                        metadata = player.name
                    )
                }
            }
            else -> AppLog.warn()
        }
    }

    /**
     * Looks up the current source on every event, not once at creation, so it always acts on the
     * source that is current when the user taps. Unhandled events only log a warning.
     */
    fun createActionHandler(): (UiEvent) -> Unit = { uiEvent ->
        AppLog.log(uiEvent)
        val media = currentSource()
        when (uiEvent) {
            UiEvent.Back -> media?.layoutSelected()
            // Stops the player service first, then finishes the controller.
            UiEvent.Quit -> {
                PlayerServiceConnection.getPlayerService()?.stopSelf()
                media?.controller()?.finish()
            }
            UiEvent.Restart -> {
                val activity = media?.controller()?.activityProvider()?.invoke()
                // Restarts the app with M7Player as its entry activity.
                activity?.let { MusicUtils.restartApp(it, M7Player::class.java) }
            }
            UiEvent.Home -> {
                media?.showHome()
                Analytics.logScreen("Home_Screen", screenName = "ScreenDashboard")
            }
            UiEvent.PlayerScreen -> media?.showPlayer()
            UiEvent.Effects -> {
                media?.openFragment(FragEffects.newInstance())
                Analytics.logScreen("Effects_Screen", screenName = "ScreenDashboard")
            }
            UiEvent.Equalizer -> media?.controller()?.activityProvider()?.invoke()?.let { MusicUtils.openEqualizer(it) }
            UiEvent.FluidScreen -> {
                media?.controller()?.activityProvider()?.invoke()?.let {
                    Fluid.launch(it)
                    Analytics.logScreen("Fluid_Screen", screenName = "ScreenDashboard")
                }
            }
            UiEvent.FindDuplicates -> {
                media?.openFragment(FragDuplicates.newInstance())
                Analytics.logScreen("Find_Duplicates_Screen", screenName = "ScreenDashboard")
            }
            // Starts the bubble only when overlay drawing is already allowed; otherwise it asks
            // the controller to request that permission. The analytics screen is logged in both
            // cases.
            UiEvent.FloatingPlayer -> {
                media?.controller()?.activityProvider()?.invoke()?.let { activity ->
                    if (Settings.canDrawOverlays(activity)) {
                        BubbleService.start(activity)
                    } else {
                        currentSource()?.controller()?.requestOverlayPermission()
                    }
                    Analytics.logScreen("Floating_Player_Screen", screenName = "ScreenDashboard")
                }
            }
            UiEvent.Donate2.Screen -> {
                media?.controller()?.activityProvider()?.invoke()?.let { Donate.start(it) }
            }
            // Donation runs only when the provided activity is an AppCompatActivity; with any
            // other activity the event is ignored.
            UiEvent.Donate2.Coffee -> {
                media?.controller()?.activityProvider()?.invoke()?.let { activity ->
                    (activity as? AppCompatActivity)?.let { donate(it) }
                }
            }
            UiEvent.Donate2.Kofi -> {
                // The external donation links open through hostActivity() rather than the source's
                // activity.
                GameLinkOpener.openLink(hostActivity(), "https://donate.example/coffee")
            }
            UiEvent.Donate2.PayPal -> {
                GameLinkOpener.openLink(hostActivity(), "https://pay.example/app")
            }
            UiEvent.Queue -> {
                media?.openFragment(FragQueue.newInstance())
            }
            UiEvent.Sleep -> {
                media?.controller()?.activityProvider()?.invoke()?.let { ActivitySleep.start(it) }
            }
            UiEvent.PlayAt -> {
                media?.controller()?.activityProvider()?.invoke()?.let { activity ->
                    val position = AppContainer.currentSong()?.id?.toString()
                    if (position != null) {
                        ActivityPlayAt.start(activity, position)
                    }
                }
            }
            UiEvent.Rate2 -> {
                media?.controller()?.activityProvider()?.invoke()?.let { Rate.launch(it) }
            }
            UiEvent.Report -> {
                media?.controller()?.activityProvider()?.invoke()?.let { Feedback.launch(it) }
            }
            UiEvent.About2 -> {
                media?.controller()?.activityProvider()?.invoke()?.let { About.start(it) }
            }
            UiEvent.Follow -> {
                media?.controller()?.activityProvider()?.invoke()?.apply {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://channel.example/updates")))
                }
            }
            UiEvent.Settings2 -> {
                media?.openFragment(FragSettings.newInstance())
            }
            is UiEvent.UiMode -> {
                AppSettings.instance().setAnimatedBgEnabled(false)
                AppSettings.instance().setUiMode(uiEvent.mode)
                media?.resume()
                Analytics.logEvent(analyticsTarget = "UI_Mode_Selected", screenName = "ScreenDashboard", metadata = uiEvent.mode.name)
            }
            is UiEvent.AnimBg -> {
                AppSettings.instance().setAnimatedBgEnabled(true)
                AppSettings.instance().setAnimatedBg(uiEvent.animBg)
                media?.resume()
                Analytics.logEvent(analyticsTarget = "Animated_BG_Selected", screenName = "ScreenDashboard", metadata = uiEvent.animBg.title)
            }
            UiEvent.Invite -> {
                media?.controller()?.activityProvider()?.invoke()?.let {
                    MusicUtils.shareApp(it)
                    Analytics.logEvent(analyticsTarget = "Refer_Friends", screenName = "ScreenDashboard")
                }
            }
            UiEvent.ShareTarget.Browser -> {
                media?.controller()?.activityProvider()?.invoke()?.let {
                    WebPlayer.start(it)
                    Analytics.logScreen("WiFi_Player_Screen", screenName = "ScreenDashboard")
                }
            }
            UiEvent.ShareTarget.Share -> {
                WebPlayerHelper.shareUrl(ctx)
                Analytics.logEvent(analyticsTarget = "WiFi_Player_Share", screenName = "ScreenDashboard")
            }
            UiEvent.ShareTarget.Screen -> {
                media?.controller()?.activityProvider()?.invoke()?.apply {
                    // Opens the web player server address held in serverUrl() in an external
                    // viewer.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(PlayerServiceConnection.serverUrl().value)))
                    Analytics.logEvent(analyticsTarget = "WiFi_Player_Browser", screenName = "ScreenDashboard")
                }
            }
            UiEvent.Games -> {
                // The games fragment receives the same source, so it can navigate through it.
                media?.openFragment(GamesFragment.newInstance().apply { setPlaybackSource(media) })
                Analytics.logScreen("Games_Screen", screenName = "ScreenDashboard")
            }
            is UiEvent.Game -> {
                // A Game event with null data is ignored; otherwise the URL opens externally and
                // is logged as metadata.
                uiEvent.data?.let { gameUrl ->
                    GameLinkOpener.openLink(hostActivity(), gameUrl)
                    Analytics.logEvent(analyticsTarget = "Game_Launch", screenName = "ScreenDashboard", metadata = gameUrl)
                }
            }
            UiEvent.WhatsAppChannel -> {
                val activity = media?.controller()?.activityProvider()?.invoke()
                activity?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://channel.example/updates")))
            }
            UiEvent.WhatsAppGroup -> {
                val activity = media?.controller()?.activityProvider()?.invoke()
                activity?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://group.example/chat")))
            }
            else -> AppLog.warn()
        }
    }

    /**
     * Shows desc in a full-screen dialog without edge-to-edge layout or background dimming.
     * DescriptionDialogBinder supplies the view and the close behaviour.
     */
    fun showInfoDialog(desc: String, activity: AppCompatActivity) {
        val listener = DescriptionDialogBinder(activity, desc)
        FullScreenDialogFragment.Factory.show(activity.supportFragmentManager,
            listener = listener,
            edgeToEdge = false,
            dimBehind = false
        )
    }

    /**
     * Only logs the current accent colour when the player becomes ready.
     */
    override fun onPlayerReady() {
        AppLog.debug { AppColors.accentColor() }
    }
}

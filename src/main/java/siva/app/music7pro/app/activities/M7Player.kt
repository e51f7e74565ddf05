/*
 * Runs the main player screen. onCreate applies the saved language, or the default one, or "en",
 * and sends the user to the intro screens until they are finished. After that it sets the window,
 * task description, content and the optional fluid surface and particle layers. The presenter
 * handed in through setPresenter gets lifecycle, back and overlay-permission events, and it calls
 * back through the PlayerView methods for toasts, theme colours, the visualization fragment and
 * navigation. The contentReady flag gates presenter pause and resume and isVisible. Picking a
 * wallpaper runs permission request, then photo picker, then decode, scale, cache and presenter
 * artwork.
 */
package siva.app.music7pro.app.activities

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.net.toUri
import androidx.core.view.WindowCompat
import androidx.fragment.app.FragmentManager
import java.io.ByteArrayOutputStream
import java.io.File
import siva.app.music7pro.controls.base.BaseAct
import unnamed.ActivityTracker
import unnamed.AppContainer
import unnamed.AppLog
import unnamed.AppSettings
import unnamed.ArtPlaceholders
import unnamed.BillingManager
import unnamed.ColorOverlay
import unnamed.ColorUtils
import unnamed.Coroutines
import unnamed.GameLinkOpener
import unnamed.InsetsHelper
import unnamed.MediaItem
import unnamed.MusicUtils
import unnamed.ParticleContent
import unnamed.PlaybackTracker
import unnamed.PlayerBinding
import unnamed.PlayerSettings
import unnamed.PlayerView
import unnamed.RequestCodes
import unnamed.SurfaceController
import unnamed.ThemeMode
import unnamed.ToastUtils
import unnamed.VisualizationFragment
import unnamed.registerActivityResult

class M7Player : BaseAct(), PlayerView {
    companion object {
        fun start(activity: Activity) {
            val intent = Intent(activity, M7Player::class.java)
            activity.startActivity(intent)
        }
    }

    /**
     * Stays null until setPresenter runs, and every forward uses a safe call, so events that
     * arrive earlier are dropped.
     */
    private var presenter: MediaItem? = null
    private val lazyBinding by lazy { PlayerBinding.inflate(layoutInflater) }

    /**
     * Becomes true only in onContentShown and is never reset here, so it gates presenter pause and
     * resume and isVisible.
     */
    private var contentReady: Boolean = false

    override fun asContext(): Context = this
    override fun asActivity(): Activity = this
    override fun setPresenter(presenter: MediaItem) {
        this.presenter = presenter
    }

    /**
     * Launchers are registered as field initializers because the Activity Result API requires
     * registration before the activity reaches STARTED.
     */
    private val permissionsLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        onPermissionsResult(permissions)
    }

    /**
     * The picker yields a null uri when nothing is chosen, and onPhotoPicked handles that case.
     */
    private val photoPickerLauncher = registerForActivityResult(
        ActivityResultContracts.PickVisualMedia()
    ) { uri ->
        onPhotoPicked(uri)
    }

    /**
     * The result code and data from the overlay settings screen go to the presenter's result
     * handler, or nowhere if no presenter is set.
     */
    private val overlayPermissionLauncher = registerActivityResult { resultCode, data ->
        presenter?.getResultHandler()?.dispatchActivityResult(resultCode, data)
    }

    override val activityProvider: () -> M7Player = { this }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setBackgroundDrawable(ColorDrawable(Color.BLACK))
        AppLog.trace()

        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Language falls back in order: the saved preference, then the GameLinkOpener default,
        // then "en".
        var langPref = PlayerSettings.prefs().getAppLanguage()
        if (langPref == null) {
            langPref = GameLinkOpener.getDefaultLanguage() ?: "en"
        }
        GameLinkOpener.setLocale(baseContext, langPref)
        // If the intro is unfinished, the intro screens start and this activity finishes and
        // returns before setContentView, so no binding, tracker or surface is set up and onDestroy
        // finds no presenter.
        if (!PlayerSettings.prefs().getIntroFinished()) {
            IntroductionScreens.launch(this)
            finish()
            return
        }
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        if (PlayerSettings.prefs().getFullScreen()) {
            ColorUtils.styleFullScreen(window)
        }
        ActivityTracker.track(this)
        BillingManager.startConnection(this)
        // API 33+ uses the builder, API 28–32 the label, icon and colour constructor, and older
        // versions get a label-only task description.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val taskDescription = ActivityManager.TaskDescription.Builder()
                .setIcon(ArtPlaceholders.defaultIcon)
                .setLabel(getString(RequestCodes.appName))
                .setPrimaryColor(Color.BLACK)
                .build()
            @Suppress("DEPRECATION")
            setTaskDescription(taskDescription)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            setTaskDescription(
                ActivityManager.TaskDescription(
                    getString(RequestCodes.appName),
                    ArtPlaceholders.defaultIcon,
                    Color.BLACK,
                )
            )
        } else {
            setTaskDescription(ActivityManager.TaskDescription(getString(RequestCodes.appName)))
        }
        // getBinding returns the lazy binding, so this first call inflates the layout.
        setContentView(getBinding().root)

        // A failure while constructing the playback tracker is only printed, so onCreate still
        // goes on to set up the surface.
        try {
            PlaybackTracker(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The controller is always given the assets. With the pro-fluid preference on it is
        // attached to the clickable surface; otherwise the surface is hidden and the controller
        // released.
        SurfaceController.init(assets)
        getBinding().clickableSurfaceView.visibility =
            if (!PlayerSettings.prefs().getProFluid()) View.GONE else View.VISIBLE

        if (PlayerSettings.prefs().getProFluid()) {
            SurfaceController.attach(
                getBinding().clickableSurfaceView,
                this
            )
        } else {
            getBinding().clickableSurfaceView.visibility = View.GONE
            SurfaceController.release()
        }
        updateParticleView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is released after super.onDestroy, and only when one was set.
        presenter?.release()
    }

    override fun onPause() {
        // The surface is paused only when the pro-fluid preference is on, matching onResume, and
        // any exception from it is swallowed so the presenter is still paused.
        if (PlayerSettings.prefs().getProFluid()) {
            try {
                getBinding().clickableSurfaceView.onPause()
                SurfaceController.pause(this, getBinding().clickableSurfaceView)
            } catch (e: Exception) {
                // IGNORE
            }
        }

        // The presenter is paused before super.onPause, but only once content has been shown.
        if (contentReady) presenter?.pause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        try {
            if (PlayerSettings.prefs().getProFluid()) {
                getBinding().clickableSurfaceView.onResume()
                SurfaceController.resume(getBinding().clickableSurfaceView)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Before onContentShown the presenter is not resumed, even though the surface above
        // already is.
        if (!contentReady) return
        presenter?.resume()
    }

    /**
     * Back that no screen of the player's content used goes to the presenter: the skin shows again,
     * or, on the skin, the player closes.
     */
    override fun onBackAction() = onHostAction()

    /**
     * The presenter decides whether the skin shows again or the player closes.
     */
    override fun onHostAction() {
        presenter?.handleHostAction()
    }

    override fun navigateToHome() {
        AppLog.trace()
        AppContainer.openHome(this)
    }

    override fun close() {
        finish()
    }

    override fun getBinding(): PlayerBinding = lazyBinding

    override fun provideFragmentManager(): FragmentManager = supportFragmentManager

    override fun closeAllActivities() {
        finishAffinity()
    }

    override fun showToast(msgRes: Int?, msgText: String?, longToast: Boolean) {
        AppLog.info {
            "Toast - MsgRes: $msgRes, MsgText: $msgText, longToast: $longToast"
        }
        when  {
            msgRes != null -> {
                if (longToast) ToastUtils.showLong(activityContext, msgRes) ?: ToastUtils.show(activityContext, msgRes)
                else ToastUtils.show(activityContext, msgRes)
            }
            msgText != null -> {
                if (longToast) ToastUtils.showLong(activityContext, msgText) ?: ToastUtils.show(activityContext, msgText)
                else ToastUtils.show(activityContext, msgText)
            }
            else -> {}
        }
    }

    override fun startVisualizer() {
        Coroutines.run {
            updateParticleView()
            ColorOverlay.start()
        }
    }

    override fun updateVisualization(
        show: Boolean,
        isTemporary: Boolean,
        initPos: Boolean
    ) {
        AppLog.log("Show: $show, IsTemporary: $isTemporary, IsPrefsEnabled: ${PlayerSettings.prefs().getPlayerVisualization()}")
        // A temporary request needs show plus the preference plus the permission. Otherwise show
        // is ignored: with show false, the preference on and permission granted, the fragment
        // still appears.
        val shouldShow = if (isTemporary) show && PlayerSettings.prefs().getPlayerVisualization() && PermissionManager.instance.isGranted() else PlayerSettings.prefs().getPlayerVisualization() && PermissionManager.instance.isGranted()

        // Any fragment with the host tag is removed first, so hiding leaves none and showing
        // starts from an empty container.
        removeVisualizationFragment()

        getBinding().flVisualization.visibility =
            if (shouldShow) View.VISIBLE else View.GONE

        if (shouldShow) {
            // The callback repeats show on the same container without a further callback, so it
            // can add at most one more show.
            VisualizationFragment.host.show(
                containerId = getBinding().flVisualization.id,
                fragmentManager = supportFragmentManager,
                callback = {
                    VisualizationFragment.host.show(
                        containerId = getBinding().flVisualization.id,
                        fragmentManager = supportFragmentManager
                    )
                }
            )
        }

        // The vertical bias places the container between its constraints, from 0.0 at the top to
        // 1.0 at the bottom, using the saved position.
        if (initPos) {
            val params = getBinding().flVisualization.layoutParams as ConstraintLayout.LayoutParams
            params.verticalBias = PlayerSettings.prefs().getVisualizationPos()
            getBinding().flVisualization.layoutParams = params
        }
    }

    override fun isVisible(): Boolean {
        // All four checks must hold; a finishing or destroyed activity counts as not visible even
        // with content ready.
        return !isDestroyed &&
                !isFinishing &&
                contentReady &&
                getBinding().root.visibility == View.VISIBLE
    }

    override fun onContentShown() {
        AppLog.trace()
        // The flag is set before the insets, so pause and resume forwarding starts from this call
        // on.
        contentReady = true
        InsetsHelper.apply(
            getBinding().clContent
        ) {
            insetTypes(false, true) { consume() }
            insetTypes(false, false, true) { consume() }
        }

    }

    override fun isContentReady(): Boolean = contentReady

    override fun requestMediaPermission() {
        // API 34 and up asks for images plus user-selected media, API 33 for images only, and
        // older versions for external storage read.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
            permissionsLauncher.launch(
                arrayOf(
                    "android.permission.READ_MEDIA_IMAGES",
                    "android.permission.READ_MEDIA_VISUAL_USER_SELECTED"
                )
            )
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            permissionsLauncher.launch(arrayOf("android.permission.READ_MEDIA_IMAGES"))
        else
            permissionsLauncher.launch(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE))
    }

    override fun requestOverlayPermission() {
        // The settings screen opens for this package; its result returns through
        // overlayPermissionLauncher.
        overlayPermissionLauncher.launch(
            Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                ("package:" + packageName).toUri()
            )
        )
    }

    private fun onPermissionsResult(permissions: Map<String, Boolean>) {
        // Any granted value of the result map counts. An empty map counts as denied, and a
        // denial does nothing.
        val granted = permissions.values.any { it }

        // Only after a grant is the image-only picker launched.
        if (granted) {
            photoPickerLauncher.launch(
                PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
            )
        }
    }

    private fun onPhotoPicked(uri: Uri?) {
        if (uri != null) {
            AppLog.log("PhotoPicker Selected URI: $uri")
            // The uri is turned into a file path; if that file does not exist, the cannot-pick
            // toast shows instead.
            val file = File(resolvePath(uri))
            if (file.exists()) {
                val bitmap = BitmapFactory.decodeFile(file.absolutePath)
                // The decoded bitmap is scaled to the screen width and height from getScreenSize.
                val screenSize = GameLinkOpener.getScreenSize(asActivity())
                val scaledBitmap = GameLinkOpener.scaleBitmap(bitmap, screenSize[0], screenSize[1])
                val byteArrayOutputStream = ByteArrayOutputStream()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                    scaledBitmap?.compress(Bitmap.CompressFormat.WEBP_LOSSLESS, 50, byteArrayOutputStream)
                else
                    scaledBitmap?.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream)

                // The saved wallpaper path is the cached bitmap's path, or an empty string when
                // saveToCache returns null; the presenter gets the bitmap either way.
                PlayerSettings.prefs().setBgWallpaper(GameLinkOpener.saveToCache(activityContext, scaledBitmap)?.absolutePath ?: "")
                presenter?.setArtwork(scaledBitmap)
            } else ToastUtils.show(activityContext, RequestCodes.CANT_PICK_FILE)
        } else {
            AppLog.log("No media selected")
        }
    }

    // =================================== UTILS =================================

    private fun resolvePath(uri: Uri): String {
        // GameLinkOpener resolves first. Only an empty result tries the document-URI lookup, and
        // if that throws, the plain URI lookup is used.
        var filePath = GameLinkOpener.resolveUriPath(this, uri)
        if (filePath.isEmpty()) {
            filePath = try {
                MusicUtils.getPathFromDocumentUri(activityContext, uri)
            } catch (e: Exception) {
                MusicUtils.getPathFromUri(activityContext, uri)
            }
        }
        AppLog.log("File Path: $filePath")
        return filePath
    }

    // ======================================== THEME MANAGER ======================================

    override fun applyTheme(transparent: Boolean) {
        // A transparent request clears both bars and returns without touching the accent colour.
        if (transparent) {
            setSystemBarColors()
            return
        }
        // The accent colour is pushed into the current overlay state before the theme id picks the
        // bar colours.
        ColorOverlay.current().intValue = AppSettings.instance().getAccentColor()
        // Theme 7 uses the accent on both bars. Theme 19 picks by mode: Night white, Day black,
        // any other mode the saved colours. Any other id gets transparent bars.
        when (AppSettings.instance().getThemeId()) {
            7 -> {
                setSystemBarColors(
                    statusBarColor = AppSettings.instance().getAccentColor(),
                    navigationBarColor = AppSettings.instance().getAccentColor()
                )
            }
            19 -> {
                val themeMode = AppSettings.instance().getThemeMode()
                when (themeMode) {
                    ThemeMode.Night -> {
                        setSystemBarColors(
                            statusBarColor = Color.WHITE,
                            navigationBarColor = Color.WHITE
                        )
                    }
                    ThemeMode.Day -> {
                        setSystemBarColors(
                            statusBarColor = Color.BLACK,
                            navigationBarColor = Color.BLACK
                        )
                    }
                    else -> {
                        setSystemBarColors(
                            statusBarColor = AppSettings.instance().getStatusBarColor(),
                            navigationBarColor= AppSettings.instance().getNavigationBarColor()
                        )
                    }
                }
            }
            else -> {
                setSystemBarColors()
            }
        }
    }

    /**
     * Both colours default to transparent, so a call with no arguments clears both bars.
     */
    private fun setSystemBarColors(
        statusBarColor: Int = Color.TRANSPARENT,
        navigationBarColor: Int = Color.TRANSPARENT
    ) {
        window.statusBarColor = statusBarColor
        window.navigationBarColor = navigationBarColor
    }

    override fun recreateActivity() {
        recreate()
    }

    private fun updateParticleView() {
        // Visibility follows the particles preference, and new content is set on each call only
        // while the preference is on.
        getBinding().particleView.apply {
            visibility = if (PlayerSettings.prefs().getParticles()) View.VISIBLE else View.GONE
            if (PlayerSettings.prefs().getParticles()) {
                setContent(ParticleContent.compose())
            }
        }
    }

    private fun removeVisualizationFragment() {
        AppLog.trace()
        val fragment = supportFragmentManager.findFragmentByTag(VisualizationFragment.host.tag())
        if (fragment != null) {
            // commitAllowingStateLoss lets the removal proceed even after the activity state has
            // been saved.
            supportFragmentManager
                .beginTransaction()
                .remove(fragment)
                .commitAllowingStateLoss()
        }
    }
}

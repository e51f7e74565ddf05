/*
 * Shows a Compose view in a system overlay window while the service runs. onCreate builds the
 * window and adds it, and onDestroy takes it away. The service is its own lifecycle and
 * saved-state owner because a ComposeView outside an activity looks for these through its view
 * tree and has none otherwise. The minimize button and the full-screen button both end in
 * stopSelf, so every way out passes through onDestroy.
 */
package siva.app.music7pro.app

import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.os.IBinder
import android.view.Gravity
import android.view.WindowManager
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.savedstate.SavedStateRegistry
import androidx.savedstate.SavedStateRegistryController
import androidx.savedstate.SavedStateRegistryOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner
import unnamed.PlayerServiceConnection
import unnamed.ScreenBubble

/**
 * The floating player: a window over other apps that shows [ScreenBubble] for the playing song.
 * Minimizing closes it; full screen opens the player and closes it.
 */
class BubbleService : Service(), LifecycleOwner, SavedStateRegistryOwner {
    private val lifecycleRegistry = LifecycleRegistry(this)
    private val savedState = SavedStateRegistryController.create(this)
    /**
     * Null until onCreate adds the view, and null again after onDestroy removes it.
     */
    private var bubble: ComposeView? = null

    override val lifecycle: Lifecycle get() = lifecycleRegistry

    override val savedStateRegistry: SavedStateRegistry get() = savedState.savedStateRegistry

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        // The restore, with no saved state, happens before the lifecycle leaves its initial state,
        // which is the order the registry expects.
        savedState.performRestore(null)
        // Set straight to RESUMED so the composition runs at once. It stays there until onDestroy
        // sets DESTROYED.
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED
        val view = ComposeView(this).apply {
            setViewTreeLifecycleOwner(this@BubbleService)
            setViewTreeSavedStateRegistryOwner(this@BubbleService)
            setContent {
                ScreenBubble(
                    isVisible = PlayerServiceConnection.getPlayingState().value,
                    onMinimize = { stopSelf() },
                    onFullScreenClick = { openPlayer() }
                )
            }
        }
        // The overlay window type is shown only for apps allowed to draw over others. Being not
        // focusable, the window takes touches on the bubble while keys and focus stay with the app
        // below.
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        ).apply { gravity = Gravity.CENTER }
        getSystemService(WindowManager::class.java).addView(view, params)
        bubble = view
    }

    private fun openPlayer() {
        startActivity(Intent(this, PlayerServiceConnection.getMainPlayerClass()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        stopSelf()
    }

    override fun onDestroy() {
        bubble?.let { getSystemService(WindowManager::class.java).removeView(it) }
        bubble = null
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
        super.onDestroy()
    }

    companion object {
        /**
         * Starting a service that is already running does not run onCreate again, so repeated
         * calls still show a single bubble.
         */
        fun start(context: Context) {
            context.startService(Intent(context, BubbleService::class.java))
        }
    }
}

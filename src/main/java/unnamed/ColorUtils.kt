/*
 * Groups the helpers the activities use to style their windows and system bars. Edge-to-edge
 * drawing is switched on, then the bars are hidden or cleared, and applyInsets pads the views so
 * content is not covered.
 */
package unnamed

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.Window
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

/**
 * Window styling shared by the screens.
 */
object ColorUtils {

    /**
     * Hides the status and navigation bars; a swipe from the edge shows them for a while.
     */
    fun styleFullScreen(window: Window) {
        // Without this, the bars would keep their own space and nothing could be drawn behind
        // them.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        WindowCompat.getInsetsController(window, window.decorView).apply {
            hide(WindowInsetsCompat.Type.systemBars())
            // Bars shown by a swipe hide again on their own.
            systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    }

    /**
     * Pads [view] by the system bars, for screens that draw behind them.
     */
    fun applyInsets(view: View) {
        // The padding is replaced every time insets are dispatched, so any padding set in the
        // layout is overwritten.
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom)
            // Returned without consuming, so the view's children still receive the insets.
            insets
        }
    }

    /**
     * Lets the content draw behind the status and navigation bars.
     */
    fun styleWindow(window: Window) {
        WindowCompat.setDecorFitsSystemWindows(window, false)
    }

    /**
     * Clears the colours of the status and navigation bars, so that the content shows through.
     */
    fun styleSystemBars(window: Window) {
        // Only has a visible effect when the window already draws behind the bars, as styleWindow
        // arranges.
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
    }

    /**
     * Draws the bars' icons light, over the activity's dark content.
     */
    fun styleActivity(activity: Activity) {
        // false asks for light icons, meant for dark content.
        WindowCompat.getInsetsController(activity.window, activity.window.decorView).apply {
            isAppearanceLightStatusBars = false
            isAppearanceLightNavigationBars = false
        }
    }

    /**
     * Reads the int as ARGB: for example, 0xFF000000.toInt() gives opaque black.
     */
    fun toColor(color: Int): ComposeColor = ComposeColor(color)
}

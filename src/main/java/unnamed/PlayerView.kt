/*
 * Lists what the player's presenter may ask of its screen: context and activity access, the
 * binding and fragment manager, readiness checks, navigation, toasts, the visualizer, permission
 * requests and theming.
 */
package unnamed

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentManager

/**
 * The player screen as its presenter ([MediaItem]) sees it.
 */
interface PlayerView {
    /**
     * A function rather than an Activity, so callers read the activity at the moment they need it
     * instead of holding one.
     */
    val activityProvider: () -> Activity

    fun asContext(): Context
    fun asActivity(): Activity
    fun setPresenter(presenter: MediaItem)
    fun getBinding(): PlayerBinding
    fun provideFragmentManager(): FragmentManager
    fun isVisible(): Boolean
    fun isContentReady(): Boolean
    fun onContentShown()
    fun onHostAction()
    fun navigateToHome()
    fun close()
    fun closeAllActivities()
    fun recreateActivity()
    fun showToast(msgRes: Int?, msgText: String?, longToast: Boolean)
    fun startVisualizer()
    fun updateVisualization(show: Boolean, isTemporary: Boolean, initPos: Boolean)
    fun requestMediaPermission()
    fun requestOverlayPermission()
    fun applyTheme(transparent: Boolean)
}

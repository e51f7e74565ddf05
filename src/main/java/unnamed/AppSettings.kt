package unnamed

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import siva.app.music7pro.R
import siva.app.music7pro.app.MusicApplication

/**
 * The look of the app: the theme's animated background and its accent colour.
 */
class AppSettings private constructor() {

    /**
     * A new drawable on each call, so that each screen runs its own animation: the colours of the
     * chosen animated background, or the app's own when none is chosen.
     */
    fun getBackgroundAnimation(): AnimationDrawable {
        val chosen = ThemeRepository.createThemes().firstOrNull { it.id == PlayerSettings.prefs().getAnimatedBg() }
            ?: return MusicApplication.instance.getDrawable(R.drawable.bg_animation)!!.mutate() as AnimationDrawable
        return AnimationDrawable().apply {
            chosen.colors.forEach { addFrame(ColorDrawable(it), FRAME_MS) }
            isOneShot = false
        }
    }

    fun setAnimatedBg(background: AnimBackground) {
        PlayerSettings.prefs().setAnimatedBg(background.id)
    }

    /** The id of the chosen theme (a [MusicPlayer]'s id). */
    var selectedTheme: Int
        get() = PlayerSettings.prefs().getSelectedTheme()
        set(value) = PlayerSettings.prefs().setSelectedTheme(value)

    /** The look that the chosen theme gives the player. */
    fun getThemeId(): Int = ThemeRepository.buildItems(MusicApplication.instance)
        .firstOrNull { it.id == selectedTheme }?.themeId ?: 0

    fun getThemeMode(): ThemeMode =
        ThemeMode.entries.firstOrNull { it.name == PlayerSettings.prefs().getThemeMode() } ?: ThemeMode.Auto

    fun getStatusBarColor(): Int = PlayerSettings.prefs().getStatusBarColor()

    fun getNavigationBarColor(): Int = PlayerSettings.prefs().getNavigationBarColor()

    fun getAccentColor(): Int = PlayerSettings.prefs().getThemeColor()

    /**
     * The first colour of the animated background.
     */
    fun getBackgroundColor(): Int = MusicApplication.instance.getColor(R.color.background)

    /**
     * Gives [views] the accent colour: the images' tint and the texts' colour.
     */
    fun applyTheme(vararg views: View) = views.forEach { paint(it, getAccentColor()) }

    /**
     * Colours a category's [icon] and [label]: in the accent colour when [selected], else dimmed.
     */
    fun applyTheme(selected: Boolean, icon: ImageView, label: TextView) {
        val color = if (selected) getAccentColor() else UNSELECTED
        paint(icon, color)
        paint(label, color)
    }

    fun applyDefaultTheme(icon: ImageView, label: TextView) = applyTheme(false, icon, label)

    private fun paint(view: View, color: Int) {
        if (view is ImageView) view.imageTintList = ColorStateList.valueOf(color)
        if (view is TextView) view.setTextColor(color)
    }

    companion object {
        private const val FRAME_MS = 4000
        private const val UNSELECTED = 0x80FFFFFF.toInt()
        private val settings = AppSettings()

        fun instance(): AppSettings = settings
    }
}

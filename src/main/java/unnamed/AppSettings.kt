/*
 * Keeps the theme choices in PlayerSettings' preferences and turns them into drawables and view
 * colours; everything goes through the one shared instance that instance() returns. The animated
 * background is rebuilt from ThemeRepository on each request. The colour helpers tint image views
 * through a colour filter and text views through their text colour.
 */
package unnamed

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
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
        // The stored id is compared with every theme's id. When none matches, including -1 after
        // the background is turned off, the app's own animation is used, mutated so that running
        // it here doesn't share state with other copies of that resource.
        val chosen = ThemeRepository.createThemes().firstOrNull { it.id == PlayerSettings.prefs().getAnimatedBg() }
            ?: return MusicApplication.instance.getDrawable(R.drawable.bg_animation)!!.mutate() as AnimationDrawable
        return AnimationDrawable().apply {
            // Each colour shows for FRAME_MS, so three colours make a twelve-second loop, which
            // repeats because isOneShot is false.
            chosen.colors.forEach { addFrame(ColorDrawable(it), FRAME_MS) }
            isOneShot = false
        }
    }

    fun setAnimatedBg(background: AnimBackground) {
        PlayerSettings.prefs().setAnimatedBg(background.id)
    }

    /**
     * Turned off, no animated background is chosen any more (the app's own shows); one is turned on
     * by choosing it ([setAnimatedBg]).
     */
    fun setAnimatedBgEnabled(enabled: Boolean) {
        // Passing true changes nothing.
        if (!enabled) PlayerSettings.prefs().setAnimatedBg(-1)
    }

    fun setUiMode(mode: ThemeMode) {
        PlayerSettings.prefs().setThemeMode(mode.name)
    }

    /** The id of the chosen theme (a [MusicPlayer]'s id). */
    var selectedTheme: Int
        get() = PlayerSettings.prefs().getSelectedTheme()
        set(value) = PlayerSettings.prefs().setSelectedTheme(value)

    /** The look that the chosen theme gives the player. */
    fun getThemeId(): Int = ThemeRepository.buildItems(MusicApplication.instance)
        .firstOrNull { it.id == selectedTheme }?.themeId ?: 0

    /**
     * A stored name that matches no entry, or no stored name at all, gives Auto.
     */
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
        // Unselected items take the fixed UNSELECTED colour, not a shade of the accent.
        val color = if (selected) getAccentColor() else UNSELECTED
        paint(icon, color)
        paint(label, color)
    }

    fun applyDefaultTheme(icon: ImageView, label: TextView) = applyTheme(false, icon, label)

    private fun paint(view: View, color: Int) {
        // Views that are neither images nor texts are left unchanged.
        if (view is ImageView) view.setColorFilter(color) else if (view is TextView) view.setTextColor(color)
    }

    /** Colours [drawable] with [color], keeping its shape. */
    fun tint(drawable: Drawable?, color: Int) {
        // A null drawable is skipped. SRC_IN keeps only the drawable's alpha and fills it with
        // color.
        drawable?.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
    }

    /**
     * Tints [drawable] with the accent, the colour of the modes that follow the time of day or the
     * wallpaper.
     */
    fun applyTint(drawable: Drawable?) = tint(drawable, getAccentColor())

    /** Dark icons and texts, for a light background. */
    fun tintForDay(vararg views: View) = views.forEach { paint(it, Color.BLACK) }

    /** Light icons and texts, for a dark background. */
    fun tintForNight(vararg views: View) = views.forEach { paint(it, Color.WHITE) }

    /** Gives [view] the theme's animated background, running. */
    fun applyThemeBackground(view: View) {
        // The animation is started here, so callers need not start it themselves.
        view.background = getBackgroundAnimation().also { it.start() }
    }

    /** Colours a text (or an icon) with [color], another view's background. */
    fun applyColor(color: Int, view: View) {
        // Text and image views take the colour as their content colour, and any other view takes
        // it as its background.
        if (view is TextView || view is ImageView) paint(view, color) else view.setBackgroundColor(color)
    }

    companion object {
        /**
         * Length of each frame in milliseconds, the unit addFrame takes.
         */
        private const val FRAME_MS = 4000
        private const val UNSELECTED = 0x80FFFFFF.toInt()
        private val settings = AppSettings()

        fun instance(): AppSettings = settings
    }
}

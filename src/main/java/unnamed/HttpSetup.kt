/*
 * Keeps three volatile flags for the fluid, rainbow-text and theme looks. Setters raise or clear
 * each flag, and takeLookChanged reports the first two together and resets them, leaving the theme
 * flag to its own setter.
 */
package unnamed

/**
 * Which looks have changed (the fluid, the rainbow text, the theme) since the screens that show
 * them last read them.
 */
object HttpSetup {
    @Volatile private var fluidChanged = false
    @Volatile private var rainbowChanged = false
    @Volatile private var themeChanged = false

    fun setFluidChanged(changed: Boolean) {
        fluidChanged = changed
    }

    fun setRainbowChanged(changed: Boolean) {
        rainbowChanged = changed
    }

    fun setThemeChanged(changed: Boolean) {
        themeChanged = changed
    }

    /**
     * Whether the fluid or the rainbow look changed since the last call, which clears both.
     */
    fun takeLookChanged(): Boolean = (fluidChanged || rainbowChanged).also {
        // Both flags are cleared after the OR is taken, so one change is reported as true once and
        // later calls return false until a setter raises a flag again.
        fluidChanged = false
        rainbowChanged = false
    }
}

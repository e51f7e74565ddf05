package unnamed

/**
 * How the player's colours follow the time of day or the wallpaper.
 */
enum class ThemeMode { Auto, Wallpaper, Day, Night }

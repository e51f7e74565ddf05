/*
 * Keeps the accent colour in a single Compose int state. Composables that read current() recompose
 * whenever start() writes a new accent.
 */
package unnamed

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf

/**
 * The accent colour that the player screen's Compose layers follow. The player writes the theme's
 * accent into [current] when it applies its theme.
 */
object ColorOverlay {

    /**
     * Created on first use with the accent from the settings at that moment.
     */
    private val accent by lazy { mutableIntStateOf(AppSettings.instance().getAccentColor()) }

    fun current(): MutableIntState = accent

    /**
     * Takes the theme's accent, for the layers that start now.
     */
    fun start() {
        // Writing the same state object triggers recomposition only in the composables that read
        // it.
        accent.intValue = AppSettings.instance().getAccentColor()
    }
}

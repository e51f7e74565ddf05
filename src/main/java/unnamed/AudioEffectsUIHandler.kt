/*
 * Calls the equalizer screen makes; AudioEffects implements them by saving each change before it
 * applies the change to the live equalizer.
 */
package unnamed

import android.content.Context

/**
 * What the equalizer screen asks of the equalizer.
 */
interface AudioEffectsUIHandler {

    /** Switches to manual bands. */
    fun enableBands(context: Context)

    fun applyPreset(context: Context, preset: Short)

    /** Sets every band to its level in [levels] (millibels). */
    fun setBandLevels(context: Context, levels: MutableList<Short>): BandUpdate
}

package com.magicfluids

/**
 * Stand-in for the settings of the Magic Fluids engine (a native OpenGL fluid simulation that no
 * registry serves). It holds a few settings of each kind that the screens handle: the simulation,
 * which a preset sets; the quality, which the device's performance sets; and the user's own.
 */
class Settings {
    /** Simulation, set by a preset. */
    var speed = 0.5f
    var colorCount = 2

    /** Detail level of the simulation, set by [QualitySetting]. */
    var quality = 0

    /** Whether tilting the device pours the fluid: the user's own, which no preset touches. */
    var gravity = false

    /**
     * Takes the simulation settings of a preset.
     */
    fun setFromInternalPreset(preset: Settings) {
        speed = preset.speed
        colorCount = preset.colorCount
    }

    /**
     * The native engine derives its values from the settings here; the stand-in has none to derive.
     */
    fun process() {
    }

    companion object {
        /** The settings in force. */
        val Current = Settings()
    }
}

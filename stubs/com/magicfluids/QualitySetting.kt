package com.magicfluids

/**
 * Stand-in for the quality levels of the Magic Fluids engine (a native OpenGL fluid simulation
 * that no registry serves). The engine measures the device's GPU; without it there is nothing to
 * measure, and the lowest level applies.
 */
object QualitySetting {

    fun init() {
    }

    fun setQualitySettingsFromPerf(settings: Settings, ntv: NativeInterface) {
        settings.quality = 0
    }
}

package com.magicfluids

import android.content.res.AssetManager

/**
 * Stand-in for the presets of the Magic Fluids engine (a native OpenGL fluid simulation that no
 * registry serves). The engine reads its presets from its own asset files, which are not here;
 * the stand-in lists a few of its own, in a fixed order.
 */
class Preset(val name: String, val settings: Settings) {

    companion object {
        private val presets = ArrayList<Preset>()

        fun init(assets: AssetManager) {
            if (presets.isNotEmpty()) return
            presets += preset("Calm", 0.2f, 2)
            presets += preset("Flow", 0.5f, 3)
            presets += preset("Storm", 0.9f, 5)
        }

        fun getPresets(): List<Preset> = presets

        private fun preset(name: String, speed: Float, colorCount: Int) = Preset(name, Settings().apply {
            this.speed = speed
            this.colorCount = colorCount
        })
    }
}

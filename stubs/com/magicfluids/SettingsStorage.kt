package com.magicfluids

import android.content.Context
import androidx.core.content.edit

/**
 * Stand-in for the settings storage of the Magic Fluids engine (a native OpenGL fluid simulation
 * that no registry serves): keeps [Settings] in the context's preferences of the given name.
 */
object SettingsStorage {

    fun saveSessionSettings(context: Context, settings: Settings, name: String) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit {
            putFloat("speed", settings.speed)
            putInt("colorCount", settings.colorCount)
            putInt("quality", settings.quality)
            putBoolean("gravity", settings.gravity)
        }
    }

    /**
     * A setting that was never saved keeps its current value.
     */
    fun loadSessionSettings(context: Context, settings: Settings, name: String) {
        val sp = context.getSharedPreferences(name, Context.MODE_PRIVATE)
        settings.speed = sp.getFloat("speed", settings.speed)
        settings.colorCount = sp.getInt("colorCount", settings.colorCount)
        settings.quality = sp.getInt("quality", settings.quality)
        settings.gravity = sp.getBoolean("gravity", settings.gravity)
    }
}

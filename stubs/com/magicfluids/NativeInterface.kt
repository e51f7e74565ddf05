package com.magicfluids

import android.content.res.AssetManager

/**
 * Stand-in for the native side of the Magic Fluids engine (a native OpenGL fluid simulation that
 * no registry serves). Its library cannot load here, so [loadingFailed] holds and the calls do
 * nothing.
 */
open class NativeInterface {

    open fun setAssetManager(assets: AssetManager) {
    }

    open fun onCreate(width: Int, height: Int, preview: Boolean) {
    }

    open fun updateSettings(settings: Settings) {
    }

    open fun onPause() {
    }

    open fun onResume() {
    }

    open fun onDestroy() {
    }

    companion object {
        /** Whether the native library failed to load: always, here. */
        val loadingFailed = true
    }
}

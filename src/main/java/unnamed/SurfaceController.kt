/*
 * Keeps one process-wide fluid engine for the player screen and the shared Settings.Current that
 * feeds it. init loads the preset and quality tables and creates the engine, attach wires a
 * GLSurfaceView to it and pushes settings in, pause and resume forward the lifecycle, and release
 * destroys it. Every method after init reads ntv first and returns quietly while it is null, so
 * calls before init or after release do nothing. attach fills Settings.Current and pause saves it
 * under the same "Settings" key, so the next attach restores it.
 */
package unnamed

import android.app.Activity
import android.content.res.AssetManager
import android.graphics.PixelFormat
import android.opengl.GLSurfaceView
import com.magicfluids.GLES20Renderer
import com.magicfluids.NativeInterface
import com.magicfluids.OrientationSensor
import com.magicfluids.Preset
import com.magicfluids.QualitySetting
import com.magicfluids.Settings
import com.magicfluids.SettingsStorage

/**
 * The fluid behind the player, on the same engine and session settings as the Fluid screen.
 * [init] creates the engine; [attach] draws it on a surface; [release] frees it.
 */
object SurfaceController {

    /** Null until [init] and after [release]. */
    internal var ntv: NativeInterface? = null

    /**
     * Both tables are loaded before the engine exists because attach reads the preset list and the
     * quality table.
     */
    fun init(assets: AssetManager) {
        Preset.init(assets)
        QualitySetting.init()
        ntv = NativeInterface().apply {
            // ntv is assigned even when loading failed; only the asset manager and onCreate calls
            // are skipped.
            if (!NativeInterface.loadingFailed) {
                setAssetManager(assets)
                onCreate(300, 200, true)
            }
        }
    }

    /**
     * Applies the saved session settings, then the chosen preset and the device's quality, and
     * renders them on [view], which must not have a renderer yet.
     */
    fun attach(view: GLSurfaceView, activity: Activity) {
        // Returns before touching the view, so an uninitialised controller leaves the surface
        // without a renderer.
        val ntv = ntv ?: return
        // GLSurfaceView accepts context version and config changes only before setRenderer, so
        // these calls must stay above it.
        view.setEGLContextClientVersion(2)
        view.setEGLConfigChooser(8, 8, 8, 8, 16, 0)
        view.holder.setFormat(PixelFormat.RGBA_8888)
        view.setRenderer(GLES20Renderer(activity, ntv, OrientationSensor(activity, activity.application), Settings.Current))

        // Order decides precedence: saved session values load first, the preset chosen in player
        // settings overrides them, and then quality from device performance overrides both.
        // process() runs last, just before the engine receives the result.
        SettingsStorage.loadSessionSettings(activity, Settings.Current, "Settings")
        // The stored preset index must lie within the preset list, or the lookup throws.
        Settings.Current.setFromInternalPreset(Preset.getPresets()[PlayerSettings.prefs().getFluidPreset()].settings)
        QualitySetting.setQualitySettingsFromPerf(Settings.Current, ntv)
        Settings.Current.process()
        ntv.updateSettings(Settings.Current)
    }

    /**
     * The caller has paused [view] already; the engine pauses and the session settings are saved.
     */
    fun pause(activity: Activity, view: GLSurfaceView) {
        val ntv = ntv ?: return
        ntv.onPause()
        // Saved on every pause so that a later attach can load the same values back.
        SettingsStorage.saveSessionSettings(activity, Settings.Current, "Settings")
    }

    /**
     * The caller has resumed [view] already.
     */
    fun resume(view: GLSurfaceView) {
        ntv?.onResume()
    }

    fun release() {
        ntv?.onDestroy()
        // After this, pause, resume and attach do nothing until init runs again.
        ntv = null
    }
}

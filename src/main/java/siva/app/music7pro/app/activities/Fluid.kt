/*
 * Runs a native fluid simulation and draws it on a GLES 2.0 surface inside a normal activity.
 * onCreate styles the window, loads the presets, creates the native interface, attaches the
 * renderer and then applies the settings, in that order, because the renderer and the quality step
 * both need ntv. The shared Settings.Current object travels from session storage, through the
 * chosen preset and the quality tuning, into the native side. The pause and resume calls go to
 * both the surface and the native interface, settings are saved on every pause, and the native
 * side is torn down in onDestroy.
 */
package siva.app.music7pro.app.activities

import android.app.Activity
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Bundle
import com.magicfluids.GLES20Renderer
import com.magicfluids.MultisampleConfigChooser
import com.magicfluids.NativeInterface
import com.magicfluids.OrientationSensor
import com.magicfluids.Preset
import com.magicfluids.QualitySetting
import com.magicfluids.Settings
import com.magicfluids.SettingsStorage
import siva.app.music7pro.controls.base.BaseAct
import unnamed.AppLog
import unnamed.ColorUtils
import unnamed.FluidBinding
import unnamed.PlayerSettings

class Fluid : BaseAct() {

    private val binding: FluidBinding by lazy { FluidBinding.inflate(layoutInflater) }

    override fun onBackAction() {
        finish()
    }

    /**
     * Assigned in initNativeInterface even when the native library fails to load.
     */
    lateinit var ntv: NativeInterface


    // Settings
    private fun loadSettings() {
        QualitySetting.init() // Init quality settings. Before any usage of QualitySetting.

        // The saved session values load first, and then the preset picked in preferences
        // overwrites them. An out-of-range stored index would throw on this list lookup.
        SettingsStorage.loadSessionSettings(this, Settings.Current, "Settings")

        Settings.Current.setFromInternalPreset(Preset.getPresets()[PlayerSettings.prefs().getFluidPreset()].settings)

        // Quality is tuned from the measured performance of the native side, so ntv must already
        // exist.
        QualitySetting.setQualitySettingsFromPerf(Settings.Current, ntv)

        // Process and apply settings changes.
        Settings.Current.process()
        // process() derives the final values before they are copied to the native side.
        ntv.updateSettings(Settings.Current)
    }




    //RENDERER
    private fun setupRenderer() {


        // Setup EGL and the Renderer.
        binding.surfaceView.setEGLContextClientVersion(2)

        // A later setEGLConfigChooser call on the same surface replaces this chooser.
        binding.surfaceView.setEGLConfigChooser(MultisampleConfigChooser())
        // Puts the GL surface above the window contents.
        binding.surfaceView.setZOrderOnTop(true)
        // Asks for 8 bits per RGBA channel, a 16-bit depth buffer and no stencil, which matches
        // the RGBA_8888 surface format below.
        binding.surfaceView.setEGLConfigChooser(COLOR_BITS, COLOR_BITS, COLOR_BITS, COLOR_BITS, 16, 0)
        binding.surfaceView.getHolder().setFormat(PixelFormat.RGBA_8888)

        val glRenderer = GLES20Renderer(
            this,
            ntv,
            OrientationSensor(this, application), Settings.Current
        )
        binding.surfaceView.setRenderer(glRenderer)
        // 300x200 matches the size given to ntv.onCreate and is in place until the real surface
        // size arrives.
        glRenderer.setInitialScreenSize(300, 200)
    }

    private fun initNativeInterface() {
        this.ntv = NativeInterface()

        // On failure this returns before the asset manager is set and before the native onCreate
        // runs.
        if (NativeInterface.loadingFailed) {
            AppLog.log("Magic Fluids loading failed.")
            return
        }


        ntv.setAssetManager(this.assets)
        ntv.onCreate(300, 200, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ColorUtils.apply {
            if (PlayerSettings.prefs().getFullScreen()){
                ColorUtils.styleFullScreen(window)
            }else{
                ColorUtils.styleWindow(window)
                ColorUtils.styleSystemBars(window)
                ColorUtils.styleActivity(this@Fluid)
            }
        }
        setContentView(binding.root)

        Preset.init(this.assets)

        // Init NativeInterface before Renderer.
        initNativeInterface()
        setupRenderer()

        loadSettings()


    }

    override fun onDestroy() {
        ntv.onDestroy()

        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // The surface pauses before the native side, so rendering stops before the simulation is
        // paused.
        binding.surfaceView.onPause()
        ntv.onPause()

        // Save settings when the activity pauses.
        SettingsStorage.saveSessionSettings(this, Settings.Current, "Settings")
    }

    override fun onResume() {
        super.onResume()

        binding.surfaceView.onResume()
        ntv.onResume()
    }

    companion object Launcher {
        /**
         * Bits for each of the four color channels passed to the EGL config chooser.
         */
        private const val COLOR_BITS = 8

        fun launch(activity: Activity){
            val intent = Intent(activity, Fluid::class.java)
            activity.startActivity(intent)
        }
    }
}

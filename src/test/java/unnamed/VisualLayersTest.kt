package unnamed

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.media.audiofx.Visualizer
import android.opengl.GLSurfaceView
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.FragmentActivity
import com.magicfluids.NativeInterface
import com.magicfluids.Preset
import com.magicfluids.Settings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowVisualizer
import java.util.concurrent.TimeUnit.MILLISECONDS

@RunWith(RobolectricTestRunner::class)
class VisualLayersTest {

    @Before
    fun setUp() = freshPreferences()

    private val opened = mutableListOf<ActivityController<*>>()

    /**
     * The activities end with the test (the particles' endless frames first), so that no Compose
     * work of theirs is left for the next test.
     */
    @After
    fun tearDown() {
        opened.forEach { it.destroy() }
        shadowOf(getMainLooper()).idle()
    }

    @Test
    fun surfaceAttachesWithThePresetAndReleasesTheEngine() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).also { opened += it }.setup().get()
        val view = GLSurfaceView(activity)
        val calls = mutableListOf<String>()
        SurfaceController.init(activity.assets)
        SurfaceController.ntv = object : NativeInterface() {
            override fun updateSettings(settings: Settings) { calls += "settings ${settings.speed}" }
            override fun onPause() { calls += "pause" }
            override fun onResume() { calls += "resume" }
            override fun onDestroy() { calls += "destroy" }
        }
        PlayerSettings.prefs().setFluidPreset(2)
        SurfaceController.attach(view, activity)
        assertEquals(GLSurfaceView.RENDERMODE_CONTINUOUSLY, view.renderMode)
        SurfaceController.pause(activity, view)
        SurfaceController.resume(view)
        SurfaceController.release()
        SurfaceController.pause(activity, view)
        assertEquals(listOf("settings ${Preset.getPresets()[2].settings.speed}", "pause", "resume", "destroy"), calls)
    }

    @Test
    fun visualisationShowsOnceAndEasesTheCapturedSpectrumIn() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).also { opened += it }.setup().get()
        val container = FrameLayout(activity).apply { id = View.generateViewId() }
        activity.setContentView(container)
        VisualizationFragment.host.show(container.id, activity.supportFragmentManager)
        VisualizationFragment.host.show(container.id, activity.supportFragmentManager)
        shadowOf(getMainLooper()).idle()
        assertEquals(1, activity.supportFragmentManager.fragments.size)

        val fragment = activity.supportFragmentManager.findFragmentByTag(VisualizationFragment.host.tag()) as VisualizationFragment
        val visualizer = shadowOf(fragment.visualizer!!)
        visualizer.setSource(object : ShadowVisualizer.VisualizerSource {
            override fun getFft(fft: ByteArray): Int = Visualizer.SUCCESS.also { fft.fill(100) }
            override fun getWaveForm(waveform: ByteArray): Int = Visualizer.SUCCESS.also { waveform.fill(-1) }
        })
        visualizer.triggerDataCapture()
        shadowOf(getMainLooper()).idleFor(150, MILLISECONDS)
        fragment.requireView().draw(Canvas(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)))
        // Part of the way from the silent frame to the captured one.
        assertTrue(fragment.state.computedFftData[2] in 1..99)
        assertTrue((fragment.state.computedWaveData[2].toInt() and 0xff) in 129..254)
    }

    @Test
    fun particlesComposeInTheThemeAccent() {
        PlayerSettings.prefs().setThemeColor(Color.RED)
        ColorOverlay.start()
        assertEquals(Color.RED, ColorOverlay.current().intValue)

        // The particles move without end: frames come only as the test moves the clock.
        ShadowChoreographer.setPaused(true)
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).also { opened += it }.setup().get()
        val view = ComposeView(activity).apply { setContent(ParticleContent.compose()) }
        activity.setContentView(view)
        shadowOf(getMainLooper()).idleFor(100, MILLISECONDS)
        assertTrue(view.hasComposition)
    }
}

/*
 * Tests the Fluid screen. The saved session and the chosen preset both feed the global
 * Settings.Current, and the activity's pause, resume and destroy calls are handed to the
 * NativeInterface it holds.
 */
package siva.app.music7pro.app.activities

import com.magicfluids.NativeInterface
import com.magicfluids.Preset
import com.magicfluids.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import unnamed.PlayerSettings
import unnamed.freshPreferences

@RunWith(RobolectricTestRunner::class)
class FluidTest {

    @Before
    fun setUp() = freshPreferences()

    @Test
    fun opensWithTheSessionThenTheChosenPresetAndSavesTheSessionOnPause() {
        PlayerSettings.prefs().setFluidPreset(1)
        val first = Robolectric.buildActivity(Fluid::class.java).setup()
        assertEquals(Preset.getPresets()[1].settings.speed, Settings.Current.speed)
        // Changed after the screen opens, so that pause stores it with the session.
        Settings.Current.gravity = true
        first.pause()

        // Cleared before the second open. Gravity being true afterwards shows it came from the
        // saved session, while speed and colour count come from preset 2.
        Settings.Current.gravity = false
        PlayerSettings.prefs().setFluidPreset(2)
        Robolectric.buildActivity(Fluid::class.java).setup()
        assertTrue(Settings.Current.gravity)
        assertEquals(Preset.getPresets()[2].settings.speed, Settings.Current.speed)
        assertEquals(Preset.getPresets()[2].settings.colorCount, Settings.Current.colorCount)
    }

    @Test
    fun opensWithoutTheNativeLibraryAndHandsPauseResumeAndDestroyToTheEngine() {
        // Under Robolectric the native library fails to load, and the screen must still open.
        assertTrue(NativeInterface.loadingFailed)
        val controller = Robolectric.buildActivity(Fluid::class.java).setup()
        val calls = mutableListOf<String>()
        // The engine is replaced after setup, so only the lifecycle calls that follow are
        // recorded.
        controller.get().ntv = object : NativeInterface() {
            override fun onPause() { calls += "pause" }
            override fun onResume() { calls += "resume" }
            override fun onDestroy() { calls += "destroy" }
        }
        controller.pause().resume().pause().stop().destroy()
        // stop adds no call; only pause, resume and destroy reach the engine.
        assertEquals(listOf("pause", "resume", "pause", "destroy"), calls)
    }
}

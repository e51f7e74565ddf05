/*
 * Drives the effects screen through Robolectric against an emulated equalizer whose preset names
 * and level range are set by the nested shadow. Each call to newSession attaches the shared audio
 * effects to a new session id, then pulls out the Equalizer now in use, so assertions can check
 * what reached the device rather than only what the screen shows. The one test runs in order: no
 * equalizer, then bands mode, then a preset, then back to bands. It ends with new sessions that
 * must get back the state kept in the settings.
 */
package unnamed

import android.media.audiofx.Equalizer
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.fragment.app.FragmentActivity
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Optional
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowEqualizer
import org.robolectric.shadows.ShadowToast
import siva.app.music7pro.R

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [EffectsScreenTest.PresetEqualizer::class])
class EffectsScreenTest {

    /** A device's equalizer: bands from -15 to +15 dB and three presets. */
    @Implements(Equalizer::class)
    class PresetEqualizer : ShadowEqualizer() {
        /**
         * Answers the queries that the shadowed Equalizer makes. The first int of the key selects
         * the parameter, and for a preset name the second int is the preset index.
         */
        override fun getDefaultParameter(parameter: ByteBuffer): Optional<ByteBuffer> {
            // duplicate() leaves the caller's buffer position alone. Native order matches how the
            // parameter key was packed.
            val key = parameter.duplicate().order(ByteOrder.nativeOrder())
            // Packs the values as shorts in native order, then rewinds so the reader starts at
            // byte 0.
            fun shorts(vararg values: Int) = ByteBuffer.allocate(2 * values.size).order(ByteOrder.nativeOrder())
                .apply { values.forEach { putShort(it.toShort()) }; rewind() }
            return when (key.getInt(0)) {
                // The range is in millibels, so -1500..1500 is the -15 to +15 dB given above.
                Equalizer.PARAM_LEVEL_RANGE -> Optional.of(shorts(-1500, 1500))
                Equalizer.PARAM_GET_NUM_OF_PRESETS -> Optional.of(shorts(PRESETS.size))
                // The name is returned with a terminating NUL, since the reader takes it as a
                // C-style string. An index past PRESETS throws.
                Equalizer.PARAM_GET_PRESET_NAME -> Optional.of(ByteBuffer.wrap((PRESETS[key.getInt(4)] + "\u0000").toByteArray()))
                // Every band and the current preset start at 0. Preset 0 is "Normal", so nothing
                // looks chosen at first.
                Equalizer.PARAM_BAND_LEVEL, Equalizer.PARAM_CURRENT_PRESET -> Optional.of(shorts(0))
                else -> super.getDefaultParameter(parameter)
            }
        }
    }

    private val roots = ComposeRoots()
    /**
     * Only built here; the test calls setup() itself after clearing the equalizer data.
     */
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java)
    private fun text(id: Int) = RuntimeEnvironment.getApplication().getString(id)

    @Before
    fun setUp() = freshPreferences()

    @After
    fun tearDown() {
        roots.close()
        activity.destroy()
        // Runs what the teardown posted to the main looper before the next test starts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The player's session changes: the equalizer moves to a new session. */
    private fun newSession(): Equalizer {
        // The pre-increment gives each call a session id not used before (101, 102, ...), so the
        // effects always see a change of session.
        AudioEffects.get().attach(++session)
        roots.idle()
        // Reads the private field by reflection. Asserts can then check levels and presets on the
        // very Equalizer bound to the session.
        return AudioEffects::class.java.getDeclaredField("equalizer").apply { isAccessible = true }
            .get(AudioEffects.get()) as Equalizer
    }

    /**
     * Opens a dropdown by tapping the text it shows now, then taps the entry.
     */
    private fun choose(shown: String, entry: String) {
        roots.click(shown)
        roots.click(entry)
    }

    /**
     * Only sliders expose SetProgress, so the count equals the number of bands.
     */
    private fun sliders() = roots.nodes().filter { SemanticsActions.SetProgress in it.config }

    @Test
    fun theEffectsScreenShowsTheSessionsEqualizerAndKeepsPresetAndBands() {
        // Null data stands for a device without an equalizer.
        AudioSessionManager.equalizerData.value = null
        activity.setup().get().supportFragmentManager.beginTransaction()
            .add(android.R.id.content, FragEffects.newInstance()).commitNow()
        roots.idle()
        // No equalizer data on a device without an equalizer.
        roots.click(text(R.string.feature_not_supported))
        assertEquals(text(R.string.please_activate_release), ShadowToast.getTextOfLatestToast())

        // The cover over the bands is clickable but has no text and no children, which sets it
        // apart from buttons and list entries.
        fun dimmed() = roots.nodes().filter {
            SemanticsActions.OnClick in it.config && SemanticsProperties.Text !in it.config && it.children.isEmpty()
        }
        var eq = newSession()
        assertEquals(5, sliders().size)
        // Data that comes with the bands mode leaves the bands free.
        assertEquals(emptyList<Any>(), dimmed())
        choose(text(R.string.equalizer_band), "Rock")
        // "Rock" is index 1 in PRESETS, so the device's current preset becomes 1.
        assertEquals(1.toShort(), eq.currentPreset)
        // A preset dims the bands: a tap on them only toasts.
        val dimmed = dimmed().single()
        roots.act(dimmed, SemanticsActions.OnClick) { it() }
        assertEquals(text(R.string.equalizer), ShadowToast.getTextOfLatestToast())

        choose("Rock", text(R.string.equalizer_band))
        roots.act(sliders()[2], SemanticsActions.SetProgress) { it(0.5f) }
        // Band 2 must reach 500 on the device, and the shared data must show the same level for
        // that band only.
        assertEquals(500.toShort(), eq.getBandLevel(2))
        assertEquals(listOf<Short>(0, 0, 500, 0, 0), AudioSessionManager.equalizerData.value!!.bandLevels)

        // Each new session's equalizer gets the bands, or the preset, kept in the settings.
        freshPreferences()
        eq = newSession()
        assertEquals(500.toShort(), eq.getBandLevel(2))
        choose(text(R.string.equalizer_band), "Jazz")
        // "Jazz" is index 2. A session created after the choice starts on that preset.
        assertEquals(2.toShort(), newSession().currentPreset)
    }

    companion object {
        /**
         * The list order fixes the preset indices 0, 1 and 2 that the assertions expect.
         */
        val PRESETS = listOf("Normal", "Rock", "Jazz")
        /**
         * Lives in the companion, so ids keep rising across test instances within one run.
         */
        private var session = 100
    }
}

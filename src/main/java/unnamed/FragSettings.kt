/*
 * Builds the settings screen each time the view is created. rows() reads each current value from
 * PlayerSettings and wraps it in a row model together with the setter that stores it. DynamicUI
 * draws that list in the accent colour. Sliders and choices keep their shown value in state
 * created by MutableStateFactory, so a row shows the new value while its setter writes it to the
 * preferences. Preset.init runs with the app's assets before the fluid-preset row reads
 * Preset.getPresets().
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import com.magicfluids.Preset
import kotlin.math.roundToInt
import siva.app.music7pro.R

/**
 * The settings screen: a [DynamicUI] list of the preferences that the program reads and that no
 * other screen sets, each row by its type (a switch, a slider or a choice). A change is stored at
 * once; the parts that read it follow the next time they do.
 */
class FragSettings : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The rows are built outside setContent and captured, so recomposition reuses them instead
        // of reading the preferences again.
        val rows = rows()
        return ComposeView(inflater.context).apply {
            setContent {
                DynamicUI(
                    modifier = Modifier.fillMaxSize(),
                    contentModifier = Modifier.padding(horizontal = 16.dp),
                    listItems = rows,
                    color = AppColors.accentColor()
                )
            }
        }
    }

    private fun rows(): List<KeyedModel> {
        val p = PlayerSettings.prefs()
        Preset.init(requireContext().assets)
        // Index 0 is the "next" option and index 1 is "stop". This order matches the index that
        // the list-ended choice stores.
        val endings = listOf(getString(R.string.setting_list_ended_next), getString(R.string.setting_list_ended_stop))
        // Integer preferences pass through roundToInt, so a slider left at 4.6 stores 5. The
        // list-ended setting is stored as its index in a string, such as "1" for stop. A missing
        // or non-numeric stored value shows the first option.
        return listOf(
            ListTitleItem(R.string.settings_title),
            ListTitleItem(R.string.settings_playback, TextSize.Normal),
            SwitchItem(R.string.setting_save_playback, p.getSavePlaybackSettings(), p::setSavePlaybackSettings),
            SwitchItem(R.string.setting_skip_short, p.getSkipMusicLessThan60Sec(), p::setSkipMusicLessThan60Sec),
            SwitchItem(R.string.setting_audio_focus, p.getIsFocusEnabled(), p::setIsFocusEnabled),
            SwitchItem(R.string.setting_resume_on_focus, p.getResumeOnFocusGain(), p::setResumeOnFocusGain),
            slider(R.string.setting_resume_fade, p.getResumeCallPlaybackDuration().toFloat(), 0f..10f, 9) { p.setResumeCallPlaybackDuration(it.roundToInt()) },
            SwitchItem(R.string.setting_precise_volume, p.getPreciseVolume(), p::setPreciseVolume),
            slider(R.string.setting_volume, p.getLatestVolume().toFloat(), 0f..100f) { p.setLatestVolume(it.roundToInt()) },
            slider(R.string.setting_speed, p.getLatestPlaybackSpeed(), 0.5f..2f, 5, p::setLatestPlaybackSpeed),
            slider(R.string.setting_fast_seek, p.getFastSeek().toFloat(), 1f..30f, 28) { p.setFastSeek(it.roundToInt()) },
            choice(R.string.setting_list_ended, endings, p.getOnListEnded()?.toIntOrNull() ?: 0) { p.setOnListEnded("$it") },
            SwitchItem(R.string.setting_cover, p.getCover(), p::setCover),
            ListTitleItem(R.string.settings_screen, TextSize.Normal),
            SwitchItem(R.string.setting_full_screen, p.getFullScreen(), p::setFullScreen),
            SwitchItem(R.string.setting_hide_album_art, p.getHideAlbumArt(), p::setHideAlbumArt),
            slider(R.string.setting_visualization_pos, p.getVisualizationPos(), 0f..1f, 0, p::setVisualizationPos),
            choice(R.string.setting_fluid_preset, Preset.getPresets().map { it.name }, p.getFluidPreset(), p::setFluidPreset),
            ListTitleItem(R.string.settings_particles, TextSize.Normal),
            slider(R.string.setting_particles_count, p.getParticlesCount(), 0f..1f, 0, p::setParticlesCount),
            slider(R.string.setting_particles_speed, p.getParticlesSpeed(), 0f..0.2f, 0, p::setParticlesSpeed),
            slider(R.string.setting_particles_connectivity, p.getParticlesConnectivity(), 0f..0.3f, 0, p::setParticlesConnectivity),
            slider(R.string.setting_particles_radius, p.getParticlesRadius(), 1f..10f, 0, p::setParticlesRadius),
            slider(R.string.setting_particles_line_width, p.getParticlesLineWidth(), 0f..10f, 0, p::setParticlesLineWidth)
        )
    }

    /**
     * Wraps the starting value in observable state for the row. It passes the range, onChanged and
     * steps on to SliderItem; steps is 0 unless given.
     */
    private fun slider(title: Int, value: Float, range: ClosedFloatingPointRange<Float>, steps: Int = 0, onChanged: (Float) -> Unit) =
        SliderItem(title, MutableStateFactory.create(value), range, onChanged, steps)

    /**
     * A choice among [options], [selected] first; picking one shows it and hands on its index.
     */
    private fun choice(label: Int, options: List<String>, selected: Int, onPicked: (Int) -> Unit): DropDownItem<String> {
        // If the selected index is out of range, the row shows no option label instead of
        // throwing. For example, a stored preset index of 99 with 10 presets gives no label.
        val shown = MutableStateFactory.create(options.getOrElse(selected) { "" })
        return DropDownItem(label, shown, options, { i, option ->
            shown.value = option
            // shown.value is set first, so the row shows the choice; then the index goes to
            // onPicked, which stores it.
            onPicked(i)
        })
    }

    companion object {
        fun newInstance(): Fragment = FragSettings()
    }
}

/*
 * Builds an equalizer screen in Compose. With no equalizer data it shows only a tappable message.
 * Otherwise it stacks a curve chart of the band levels, a preset dropdown, a row of band sliders
 * and, except on Android 10, an effects panel. ScreenEqualizer owns a mode state that
 * PresetSpinner writes and that decides whether the sliders are dimmed behind an overlay. Dropdown
 * picks and applyBandLevel send changes through AudioEffectsUIHandler, and the screen reads the
 * resulting levels back from equalizerData.
 */
package unnamed

import android.content.Context
import android.os.Build
import androidx.compose.foundation.background
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import siva.app.music7pro.R

@Composable
fun Bands(
    modifier: Modifier = Modifier,
    activeColor: Color = Color.Gray,
    inactiveColor: Color = Color.DarkGray,
    equalizerData: State<EqualizerData?>,
) {
    // Derived state, so presetIndex changes only when currentPreset changes, not on every new
    // EqualizerData. A null value counts as preset 0.
    val presetIndex by remember {
        derivedStateOf<Short> { equalizerData.value?.currentPreset ?: 0 }
    }
    // With no data yet, five flat bands at level 0 are shown, so the layout still has sliders.
    val bandLevelsState = equalizerData.value?.bandLevels ?: listOf<Short>(0, 0, 0, 0, 0)
    AppLog.log("Band Levels: $bandLevelsState")
    // An empty band list draws nothing. The return comes before the remember calls below, so those
    // states are never created for it.
    if (bandLevelsState.isEmpty()) {
        return
    }
    // One list instance is handed to BandCurve and to every BandSlider. All entries start at
    // Offset.Zero and are kept in step by index.
    val xyPositionsOfBands = remember { mutableStateListOf(*Array(bandLevelsState.size) { Offset.Zero }) }
    // Remembered without keys, so its size is fixed at the first composition. A later list with
    // more bands would overflow the indexing in the effect below. Levels are kept as level / 1000,
    // so 1500 becomes 1.5f.
    val presentLvlsDbState = remember { mutableStateListOf<Float>(*bandLevelsState.map { (it / 1000f) }.toTypedArray()) }
    // Runs when the composable enters composition and again on each preset change. It overwrites
    // every slot with level / 1000.
    LaunchedEffect(key1 = presetIndex) {
        // The effect captures the band list from the composition that launched it. Level changes
        // that do not change the preset do not reset the sliders from here.
        bandLevelsState.forEachIndexed { index, band ->
            presentLvlsDbState[index] = band/1000f
        }
    }

    // The curve and the slider row are both centred in the same Box, so they overlap.
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // Drawn beneath the band sliders
        BandCurve(
            xyPositionsOfBands,
            Modifier
                .fillMaxWidth()
                .align(Alignment.Center),
            activeColor
        )


        Row(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.Center),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // With N bands the row holds N + 1 spacers. For 5 bands that is 60dp of gaps, and the
            // five sliders share the remaining width equally through weight(1f).
            Spacer(Modifier.width(10.dp))
            bandLevelsState.indices.forEach { index ->
                BandSlider(
                    index,
                    presentLvlsDbState,
                    xyPositionsOfBands,
                    Modifier
                        .weight(1f),
                    activeColor,
                    inactiveColor
                )
                Spacer(Modifier.width(10.dp))
            }
        }
    }
}

@Composable
fun Chart(
    lightGray: Color = Color.LightGray
) {
    // Reads the global AudioSessionManager state directly rather than a parameter, so it
    // recomposes when that state changes.
    val audioSpectrumState = AudioSessionManager.equalizerData.value
    // Each level is multiplied by -0.1, so 1500 becomes -150f. Canvas y grows downward, so higher
    // levels are drawn higher. Null data gives an empty list.
    val points = audioSpectrumState?.bandLevels ?.map{ (it.toFloat() * -0.1f) }?:emptyList()
    CubicChart(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = Dimens.spacing, top = Dimens.chartHeight, end = Dimens.spacing)
            .height(Dimens.chartHeight)
            .background(Color.Transparent),
        color = lightGray,
        yPoints = points
    )
}

@Composable
fun CubicChart(
    modifier: Modifier = Modifier,
    color: Color = Color.Green,
    yPoints: List<Float>,
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        Canvas(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
        ) {
            // Points are spread evenly from x = 0 to the full width. For example, a width of 400px
            // with 5 points places them 100px apart.
            val spacingX = (size.width - 0f) / (yPoints.size - 1)

            // Create path
            val path = Path().apply {
                // The y values are used as raw pixel offsets from the canvas top, not scaled to
                // the canvas height.
                yPoints.forEachIndexed { index, y ->
                    val x = 0f + index * spacingX
                    if (index == 0) {
                        moveTo(x, y)
                    } else {
                        val prevX = 0f + (index - 1) * spacingX
                        // Both control points sit at the horizontal midpoint, the first at the
                        // previous y and the second at the current y. For prevX 0 and x 100 both
                        // are at x 50, which gives a smooth S-shaped step that is flat at each
                        // point.
                        val controlX1 = (prevX + x) / 2f
                        val controlX2 = (prevX + x) / 2f
                        cubicTo(
                            controlX1 ,yPoints[index - 1],
                            controlX2 ,y,
                            x, y
                        )
                    }
                }
            }

            // Draw path
            drawPath(
                path = path,
                color = color,
                style = Stroke(width = Dimens.strokeWidth.toPx(), cap = StrokeCap.Round)
            )

        }
    }
}

@Composable
fun PresetSpinner(
    modifier: Modifier = Modifier,
    textColor: Color = Color.Gray,
    backgroundColor: Color,
    isRainbowText: State<Boolean>,
    audioEffectsUIHandler: AudioEffectsUIHandler,
    mode: MutableState<EqualizerMode?>,
    equalizerData: State<EqualizerData?>
) {
    val context = LocalContext.current
    // This count is also the index of the extra manual-band entry appended to presetArray.
    val numberOfPresets by remember { derivedStateOf {  equalizerData.value?.presetNames?.size ?: 0} }
    val isEqualizerBand by remember { derivedStateOf { mode.value == EqualizerMode.BANDS } }
    // The initial value is computed once, because remember has no key. In BANDS mode it starts on
    // the band entry, so with 10 presets it is 10.
    var presetIndex by remember {
        mutableIntStateOf(when(equalizerData.value?.mode){
            EqualizerMode.BANDS -> numberOfPresets
            EqualizerMode.PRESET -> equalizerData.value?.currentPreset?.toInt() ?: 0
            else -> 0
        })
    }
    // In band mode the dropdown always shows the last entry, whatever presetIndex holds.
    val displayingPresetIndex by remember { derivedStateOf {
        if(isEqualizerBand) numberOfPresets else presetIndex
    } }
    AppLog.debug { "Displaying Equalizer Preset : $displayingPresetIndex || ${equalizerData.value?.currentPreset}" }
    // The list holds numberOfPresets + 1 entries: the preset names followed by the band label.
    val presetArray = (equalizerData.value?.presetNames?.toList() ?: emptyList()) + stringResource(R.string.equalizer_band)
    Row(modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(Dimens.spacing)) {
        C_Title(
            text = stringResource(R.string.spinner),
            color = textColor
        )
        //Selection of selected item from presets
        dropDown(
            Modifier,
            Modifier,
            Modifier.background(backgroundColor),
            presetArray
                [displayingPresetIndex],
            presetArray,
            { _, index ->
                presetIndex = index
                // The entry after the presets switches to manual bands
                if (index == numberOfPresets) {
                    mode.value = EqualizerMode.BANDS
                    // The mode is set locally before the handler call, so the sliders are
                    // un-dimmed without waiting for new data.
                    audioEffectsUIHandler.enableBands(context)
                } else {
                    mode.value = EqualizerMode.PRESET
                    // The dropdown position is used directly as the preset number.
                    audioEffectsUIHandler.applyPreset(context, index.toShort())
                }
            },
            textColor,
            isRainbowText.value,
        ) {
            ConditionalText(
                text = it,
                color = textColor,
                singleLine = isRainbowText.value
            )
        }
    }
}

@Composable
fun ScreenEqualizer(
    activeColor: Color,
    inactiveColor: Color,
    isRainbowText: State<Boolean>,
    audioEffectsUIHandler: AudioEffectsUIHandler,
    equalizerData: State<EqualizerData?>,
    isError: State<Boolean>
) {
    // The key is the null check, so the mode is re-read from the data only when the data switches
    // between null and present. Otherwise the spinner's writes persist across recompositions.
    val mode = remember(equalizerData.value == null) { mutableStateOf(equalizerData.value?.mode) }
    val context = LocalContext.current
    Column(
        modifier = Modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // This branch shows which message to display from isError. Tapping anywhere shows a toast.
        if(equalizerData.value == null){
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .clickable {
                        ToastUtils.show(context, R.string.please_activate_release)
                    },
                contentAlignment = Alignment.Center
            ){
                ConditionalText(
                    modifier = Modifier
                        .padding(Dimens.padding)
                        .fillMaxWidth(),
                    text = stringResource(if(isError.value) R.string.feature_not_supported else R.string.effects_processing_detected_on_a_higher_priority_audio_session),
                    color = activeColor,
                    fontSize = Dimens.textSize,
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Center,
                    singleLine = isRainbowText.value
                )
            }
        }else  {
            Chart(activeColor)
            PresetSpinner(
                Modifier
                    .padding(horizontal = Dimens.spacing, vertical = Dimens.padding)
                    .fillMaxWidth(0.8f),
                activeColor,
                inactiveColor,
                isRainbowText,
                audioEffectsUIHandler,
                mode,
                equalizerData
            )
            SpaceGap(
                Modifier.height(Dimens.spacing)
            )
            // PRESET mode and a null mode both take this branch. The sliders are drawn full size
            // beneath a translucent overlay that takes taps and shows a toast instead.
            if(mode.value != EqualizerMode.BANDS){
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    contentAlignment = Alignment.TopStart
                ) {
                    val toastContext = LocalContext.current
                    Bands(
                        Modifier.fillMaxSize(),
                        activeColor,
                        inactiveColor,
                        equalizerData
                    )
                    // Dimmed overlay while a preset is active
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(Color.DarkGray.copy(alpha = 0.8f))
                            .rippleClickable {
                                ToastUtils.show(toastContext, R.string.equalizer)
                            }
                    )
                }
            } else {
                // Only in BANDS mode are the sliders reachable without the overlay.
                Bands(
                    Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    activeColor,
                    inactiveColor,
                    equalizerData
                )
            }
            // The check is an exact match, so only Android 10 omits the effects panel and shows a
            // bottom spacer instead. Every other version shows the panel between gaps.
            if(Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                Spacer(modifier = Modifier.height(Dimens.bottomSpace))
            } else {
                SpaceGap(
                    Modifier.height(Dimens.spacing)
                )
                EffectsPanel(
                    modifier = Modifier
                        .fillMaxWidth(),
                    textColor = activeColor,
                    backgroundColor = inactiveColor
                )
                SpaceGap(
                    Modifier.height(Dimens.spacing)
                )
            }
        }
    }
}

fun applyBandLevel(
    band: Float,
    index: Int,
    presentLvlsDbState: SnapshotStateList<Float>,
    equalizerData: EqualizerData,
    audioEffectsUIHandler: AudioEffectsUIHandler,
    context: Context
): BandUpdate {
    // The lambda's band parameter shadows the function's band, so this loop copies the stored
    // levels, each divided by 1000. The state list must have at least as many slots as bandLevels,
    // and index must be within bandLevels.
    equalizerData.bandLevels.forEachIndexed { i, band ->
        presentLvlsDbState[i] = band/1000f
    }
    // Here band is the new value on the /1000 scale, written over the slot that was just reset.
    presentLvlsDbState[index] = band
    // The value is scaled back and truncated. For example, 1.5f becomes 1500, and 1.2345f becomes
    // 1234.
    val toShort = (band * 1000).toInt().toShort()
    // Only the one band differs from the stored levels in the list sent to the handler. The
    // handler's BandUpdate is returned unchanged to the caller.
    return audioEffectsUIHandler.setBandLevels(
        context,
        equalizerData.bandLevels.toMutableList().also { it[index] = toShort }
    )
}

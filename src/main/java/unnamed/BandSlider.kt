/*
 * Renders one equalizer band as a vertical slider and reports where its thumb sits. The range
 * comes from the published EqualizerData, in the same units as levels. A LaunchedEffect recomputes
 * the thumb centre whenever the box bounds or the level change, so BandCurve follows both a drag
 * and a relayout. Changes go to the shared AudioEffects instance, which saves them and applies
 * them to the live equalizer.
 */
package unnamed

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.layout
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Constraints

/**
 * The upright slider of band [index] of the session's equalizer. Its level is levels[index]
 * (millibels / 1000); moving it sets the band through [applyBandLevel], and the thumb's centre (in
 * root coordinates) goes into positions[index] for [BandCurve].
 */
@Composable
fun BandSlider(
    index: Int,
    levels: SnapshotStateList<Float>,
    positions: SnapshotStateList<Offset>,
    modifier: Modifier = Modifier,
    activeColor: Color,
    inactiveColor: Color
) {
    // Nothing renders until AudioEffects has published data; the slider appears on the next
    // recomposition after it does.
    val data = AudioSessionManager.equalizerData.value ?: return
    val context = LocalContext.current
    val min = data.levelRange.first() / 1000f
    val max = data.levelRange.last() / 1000f
    var bounds by remember { mutableStateOf(Rect.Zero) }
    LaunchedEffect(bounds, levels[index]) {
        // The level maps onto the box height from the bottom. With a range of -15..15 and a level
        // of 7.5, the fraction is 0.75, so the thumb sits a quarter of the height below the top.
        // An empty range centres the thumb.
        val fraction = if (max > min) (levels[index] - min) / (max - min) else 0.5f
        positions[index] = Offset(bounds.center.x, bounds.bottom - fraction * bounds.height)
    }
    // The bounds are in root coordinates, the same space BandCurve subtracts its origin from.
    Box(modifier.fillMaxHeight().onGloballyPositioned { bounds = it.boundsInRoot() }) {
        Slider(
            value = levels[index],
            onValueChange = { applyBandLevel(it, index, levels, data, AudioEffects.get(), context) },
            valueRange = min..max,
            colors = SliderDefaults.colors(
                thumbColor = activeColor,
                activeTrackColor = activeColor,
                inactiveTrackColor = inactiveColor
            ),
            // Turned a quarter left, so that the lowest level is at the bottom.
            modifier = Modifier
                .graphicsLayer { rotationZ = 270f; transformOrigin = TransformOrigin(0f, 0f) }
                .layout { measurable, constraints ->
                    val placeable = measurable.measure(
                        Constraints(constraints.minHeight, constraints.maxHeight, constraints.minWidth, constraints.maxWidth)
                    )
                    // Swaps the axes: the slider is measured with the height constraints as its
                    // width and reports its size swapped, so the parent sees an upright box. Its
                    // placement is offset by its width to make up for the turn about its top-left
                    // corner.
                    layout(placeable.height, placeable.width) { placeable.place(-placeable.width, 0) }
                }
        )
    }
}

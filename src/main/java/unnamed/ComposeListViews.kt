package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import kotlinx.coroutines.flow.StateFlow
import kotlin.math.roundToInt
import kotlin.ranges.ClosedFloatingPointRange

@Composable
fun SliderRow(
    modifier: Modifier = Modifier,
    slider: SliderItem,
    color: Color,
    boldText: Boolean = false
) {
    // The flow's current value is read on every recomposition, but below it only seeds the saved
    // slider state.
    val value = slider.valueFlow().collectAsState().value
    // Saved across configuration changes, so after the first composition the thumb follows drags,
    // not later values from the flow.
    var sliderValue by rememberSaveable { mutableFloatStateOf(value) }
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        ConditionalText(text = stringResource(slider.titleRes()), color = color, singleLine = boldText)
        Slider(
            value = sliderValue,
            onValueChange = {
                sliderValue = it
                slider.onValueChanged()(it)
            },
            valueRange = slider.valueRange(),
            steps = slider.steps(),
            modifier = Modifier.weight(1f),
            colors = SliderDefaults.colors(
                thumbColor = colorResource(id = ThemeColorIds.primary),
                activeTrackColor = colorResource(id = ThemeColorIds.primary),
                inactiveTrackColor = Color.Gray
            )
        )
        // Resource and flow descriptions are independent; when both are present both are shown,
        // resource first.
        if (slider.descriptionRes() != null) {
            ConditionalText(
                text = stringResource(id = slider.descriptionRes()!!),
                color = color,
                modifier = Modifier.padding(start = Dimens.smallPadding()),
                singleLine = boldText
            )
        }
        if (slider.descriptionFlow() != null) {
            ConditionalText(
                text = slider.descriptionFlow()!!.collectAsState().value,
                color = color,
                modifier = Modifier.padding(start = Dimens.smallPadding()),
                singleLine = boldText,
            )
        }
    }
}

@Composable
fun LabeledSlider(
    modifier: Modifier = Modifier,
    title: String,
    color: Color = Color.Black,
    value: Float,
    valueRange: ClosedFloatingPointRange<Float>,
    label: StateFlow<String>? = null,
    steps: Int = 0,
    boldText: Boolean = false,
    formatter: ((Float) -> String)? = null,
    onValueChanged: (Float) -> Unit
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Starts as the formatter's output, as it shows after
        // the first drag.
        val text = rememberSaveable { mutableStateOf(formatter?.invoke(value) ?: value.roundToInt().toString()) }
        // Like the text, this is seeded once from value, so later changes to the value parameter
        // do not move the thumb.
        val sliderState = rememberSaveable { mutableStateOf(value) }
        var sliderValue by sliderState

        ConditionalText(text = title, color = color, singleLine = boldText)

        Slider(
            value = sliderValue,
            // With a formatter the slider tracks its own value and keeps the formatted text in sync.
            onValueChange = if (formatter != null) remember(sliderState, text, formatter, onValueChanged) {
                { newValue: Float ->
                    sliderValue = newValue
                    text.value = formatter(newValue)
                    onValueChanged.invoke(newValue)
                }
            } else { newValue: Float -> sliderValue = newValue; onValueChanged(newValue) },
            valueRange = valueRange,
            steps = steps,
            modifier = Modifier.weight(1f),
            colors = SliderDefaults.colors(
                thumbColor = colorResource(id = ThemeColorIds.primary),
                activeTrackColor = colorResource(id = ThemeColorIds.primary),
                inactiveTrackColor = Color.Gray
            )
        )

        label?.let {
            ConditionalText(
                text = it.collectAsState().value,
                color = color,
                singleLine = boldText,
            )
        }

        // The text state is only displayed when a formatter is given.
        if (formatter != null) ConditionalText(text = text.value, color = color, singleLine = boldText)
    }
}

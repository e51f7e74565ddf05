/*
 * Composable rows for list screens: sliders with a title and trailing text, wrapped text items, up
 * to three weighted buttons, plain titles, and a centered screen title with icon buttons at either
 * side. Each function reads an item object or plain arguments, resolves string and drawable
 * resource ids, and hands the pieces to shared text, button and spacing composables. The two
 * slider rows keep the thumb position in saved local state seeded from the incoming value. On each
 * drag they update that state first and then pass the new position to the caller's callback.
 * Buttons and icons come from text/click or icon/click pairs and only appear when both halves are
 * non-null.
 */
package unnamed

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.IconButton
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt
import kotlin.ranges.ClosedFloatingPointRange
import kotlinx.coroutines.flow.StateFlow

/**
 * Renders a SliderItem as a title, a slider and optional description texts; the boldText flag is
 * passed on as each text's singleLine argument.
 */
@Composable
fun SliderRow(
    modifier: Modifier = Modifier,
    slider: SliderItem,
    color: Color,
    boldText: Boolean = false
) {
    // The flow's current value only seeds sliderValue below, because rememberSaveable runs its
    // initializer once; later emissions recompose this function, but the thumb keeps following the
    // local state.
    val value = slider.valueFlow().collectAsState().value
    var sliderValue by rememberSaveable { mutableFloatStateOf(value) }
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        ConditionalText(text = stringResource(slider.titleRes()), color = color, singleLine = boldText)
        // onValueChanged() returns the handler, which is invoked with the new position after the
        // local state has moved the thumb; the range and step count also come from the item.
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
        // The resource description and the flow description are checked separately, so an item
        // that supplies both shows two trailing texts, with the resource text first.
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

/**
 * A slider row driven by plain parameters instead of an item: title, slider, then an optional
 * collected label and, when a formatter is given, the formatted value.
 */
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
        // value only seeds this saved state, so passing a different value later does not move the
        // thumb; only drags do.
        val sliderState = rememberSaveable { mutableStateOf(value) }
        var sliderValue by sliderState

        ConditionalText(text = title, color = color, singleLine = boldText)

        // The formatter handler is remembered against its four captured values, so Slider gets the
        // same lambda until one of them changes; the plain handler is rebuilt on each composition
        // and never touches text.
        Slider(
            value = sliderValue,
            // With a formatter the slider tracks its own value and keeps the formatted text in sync.
            onValueChange = if (formatter != null) remember(sliderState, text, formatter, onValueChanged) {
                { newValue: Float ->
                    sliderValue = newValue
                    // Keeping text in step here is what makes the trailing value follow the thumb;
                    // for example, a formatter that returns it.toInt() plus "%" turns a drag to
                    // 42.7 into "42%".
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

        // The label flow is collected in each composition where it is non-null and is shown
        // between the slider and the formatted value.
        label?.let {
            ConditionalText(
                text = it.collectAsState().value,
                color = color,
                singleLine = boldText,
            )
        }

        // The formatted text is drawn last, after any label, and only when a formatter exists.
        if (formatter != null) ConditionalText(text = text.value, color = color, singleLine = boldText)
    }
}

/**
 * A text item whose vertical padding, size, weight and alignment come from its fields: isLarge
 * picks paddingLarge over paddingSmall, and isBold picks SemiBold over Normal.
 */
@Composable
fun C_ListTextWrap(
    modifier: Modifier = Modifier,
    listTextWrap: ListTextWrapItem,
    color: Color = Color.Black,
    singleLine: Boolean = false
) {
    ConditionalText(
        modifier.padding(vertical = if (listTextWrap.isLarge) Dimens.paddingLarge else Dimens.paddingSmall).condition(
            listTextWrap.onClick != null
        ) {
            // The lambda reads onClick again with a safe call, so if it is null when the click
            // happens, nothing runs.
            clickable(onClick = { listTextWrap.onClick?.invoke() })
        },
        stringResource(id = listTextWrap.textRes),
        color = color,
        fontSize = resolveTextSize(listTextWrap.textSize),
        fontWeight = if (listTextWrap.isBold) FontWeight.SemiBold else FontWeight.Normal,
        textAlign = resolveTextAlign(listTextWrap.textAlign),
        singleLine = singleLine
    )
}

/**
 * enabledButton is handed to each button as its rainbow-text flag.
 */
@Composable
fun C_ListThreeButtons(
    modifier: Modifier = Modifier,
    listThreeButtons: ListThreeButtons, spacing: Dp = 0.dp, enabledButton: Boolean = false
) {
    // Each shown button has weight 1f, so the shown buttons share the row width equally; for
    // example, two buttons each take half of what the gaps leave.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(spacing),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (listThreeButtons.leftBtnText != null && listThreeButtons.leftBtnClick != null) {
            ComposeButton(
                Modifier.weight(1f),
                onClick = listThreeButtons.leftBtnClick,
                listThreeButtons.leftBtnText,
                enabled = enabledButton
            )
            // This gap follows the left button even when neither later button is shown, and
            // spacedBy(spacing) also puts spacing between the gap and its neighbours.
            SpaceGap(Modifier.height(Dimens.buttonSpacing))
        }
        if (listThreeButtons.middleBtnText != null && listThreeButtons.middleBtnClick != null) {
            ComposeButton(
                Modifier.weight(1f),
                onClick = listThreeButtons.middleBtnClick,
                listThreeButtons.middleBtnText,
                enabled = enabledButton
            )
            // Like the left button, the middle button is followed by a gap whether or not the
            // right button is shown.
            SpaceGap(Modifier.height(Dimens.buttonSpacing))
        }

        if (listThreeButtons.rightBtnText != null && listThreeButtons.rightBtnClick != null) {
            ComposeButton(
                Modifier.weight(1f),
                onClick = listThreeButtons.rightBtnClick,
                listThreeButtons.rightBtnText,
                enabled = enabledButton
            )
        }
    }
}

/**
 * Resolves the item's string and text size and passes them to C_Title.
 */
@Composable
fun C_ListTitle(
    modifier: Modifier = Modifier,
    listTitle: ListTitleItem,
    singleLine: Boolean = false, color: Color
) {
    C_Title(
        modifier,
        stringResource(id = listTitle.textRes),
        color,
        fontSize = resolveTextSize(listTitle.textSize),
        singleLine = singleLine
    )
}

/**
 * A screen header: a centered title with a Row of icon buttons laid over it in the same Box, with
 * one icon at the start and up to two at the end.
 */
@Composable
fun C_List_Title_Back(
    modifier: Modifier = Modifier,
    listTitleBack: ListTitleBackItem, color: Color? = null
) {

    Box(
        modifier = modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        // The title is limited to half the width when the second icon is shown and to 70 percent
        // otherwise, leaving room at the sides for icons; the third icon does not change this
        // width.
        if (listTitleBack.secondIcon != null && listTitleBack.secondClick != null) {
            screenTitle(
                Modifier.fillMaxWidth(0.5f), stringResource(id = listTitleBack.titleRes),
                color, textAlign = TextAlign.Center,
            )

        } else {
            screenTitle(
                Modifier.fillMaxWidth(0.7f), stringResource(id = listTitleBack.titleRes),
                color, textAlign = TextAlign.Center,
            )
        }
        // Content in a row at the start and end
        Row(
            modifier = Modifier.padding(horizontal = Dimens.paddingLarge),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Back icon aligned left
            if (listTitleBack.firstIcon != null && listTitleBack.firstClick != null) {
                IconButton(
                    onClick = listTitleBack.firstClick,
                    modifier = Modifier.wrapContentSize(),
                    content = {
                        DrawableImage(
                            drawableRes = listTitleBack.firstIcon,
                            color = color
                        )
                    }
                )

            }

            // The weighted gap takes the width the Row has left over, which pushes the second and
            // third icons to the end edge.
            SpaceGapWidth(Modifier.weight(1f))
            if (listTitleBack.secondIcon != null && listTitleBack.secondClick != null) {
                IconButton(
                    onClick = listTitleBack.secondClick,
                    content = {
                        DrawableImage(
                            drawableRes = listTitleBack.secondIcon,
                            color = color
                        )
                    }
                )
                // Each end icon is followed by a fixed 20.dp gap, so the last shown icon sits
                // 20.dp plus paddingLarge from the end.
                SpaceGapWidth(Modifier.width(20.dp))
            }
            if (listTitleBack.thirdIcon != null && listTitleBack.thirdClick != null) {
                IconButton(
                    onClick = listTitleBack.thirdClick,
                    content = {
                        DrawableImage(
                            drawableRes = listTitleBack.thirdIcon,
                            color = color
                        )
                    }
                )
                SpaceGapWidth(Modifier.width(20.dp))
            }
        }
    }
}

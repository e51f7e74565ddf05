/*
 * Provides Compose building blocks for settings-style list screens: a card that lays out a
 * LanguageCard's entries, a color-picker row, switch rows and a labelled dropdown. Most text goes
 * through ConditionalText, which picks rainbowText or StyledText from its singleLine flag.
 * StyledText wraps Material Text and takes its default size from AppTheme settings. Expansion of
 * the dropdown and the checked state of ListSwitch live in rememberSaveable, so they survive
 * configuration changes. Selections and toggles leave through callbacks on DropDownItem,
 * SwitchItem and ChooseColorItem.
 */
package unnamed

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchColors
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import siva.app.music7pro.R

/**
 * Renders the header, then the items, then the sub items, all through ComposeListItem with the
 * same color. modifier styles the inner Column, not the outer container. itemModifier applies to
 * the header and items, and subItemModifier only to sub items.
 */
@Composable
fun C_ListCard(
    modifier: Modifier = Modifier,
    itemModifier: Modifier = Modifier,
    subItemModifier: Modifier = Modifier,
    cardItem: LanguageCard,
    color: Color
) {
    // The container always gets the top padding and full width, whatever modifier the caller
    // passes.
    C_CardContainer(modifier = Modifier.padding(top = Dimens.cardTopPadding()).fillMaxWidth()) {
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // A null header draws nothing, and the items start at the top of the card.
            cardItem.header()?.let {
                ComposeListItem(
                    item = it,
                    color = color,
                    contentModifier = itemModifier
                )
            }
            // Items are drawn in list order, and an empty list adds nothing.
            cardItem.items().forEach {
                ComposeListItem(
                    item = it,
                    color = color,
                    contentModifier = itemModifier
                )
            }
            // Sub items are grouped in a lightly tinted, rounded box
            if (cardItem.subItems().isNotEmpty()) {
                // The box is drawn only when there is at least one sub item, so an empty list
                // leaves no tinted gap.
                Column(
                    modifier = Modifier.background(
                        color = Color.LightGray.copy(alpha = 0.1f),
                        shape = RoundedCornerShape(Dimens.cornerRadius())
                    ),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    cardItem.subItems().forEach {
                        ComposeListItem(
                            item = it,
                            color = color,
                            contentModifier = subItemModifier
                        )
                    }
                }
            }
        }
    }
}


/**
 * The default for rainbow is read from PlayerSettings prefs each time the caller omits it. It is
 * passed on as the title's singleLine flag. With a title resource the row holds the title and the
 * picker button; without one, only the bare button is drawn.
 */
@Composable
fun C_ListChooseColor(
    modifier: Modifier,
    item: ChooseColorItem,
    color: Color,
    rainbow: Boolean = PlayerSettings.prefs().getRainbowText()
) {
    // titleRes() is called again inside the branch, and the !! there relies on this check.
    if (item.titleRes() != null) {
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the title the width left over by the button, so the button sits at
            // the right end.
            C_Title(
                text = stringResource(item.titleRes()!!),
                modifier = Modifier.weight(1f),
                color = color,
                singleLine = rainbow
            )
            // A null onClick becomes an empty lambda, so the button still shows and takes clicks
            // but does nothing.
            IconButton(
                onClick = item.onClick() ?: {},
                modifier = Modifier.size(Dimens.iconButtonSize())
            ) {
                // The tint comes from collecting selectedColor(), so the icon recolors whenever
                // that flow emits. The value is converted with toInt() and read by Color(Int) as a
                // packed ARGB int.
                Icon(
                    painter = painterResource(R.drawable.ic_choose_color),
                    contentDescription = null,
                    tint = Color(item.selectedColor().collectAsState().value.toInt())
                )
            }
        }
    } else {
        // Without a title, the same button and tint are drawn on their own, and modifier goes
        // unused.
        IconButton(
            onClick = item.onClick() ?: {},
            modifier = Modifier.size(Dimens.iconButtonSize())
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_choose_color),
                contentDescription = null,
                tint = Color(item.selectedColor().collectAsState().value.toInt())
            )
        }
    }
}


/**
 * When rainbow is true, rainbowText gets only modifier and text, so color and align are ignored.
 */
@Composable
fun C_ListDescription(
    modifier: Modifier = Modifier,
    text: String,
    color: Color = Color.Black,
    rainbow: Boolean = false,
    align: TextAlign? = null
) {
    if (rainbow) {
        rainbowText(modifier, text = text)
    } else {
        StyledText(modifier, text = text, color = color, align = align)
    }
}

/**
 * The switch is hoisted and only reads checkedState.value. Unless onCheckedChange updates that
 * State, a tap leaves the switch unchanged.
 */
@Composable
fun SwitchRow(
    modifier: Modifier = Modifier,
    title: String,
    color: Color = Color.Black,
    checkedState: State<Boolean>,
    height: Dp = 10.dp,
    switchModifier: Modifier = Modifier,
    highlighted: Boolean = false,
    onCheckedChange: (Boolean) -> Unit
): Unit {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the title all the width the switch leaves, which pins the switch to the
        // right end. highlighted is passed on as the title's singleLine flag.
        C_Title(
            text = title,
            color = color,
            modifier = Modifier.weight(1f),
            singleLine = highlighted
        )
        // height is chained after switchModifier, so it overrides any height the caller set there.
        Switch(
            checked = checkedState.value,
            onCheckedChange = onCheckedChange,
            modifier = switchModifier.height(height),
            colors = switchColorsFromTheme()
        )
    }
}

/**
 * Tints the checked track with the accent color at 90% alpha and the unchecked track light gray at
 * 70%. All other switch colors keep SwitchDefaults values.
 */
@Composable
private fun switchColorsFromTheme(): SwitchColors {
    return SwitchDefaults.colors(
        checkedTrackColor = AppColors.accentColor().copy(alpha = 0.9f),
        uncheckedTrackColor = Color.LightGray.copy(alpha = 0.7f),
    )
}

/**
 * All defaults are evaluated during composition, so the text size follows the current
 * textSizeIndex through pickTextSizeByIndex. The explicit fontSize, weight and family take
 * priority over the matching values in style. The defaults Int.MAX_VALUE and Clip mean no line
 * limit.
 */
@Composable
fun StyledText(
    modifier: Modifier = Modifier,
    text: String,
    color: Color = ColorDefaults.textColor(),
    style: TextStyle = MaterialTheme.typography.bodyMedium,
    family: FontFamily? = FontFamily.Default,
    fontSize: TextUnit = pickTextSizeByIndex(AppTheme.settings().textSizeIndex),
    weight: FontWeight? = FontWeight.Normal,
    align: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip
) {
    Text(
        text = text,
        modifier = modifier,
        color = color,
        fontSize = fontSize,
        fontWeight = weight,
        fontFamily = family,
        textAlign = align,
        maxLines = maxLines,
        overflow = overflow,
        style = style
    )
}

/**
 * textAlign defaults to Left here, unlike the null default of align in StyledText.
 */
@Composable
fun ConditionalText(
    modifier: Modifier = Modifier,
    text: String,
    color: Color = ColorDefaults.textColor(),
    style: TextStyle = MaterialTheme.typography.bodyMedium,
    fontFamily: FontFamily = FontFamily.Default,
    fontSize: TextUnit = pickTextSizeByIndex(AppTheme.settings().textSizeIndex),
    fontWeight: FontWeight = FontWeight.Normal,
    textAlign: TextAlign = TextAlign.Left,
    singleLine: Boolean,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip
) {
    // The rainbow variant ignores color and style.
    if (singleLine) {
        // The rainbow path passes all layout and font arguments on, so only the look of the glyph
        // colors differs between the two branches.
        rainbowText(
            text = text,
            modifier = modifier,
            fontFamily = fontFamily,
            fontSize = fontSize,
            fontWeight = fontWeight,
            textAlign = textAlign,
            maxLines = maxLines,
            overflow = overflow
        )
    } else
        StyledText(
            text = text,
            color = color,
            style = style,
            modifier = modifier,
            family = fontFamily,
            fontSize = fontSize,
            weight = fontWeight,
            align = textAlign,
            maxLines = maxLines,
            overflow = overflow
        )
}

/**
 * Shows a label and an outlined button holding the current selection. Pressing the button toggles
 * a saveable isExpanded flag that opens a menu of listDropDown.items. Each item is drawn by
 * composeBlock. wrap is forwarded as the singleLine flag of both the label and the button text.
 */
@Composable
fun <T> ListDropDown(
    modifier: Modifier = Modifier,
    dropDownModifier: Modifier = Modifier,
    dropDownMenuItemModifier: Modifier = Modifier,
    listDropDown: DropDownItem<T>,
    color: Color = Color.Black,
    wrap: Boolean = false,
    composeBlock: @Composable (T) -> Unit,
) {
    // The menu starts closed and stays open or closed across recreation.
    var isExpanded by rememberSaveable { mutableStateOf(false) }
    Row(
        modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // The label comes from labelRes; wrap true routes it to rainbowText.
        ConditionalText(text = stringResource(listDropDown.labelRes), color = color, singleLine = wrap)
        // The button toggles rather than only opens, so a second press closes the menu. Its border
        // uses the text color at 70% alpha.
        OutlinedButton(
            onClick = { isExpanded = !isExpanded },
            modifier = Modifier.padding(start = Dimens.startPadding()),
            border = BorderStroke(width = Dimens.borderWidth(), color = color.copy(alpha = 0.7f))
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center,
            ) {
                // The shown text is collected from selectedFlow, so it changes only when that flow
                // emits. The menu itself never writes it.
                C_Title(
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = Dimens.startPadding()),
                    text = listDropDown.selectedFlow.collectAsState().value,
                    color = color,
                    fontSize = Dimens.letterSpacing(),
                    textAlign = TextAlign.Center,
                    singleLine = wrap
                )
                Icon(
                    Icons.Default.ArrowDropDown,
                    tint = color,
                    contentDescription = null
                )
            }
        }
    }
    // The horizontal offset uses integer division before conversion: on a 365 dp wide screen, 365
    // / 6 = 60, giving 60.dp.
    DropdownMenu(
        expanded = isExpanded,
        onDismissRequest = { isExpanded = false },
        modifier = dropDownModifier,
        // Shifted right by a sixth of the screen width
        offset = DpOffset(
            x = (LocalConfiguration.current.screenWidthDp / 6).dp,
            y = Dimens.menuOffset()
        ),
    ) {
        // The index passed to the callbacks is the item's position in items. The optional
        // onItemClick runs before onSelected, and the menu closes only after both return.
        listDropDown.items.forEachIndexed { index, item ->
            DropdownMenuItem(
                text = { composeBlock(item) },
                onClick = {
                    listDropDown.onItemClick?.invoke(index, item)
                    listDropDown.onSelected(index, item)
                    isExpanded = false
                },
                contentPadding = PaddingValues(horizontal = Dimens.menuItemPadding()),
                modifier = dropDownMenuItemModifier
            )
        }
    }
}

/**
 * Unlike SwitchRow, the checked state lives here. It is seeded from switch.initialChecked on first
 * composition and restored after recreation, so later changes to initialChecked are not shown.
 */
@Composable
fun ListSwitch(
    modifier: Modifier = Modifier,
    switchModifier: Modifier = Modifier,
    color: Color = Color.Black,
    switch: SwitchItem,
    wrap: Boolean = false
) {
    var isChecked by rememberSaveable { mutableStateOf(switch.initialChecked) }
    Row(
        modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        C_Title(
            modifier = Modifier.weight(1f),
            text = stringResource(switch.labelRes),
            color = color,
            singleLine = wrap
        )
        // The local state flips before onCheckedChange is called, so the switch moves even if the
        // callback does nothing. The checked track takes R.color.switch_track instead of the
        // accent color used by switchColorsFromTheme.
        Switch(
            modifier = switchModifier,
            checked = isChecked,
            onCheckedChange = {
                isChecked = it
                switch.onCheckedChange(it)
            },
            colors = SwitchDefaults.colors(
                checkedTrackColor = colorResource(R.color.switch_track),
            )
        )
    }
}

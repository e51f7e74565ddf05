/*
 * Provides the dashboard's small building blocks: cards, headers, icon tiles, switches, texts,
 * spacers and rows. Most of them fix widths, colours or defaults and hand the rest to shared
 * components such as C_Card, C_Title, TintedIconButton, IconText, SwitchRow and StyledText.
 * Colours come from a ThemeUiModel or from the caller. Sizes and paddings come from Dimens and
 * resolveTextSize.
 */
package unnamed

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowRight
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Switch
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

/**
 * A dashboard card: a rounded card in [cardColor] (the default tint when null) that stacks its
 * content.
 */
@Composable
fun cardContainer(modifier: Modifier = Modifier, cardColor: Color?, content: @Composable ColumnScope.() -> Unit) {
    // A null colour falls back to the same tint C_Card uses by default, so this card never ends up
    // with Color.Unspecified.
    C_Card(modifier = modifier.fillMaxWidth(), color = cardColor ?: Color.LightGray.copy(alpha = 0.2f), content = content)
}

/**
 * A card's heading: the title, then at the end, as given, an icon button ([icon], [onIconClick]),
 * a switch and the arrow that runs [onDone]. The switch shows [isEnabled] and hands a change to
 * [isConnected]; a header with a switch label ([switch]) shows that label beside its switch, and a
 * change of that switch runs [onDone]. A divider follows unless [showDivider] is false.
 */
@Composable
fun header(
    theme: ThemeUiModel,
    @StringRes title: Int,
    @DrawableRes icon: Int? = null,
    onIconClick: (() -> Unit)? = null,
    onDone: (() -> Unit)? = null,
    showDivider: Boolean = true,
    @StringRes switch: Int? = null,
    isEnabled: State<Boolean>? = null,
    isConnected: ((Boolean) -> Unit)? = null
) {
    // Read from state, so the header recomposes when the theme's primary colour changes.
    val color = theme.primaryColor.value
    Row(
        modifier = Modifier.fillMaxWidth().padding(start = Dimens.edgePadding(), top = Dimens.rowPadding(), bottom = Dimens.rowPadding()),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the title the leftover width, which pushes the icon, switch and arrow
        // to the end. Single-line follows isRainbowText.
        C_Title(
            modifier = Modifier.weight(1f),
            text = stringResource(title),
            color = color,
            fontSize = resolveTextSize(TextSize.Large),
            singleLine = theme.isRainbowText.value
        )
        // Without onIconClick, the icon button is drawn but does nothing when tapped.
        if (icon != null) TintedIconButton(
            iconRes = icon,
            contentDescription = stringResource(title),
            tint = color,
            iconModifier = Modifier.size(Dimens.iconSize()),
            onClick = onIconClick ?: {}
        )
        // In this branch, the switch's new value is discarded. It is checked only when isEnabled
        // is non-null and true. isConnected is not used, and no arrow is drawn.
        if (switch != null) {
            C_Title(text = stringResource(switch), color = color)
            Switch(checked = isEnabled?.value == true, onCheckedChange = { onDone?.invoke() })
        } else {
            // The switch appears only when isEnabled is given. If isConnected is null, Material3
            // draws it but the user cannot toggle it.
            if (isEnabled != null) Switch(checked = isEnabled.value, onCheckedChange = isConnected)
            if (onDone != null) IconButton(onClick = onDone) {
                Icon(Icons.Default.ArrowRight, contentDescription = stringResource(title), tint = color)
            }
        }
    }
    // The divider uses the title's colour at alpha 0.2.
    if (showDivider) HorizontalDivider(color = color.copy(alpha = 0.2f))
}

/**
 * A tap target of a card: the icon over its label ([titleId] or [title]), a rainbow label when
 * [isRainbowCookie]; [updatePadding] pads the icon and [updateShape] rounds the target's corners.
 */
@Composable
fun iconText(
    modifier: Modifier = Modifier,
    updatePadding: Dp? = null,
    updateShape: Dp? = null,
    @DrawableRes icon: Int,
    @StringRes titleId: Int? = null,
    title: String = "",
    color: Color,
    iconTint: Color? = null,
    isRainbowCookie: Boolean,
    onDone: () -> Unit
) {
    // updateShape clips the tap target to rounded corners; without it, modifier is used unchanged.
    // isRainbowCookie is passed to IconText as showText.
    IconText(
        modifier = updateShape?.let { modifier.clip(RoundedCornerShape(it)) } ?: modifier,
        padding = PaddingValues(updatePadding ?: Dimens.a()),
        iconResId = icon,
        textResId = titleId,
        text = title,
        textColor = color,
        iconTint = iconTint,
        showText = isRainbowCookie,
        onClick = onDone
    )
}

/** A labelled switch that shows [checked] and hands a change to [onChanged]. */
@Composable
fun switchRow(title: String, color: Color, checked: State<Boolean>, onChanged: (Boolean) -> Unit) {
    // Fills the width. The switch shows checked.value and passes each new value to onChanged.
    SwitchRow(modifier = Modifier.fillMaxWidth(), title = title, color = color, checkedState = checked, onCheckedChange = onChanged)
}

/**
 * Font size defaults to the Normal text size. A null textAlign is passed through unchanged as
 * align.
 */
@Composable
fun styledText(
    modifier: Modifier = Modifier,
    text: String,
    color: Color,
    textAlign: TextAlign? = null,
    fontSize: TextUnit = resolveTextSize(TextSize.Normal)
) {
    StyledText(modifier = modifier, text = text, color = color, fontSize = fontSize, align = textAlign)
}

/** A full-width button card. */
@Composable
fun cardButton(content: @Composable ColumnScope.() -> Unit, onClick: () -> Unit) {
    // C_CardButton already fills the width, so this card uses its default tint and zero content
    // padding.
    C_CardButton(content = content, onClick = onClick)
}

/** An icon button tinted [color], its icon sized by [size]. */
@Composable
fun iconButton(@DrawableRes icon: Int, color: Color, size: Modifier, onClick: () -> Unit) {
    // size is a whole Modifier applied to the icon, not a Dp.
    TintedIconButton(iconRes = icon, tint = color, iconModifier = size, onClick = onClick)
}

/** A screen's title bar. */
@Composable
fun toolbar(modifier: Modifier = Modifier, content: @Composable BoxScope.() -> Unit) {
    // Fills the width; content places its children with BoxScope alignment.
    Box(modifier = modifier.fillMaxWidth(), content = content)
}

@Composable
fun titleText(modifier: Modifier = Modifier, text: String, color: Color, size: TextUnit) {
    // Like styledText, but the caller must give a size and there is no alignment.
    StyledText(modifier = modifier, text = text, color = color, fontSize = size)
}

/** A soft rounded background in [color], its corners [size]. */
fun Modifier.highlight(size: Dp, color: Color): Modifier =
    background(color.copy(alpha = 0.1f), RoundedCornerShape(size)).padding(horizontal = size / 2)

/**
 * A fixed-height gap for vertical layouts.
 */
@Composable
fun verticalSpacer(height: Dp) {
    Spacer(Modifier.height(height))
}

/** A title row's icon, in its own colours. */
@Composable
fun ListTitleBack(modifier: Modifier = Modifier, @DrawableRes icon: Int) {
    // Color.Unspecified keeps the drawable's own colours. A null contentDescription means
    // accessibility services skip the icon.
    Icon(painter = painterResource(icon), contentDescription = null, modifier = modifier, tint = Color.Unspecified)
}

/** One game of the games card: its cover and name; a tap opens it. */
@Composable
fun LazyItemScope.GamesItem(state: DashboardState, item: Any) {
    // Wraps the item in a one-element list and calls the item content that PhotoItemContent
    // returns for index 0, within this scope.
    PhotoItemContent(listOf(item), state).invoke(this, 0)
}

/** The row of the dashboard's swatches and cards, spaced like the cards. */
@Composable
internal fun dashboardRow(content: @Composable () -> Unit) {
    // Children are spaced by itemPadding and centred vertically.
    Row(horizontalArrangement = Arrangement.spacedBy(Dimens.itemPadding()), verticalAlignment = Alignment.CenterVertically) { content() }
}

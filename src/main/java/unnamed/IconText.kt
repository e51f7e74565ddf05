/*
 * Composes a tappable column with an optional icon over a text, and provides helpers that turn
 * text size and alignment settings into Compose values. IconText picks its click modifier from
 * ClickModifiers by whether a long-click callback is given. It then lays out an icon, from a
 * vector or from a resource id, with ConditionalText beneath it. pickTextSizeByIndex and
 * resolveTextSize give the same size for matching choices, so a stored index and the enum give the
 * same result.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

/**
 * Only onClick is required. With every default, the call draws an empty label and no icon.
 * showText is passed on as singleLine, so true keeps the label to one line.
 */
@Composable
fun IconText(
    modifier: Modifier = Modifier,
    iconSize: Dp = Dimens.j(),
    iconModifier: Modifier? = null,
    padding: PaddingValues = PaddingValues(Dimens.a()),
    bottomPadding: Dp = Dimens.q(),
    textModifier: Modifier? = null,
    columnModifier: Modifier = Modifier,
    contentAlignment: Alignment = Alignment.Center,
    icon: ImageVector? = null,
    iconResId: Int? = null,
    textResId: Int? = null,
    text: String = "",
    textColor: Color = Color.Black,
    iconTint: Color? = null,
    onLongClick: (() -> Unit)? = null,
    showText: Boolean = false,
    onClick: () -> Unit,
    ) {
    // The Box places the column inside modifier by contentAlignment. Clicks attach to the column's
    // modifier, so any area of the Box outside the column does not respond.
    Box(
        modifier = modifier,
        contentAlignment = contentAlignment
    ) {
        // Long-click handling is only attached when a long-click callback is given
        val ntmodifier = onLongClick?.let {
            // Both branches pass columnModifier and iconSize in the same way and differ only in
            // whether onLongClick is passed.
            ClickModifiers.d(columnModifier, haptic = iconSize, onLongClick = onLongClick, onClick = onClick)
        } ?: ClickModifiers.f(columnModifier, haptic = iconSize, onClick = onClick )

        // Children stack from the top and hug the start edge, except where a child's own align
        // modifier centres it.
        Column(
            modifier = ntmodifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // icon wins over iconResId; with neither, only the text is laid out.
            if (icon != null) {
                // A non-null iconModifier replaces this whole chain, so the caller must supply
                // size, centring and padding itself. Padding comes after size, so it shrinks the
                // drawn icon inside iconSize rather than enlarging it. The tint falls back to
                // textColor so the icon matches the text.
                Icon(
                    imageVector = icon,
                    contentDescription = null,
                    modifier = iconModifier ?: Modifier
                        .size(iconSize)
                        .align(Alignment.CenterHorizontally)
                        .padding(padding)
                        .padding(bottom = bottomPadding),
                    tint = iconTint ?: textColor
                )
            } else if (iconResId != null) {
                // Same layout as the ImageVector branch, with the vector loaded from the resource
                // id during composition.
                Icon(
                    imageVector = ImageVector.vectorResource(iconResId),
                    contentDescription = null,
                    modifier = iconModifier ?: Modifier
                        .size(iconSize)
                        .align(Alignment.CenterHorizontally)
                        .padding(padding)
                        .padding(bottom = bottomPadding),
                    tint = iconTint ?: textColor
                )
            }
            // A non-null textModifier drops the horizontal centring. textResId takes priority over
            // the text string.
            ConditionalText(
                modifier = textModifier ?: Modifier.align(Alignment.CenterHorizontally),
                text = textResId?.let { stringResource(it) } ?: text,
                color = textColor,
                fontSize = Dimens.v(),
                singleLine = showText,
            )
        }
    }
}

/**
 * Indices follow resolveTextSize: 0 matches Small, 1 Normal, 2 Large; any other index, including
 * negatives, gets the Normal size.
 */
fun pickTextSizeByIndex(index: Int): TextUnit = when(index) {
    // For example, a stored index of 5 falls through to else and gets Dimens.x(), the same as
    // index 1.
    0 -> Dimens.w()
    1 -> Dimens.x()
    2 -> Dimens.z()
    else -> Dimens.x()
}

/**
 * Any TextSize value other than the three named reaches else and gets the Normal size.
 */
fun resolveTextSize(textSize: TextSize): TextUnit = when (textSize) {
    TextSize.Normal -> Dimens.x()
    TextSize.Small -> Dimens.w()
    TextSize.Large -> Dimens.z()
    else -> Dimens.x()
}

/**
 * Any other option falls back to TextAlign.Start, the same as START.
 */
fun resolveTextAlign(textAlign: TextAlignOption): TextAlign = when (textAlign) {
    TextAlignOption.START -> TextAlign.Start
    TextAlignOption.END -> TextAlign.End
    TextAlignOption.CENTER -> TextAlign.Center
    else -> TextAlign.Start
}

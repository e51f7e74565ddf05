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
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun C_ListTextWrap(
    modifier: Modifier = Modifier,
    listTextWrap: ListTextWrapItem,
    color: Color = Color.Black,
    singleLine: Boolean = false
) {
    // Vertical padding is large or small depending on isLarge.
    ConditionalText(
        modifier.padding(vertical = if (listTextWrap.isLarge) Dimens.paddingLarge else Dimens.paddingSmall).condition(
            listTextWrap.onClick != null
        ) {
            // The click reads onClick when it fires, and the clickable block is only given to
            // condition while onClick is non-null.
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
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(spacing),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A button is drawn only when both its text and its click are set. Each drawn button has
        // weight 1f, so they share the row equally: with two buttons, each gets half.
        if (listThreeButtons.leftBtnText != null && listThreeButtons.leftBtnClick != null) {
            ComposeButton(
                Modifier.weight(1f),
                onClick = listThreeButtons.leftBtnClick,
                listThreeButtons.leftBtnText,
                enabled = enabledButton
            )
            SpaceGap(Modifier.height(Dimens.buttonSpacing))
        }
        if (listThreeButtons.middleBtnText != null && listThreeButtons.middleBtnClick != null) {
            ComposeButton(
                Modifier.weight(1f),
                onClick = listThreeButtons.middleBtnClick,
                listThreeButtons.middleBtnText,
                enabled = enabledButton
            )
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
 * Unlike the other items, color has no default here and must always be passed.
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

@Composable
fun C_List_Title_Back(
    modifier: Modifier = Modifier,
    listTitleBack: ListTitleBackItem, color: Color? = null
) {

    Box(
        modifier = modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        // The Box overlays the title and the icon row, both centred. When a second icon is shown,
        // the title is cut to half the width, otherwise to 70%, so centred text stays clear of the
        // icons at the sides.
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

            // This weighted gap takes up all free width, pushing the second and third icons to the
            // end while the first icon stays at the start.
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
                // Each end icon is followed by a 20dp gap, including the last one, which keeps it
                // that far in from the row's padded edge.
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

package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import siva.app.music7pro.R

@Composable
fun C_ListCard(
    modifier: Modifier = Modifier,
    itemModifier: Modifier = Modifier,
    subItemModifier: Modifier = Modifier,
    cardItem: LanguageCard,
    color: Color
) {
    // The caller's modifier is not applied here: the outer container always gets only the top
    // padding and full width, and `modifier` goes to the inner Column.
    C_CardContainer(modifier = Modifier.padding(top = Dimens.cardTopPadding()).fillMaxWidth()) {
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // An optional header is drawn first, styled with the same itemModifier as the regular
            // items.
            cardItem.header()?.let {
                ComposeListItem(
                    item = it,
                    color = color,
                    contentModifier = itemModifier
                )
            }
            cardItem.items().forEach {
                ComposeListItem(
                    item = it,
                    color = color,
                    contentModifier = itemModifier
                )
            }
            // Sub items are grouped in a lightly tinted, rounded box
            if (cardItem.subItems().isNotEmpty()) {
                Column(
                    modifier = Modifier.background(
                        color = Color.LightGray.copy(alpha = 0.1f),
                        shape = RoundedCornerShape(Dimens.cornerRadius())
                    ),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Sub items use subItemModifier, so they can be styled apart from the main
                    // items.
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


@Composable
fun C_ListChooseColor(
    modifier: Modifier,
    item: ChooseColorItem,
    color: Color,
    showTitle: Boolean = PlayerSettings.prefs().getRainbowText()
) {
    // With a title resource, a weighted title fills the row ahead of the button; without one, only
    // the button is drawn.
    if (item.titleRes() != null) {
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            C_Title(
                text = stringResource(item.titleRes()!!),
                modifier = Modifier.weight(1f),
                color = color,
                singleLine = showTitle
            )
            // With no click handler, the button is still shown but a click does nothing.
            IconButton(
                onClick = item.onClick() ?: {},
                modifier = Modifier.size(Dimens.iconButtonSize())
            ) {
                // The tint follows the selectedColor flow and recomposes on each emission; the
                // value is converted to Int for Color(Int), which reads it as packed ARGB.
                Icon(
                    painter = painterResource(R.drawable.ic_choose_color),
                    contentDescription = null,
                    tint = Color(item.selectedColor().collectAsState().value.toInt())
                )
            }
        }
    } else {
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


@Composable
fun C_ListDescription(
    modifier: Modifier = Modifier,
    text: String,
    color: Color = Color.Black,
    rainbow: Boolean = false,
    align: TextAlign? = null
) {
    // In rainbow mode, color and align are not used.
    if (rainbow) {
        rainbowText(modifier, text = text)
    } else {
        StyledText(modifier, text = text, color = color, align = align)
    }
}

/*
 * Renders a list of keyed models as a lazily composed, horizontally centered column, choosing one
 * composable per model type. DynamicUI keys each row, hands every model to ComposeListItem, and
 * then appends a shared footer. ComposeListItem dispatches on the model's concrete class and
 * forwards the shared modifiers and text color. Most branches also read the rainbow-text
 * preference at composition time and pass it on.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign

/**
 * Only the LanguageCard branch receives modifier and textModifier; every other branch gets
 * contentModifier alone. A model that matches none of the listed types composes nothing, because
 * the when has no else branch.
 */
@Composable
fun ComposeListItem(
    modifier: Modifier = Modifier,
    contentModifier: Modifier = Modifier,
    textModifier: Modifier = Modifier,
    item: KeyedModel,
    color: Color = Color.LightGray,
) {

    when (item) {

        is ListDescriptionItem -> C_ListDescription(
            contentModifier
                .fillMaxWidth()
                .padding(vertical = Dimens.descriptionPadding()),
            stringResource(item.textRes()),
            color,
            rainbow = PlayerSettings.prefs().getRainbowText()
        )

        is ListTextWrapItem -> C_ListTextWrap(
            contentModifier,
            item,
            color,
            PlayerSettings.prefs().getRainbowText()
        )

        is ListTitleItem -> C_ListTitle(
            contentModifier.fillMaxWidth(),
            item,
            PlayerSettings.prefs().getRainbowText(),
            color
        )

        is DropDownItem<*> -> {


            // Menu entries use the item's own background color when it has one, and otherwise the
            // app-wide background setting converted to a Color. Option text falls back the same
            // way, from the item's text color to the row color. Each option is shown through
            // toString, centered, and kept to a single line while rainbow text is on. The second
            // modifier is limited to 60% of the available width.
            ListDropDown(
                contentModifier
                    .padding(vertical = Dimens.dropDownPadding())
                    .fillMaxWidth(),
                Modifier
                    .fillMaxWidth(0.6f),
                dropDownMenuItemModifier = Modifier.background(
                    item.backgroundColor() ?: ColorUtils.toColor(AppSettings.instance().getBackgroundColor())
                ),
                item,
                color,
                PlayerSettings.prefs().getRainbowText(),
                composeBlock = { option ->
                    ConditionalText(
                        Modifier.fillMaxWidth(),
                        option.toString(),
                        item.textColor() ?: color,
                        textAlign = TextAlign.Center,
                        singleLine = PlayerSettings.prefs().getRainbowText()
                    )
                }
            )
        }

        is SliderItem -> SliderRow(
            contentModifier,
            item,
            color,
            PlayerSettings.prefs().getRainbowText()
        )

        is SwitchItem -> ListSwitch(
            contentModifier,
            color = color,
            switch = item,
            wrap = PlayerSettings.prefs().getRainbowText()
        )

        is ListThreeButtons -> C_ListThreeButtons(
            contentModifier,
            item,
            enabledButton = PlayerSettings.prefs().getRainbowText()
        )

        is ListTitleBackItem -> C_List_Title_Back(
            contentModifier,
            item,
            color
        )
        is LanguageCard -> C_ListCard(
            modifier,
            contentModifier,
            textModifier,
            item,
            color
        )

        is ChooseColorItem -> C_ListChooseColor(contentModifier, item, color)

    }
}

/**
 * itemModifier becomes ComposeListItem's modifier, so it only affects language cards.
 */
@Composable
fun DynamicUI(
    modifier: Modifier = Modifier,
    itemModifier: Modifier = Modifier,
    contentModifier: Modifier = Modifier,
    textModifier: Modifier = Modifier,
    listItems: List<KeyedModel>,
    color: Color = Color.Black,
) {
    // Logs once per composition of the column, not once per row.
    AppLog.log("=== Composing ===")
    LazyColumn(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // The key joins the row index with the model's key; for example, index 3 and key "abc"
        // give "3abc". This keeps equal model keys at different positions distinct, but a row's
        // key changes whenever its index does.
        items(listItems.size, key = {
            return@items "$it" + listItems[it].key
        }) { num ->
            ComposeListItem(
                itemModifier,
                contentModifier,
                textModifier,
                listItems[num],
                color
            )
        }

        // The footer is added after the mapped rows, so it is present even when listItems is
        // empty.
        item(content = ListFooter.instance.content())


    }
}

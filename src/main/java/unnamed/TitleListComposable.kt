/*
 * Draws a translucent light-gray card holding a header row, with a title and an optional action
 * icon button, above a lazy list of the model's items. Each item is rendered by the caller's
 * itemContent. modifier styles the card, while listModifier, vertical and horizontal affect only
 * the list.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * itemContent receives each list element as Any?, so any casting is up to the caller.
 */
@Composable
fun TitleListComposable(
    modifier: Modifier = Modifier,
    listModifier: Modifier = Modifier,
    vertical: Arrangement.Vertical = Arrangement.spacedBy(Dimens.defaultPadding),
    horizontal: Alignment.Horizontal = Alignment.Start,
    titleListUiModel: TitleListUiModel,
    itemContent: @Composable (Any?) -> Unit
) {
    // The card is inset horizontally by defaultPadding on the caller's modifier and drawn at 85%
    // alpha.
    C_Card(
        modifier = modifier.padding(Dimens.defaultPadding, 0.dp),
        color = Color.LightGray.copy(alpha = 0.85f)
    ) {
        // The two paddings stack: innerPadding on both sides, then defaultPadding on top and
        // innerPadding at the bottom.
        Column(
            modifier = Modifier
                .padding(Dimens.innerPadding, 0.dp)
                .padding(0.dp, Dimens.defaultPadding, 0.dp, Dimens.innerPadding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Title header row; the title is kept only when the title or the action has a value
            val titleNotEmpty = titleListUiModel.title.hasValue() || titleListUiModel.onActionClick.hasValue()
            val titleText = if (titleNotEmpty) titleListUiModel.title else null
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // C_Title is composed even when there is no title, and then receives an empty
                // string.
                C_Title(text = titleText ?: "")

                val btnClick = titleListUiModel.onActionClick
                // The icon button appears only for a non-null action, and SpaceBetween pushes it
                // to the far end of the row.
                if (btnClick != null) {
                    IconButton(onClick = btnClick, content = ButtonDefaults2.iconContent())
                }
            }

            // Main list
            LazyColumn(
                modifier = listModifier.fillMaxWidth(),
                verticalArrangement = vertical,
                horizontalAlignment = horizontal
            ) {
                // No key is passed, so items are identified by their position in the list.
                items(titleListUiModel.items) { itemContent(it) }
            }
        }
    }
}

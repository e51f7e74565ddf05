package unnamed

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.runtime.Composable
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import siva.app.music7pro.R

/**
 * A labelled button showing the selected value, with a menu of items drawn by composeBlock.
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
    // Saveable, so an open menu stays open across configuration changes.
    var isExpanded by rememberSaveable { mutableStateOf(false) }
    Row(
        modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        ConditionalText(text = stringResource(listDropDown.labelRes), color = color, singleLine = wrap)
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
                C_Title(
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = Dimens.startPadding()),
                    text = listDropDown.selectedFlow.collectAsState().value as String,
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
    // The menu sits outside the Row, so its position comes from the offset. With integer division,
    // a 365 dp wide screen gives 365 / 6 = 60 dp.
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
        // The optional onItemClick runs before onSelected, both with the item's position in items,
        // and only then is the menu closed.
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

@Composable
fun ListSwitch(
    modifier: Modifier = Modifier,
    switchModifier: Modifier = Modifier,
    color: Color = Color.Black,
    switch: SwitchItem,
    wrap: Boolean = false
) {
    // initialChecked is read only on first composition. After that, the saved value wins, so later
    // changes to it are not shown.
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
        // The local state flips before the callback runs, so the switch moves even if
        // onCheckedChange ignores the value.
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

/*
 * Draws a Compose dropdown: an outlined button with a title and an arrow that opens a menu of
 * strings, and reports the chosen string with its index. Whether the menu is open lives in one
 * saveable Boolean, written only through setExpanded and read through isExpanded. Clicking the
 * button sets it true; dismissing the menu or choosing an item sets it false. The menu is emitted
 * after the Row, not inside it, and is placed by an offset derived from the screen width.
 */
package unnamed

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp

// Outlined button showing the default text; clicking it opens a dropdown menu of the items.
@Composable
fun dropDown(
    modifier: Modifier,
    dropDownModifier: Modifier,
    dropDownMenuItemModifier: Modifier,
    default: String,
    items: List<String>,
    onSelected: (selectedText: String, index: Int) -> Unit,
    color: Color = Color.Gray,
    flag: Boolean = false,
    dropdownItemContent: @Composable (String) -> Unit
) {

    // rememberSaveable keeps the open or closed state across configuration changes such as
    // rotation. The menu starts closed.
    val flagState = rememberSaveable { mutableStateOf(false) }

    // modifier applies only to this outer Row; the menu takes dropDownModifier and each entry
    // takes dropDownMenuItemModifier.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The button only ever opens the menu. Clicking while the menu is open writes true again,
        // which changes nothing.
        OutlinedButton(
            onClick = { setExpanded(flagState, true) },
            modifier = Modifier.padding(start = oz.d()),
            border = BorderStroke(oz.b(), color.copy(alpha = 0.7f)),
        ) {
            // The inner Row spans the button's full width, so the weighted title and the arrow
            // share it. flag only decides whether the title stays on one line.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) lets the title fill the leftover width, which keeps the arrow at the
                // right edge.
                C_Title(Modifier.weight(1f).padding(start = oz.d()), default, color, fontSize = oz.w(), textAlign = TextAlign.Center, singleLine = flag)
                // The arrow is decorative and has no content description. It uses the title's
                // colour at full strength, while the border uses that colour at 70% alpha.
                Icon(Icons.Default.ArrowDropDown, contentDescription = null, tint = color )
            }
        }
    }

    // Show the dropdown menu
    val screenWidth = LocalConfiguration.current.screenWidthDp
    // The horizontal offset is a sixth of the screen width, so a 360dp-wide screen shifts the menu
    // 60dp.
    DropdownMenu(
        expanded = isExpanded(flagState),
        onDismissRequest = { setExpanded(flagState, false) },
        modifier = dropDownModifier,
        offset = DpOffset((screenWidth / 6).dp, oz.m())
    ) {
        // The index is the item's position in items, so duplicate strings are told apart only by
        // index. Choosing an item closes the menu. An empty list opens an empty menu.
        items.forEachIndexed { index, item ->
            DropdownMenuItem(
                text = { dropdownItemContent(item) },
                onClick = {
                    onSelected(item, index)
                    setExpanded(flagState, false)
                },
                modifier = dropDownMenuItemModifier,
                contentPadding = PaddingValues(oz.i(), 0.dp)
            )
        }
    }
}

/**
 * Writing the state makes every reader recompose, here the DropdownMenu through isExpanded.
 */
fun setExpanded(flag: MutableState<Boolean>, value: Boolean) {
    flag.value = value
}

/**
 * Reading value during composition makes the caller recompose when the state changes.
 */
fun isExpanded(flag: MutableState<Boolean>): Boolean {
    return flag.value
}

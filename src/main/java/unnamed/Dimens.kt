package unnamed

import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The sizes of the Compose components: paddings, spacings and icon sizes in dp, text sizes in sp.
 */
object Dimens {
    val paddingLarge = 16.dp
    val paddingSmall = 8.dp
    val buttonSpacing = 8.dp
    val defaultPadding = 16.dp
    val innerPadding = 12.dp
    val PRIMARY_LABEL_SIZE = 20.sp
    val gameItemWidth = 160.dp
    val gameItemSpacing = 8.dp
    val gameImageHeight = 120.dp
    val textBottomPadding = 12.dp

    fun smallPadding() = 8.dp
    fun textPadding() = 4.dp
    fun rowPadding() = 8.dp
    fun edgePadding() = 16.dp
    fun iconSize() = 24.dp
    fun borderWidth() = 1.dp
    fun smallSpacing() = 4.dp
    fun cornerRadius() = 16.dp
    fun rippleRadius() = 24.dp
    fun descriptionPadding() = 8.dp
    fun dropDownPadding() = 8.dp
    fun cardTopPadding() = 16.dp
    fun iconButtonSize() = 48.dp
    fun startPadding() = 8.dp
    fun menuOffset() = 0.dp
    fun menuItemPadding() = 16.dp
    fun letterSpacing() = 12.sp
    fun screenPadding() = 24.dp
    fun itemPadding() = 8.dp
    fun spacing() = 8.dp
    fun buttonVerticalPadding() = 12.dp
    fun contentPadding() = 8.dp

    /** Icon size of an icon tile. */
    fun j() = 48.dp

    /** Padding around a tile's icon. */
    fun a() = 8.dp

    /** Gap under a tile's icon. */
    fun q() = 4.dp

    /** Label size of an icon tile. */
    fun v() = 12.sp

    /** Small text. */
    fun w() = 12.sp

    /** Normal text. */
    fun x() = 14.sp

    /** Large text. */
    fun z() = 18.sp
}

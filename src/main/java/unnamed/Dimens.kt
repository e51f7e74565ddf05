/*
 * Collects the fixed dimensions of the Compose screens as constants: dp for paddings, gaps and
 * sizes, sp for text. Some are vals and some are functions; a function still returns the same
 * value on every call. Many names share a value, so changing one leaves the others as they are.
 * Members with the same name are separate too: spacing and spacing() are both 8.dp, but padding is
 * 16.dp while padding() is 8.dp, and textSize is 16.sp while textSize() is 4.dp.
 */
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
    /**
     * Being in sp, this label size follows the system font scale.
     */
    val PRIMARY_LABEL_SIZE = 20.sp
    val horizontalPadding = 16.dp
    val verticalPadding = 8.dp
    /**
     * A game tile is 160dp wide and its image 120dp tall, a 4:3 shape, with 8dp between tiles.
     */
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
    fun buttonVerticalPadding() = 12.dp
    fun contentPadding() = 8.dp

    /** The gap between parts of a screen: around the library's strip, in the floating player. */
    fun spacing() = 8.dp

    /** Padding beside a library category. */
    fun padding() = 8.dp

    /** Padding beside a library nav item. */
    fun iconPadding() = 8.dp

    /** Padding around a library nav item's icon. */
    fun textSize() = 4.dp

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

    // The equalizer.
    val spacing = 8.dp
    val padding = 16.dp
    /**
     * The equalizer chart is 96dp tall, drawn with 2dp strokes, with 24dp of space below it.
     */
    val chartHeight = 96.dp
    val strokeWidth = 2.dp
    val bottomSpace = 24.dp
    val textSize = 16.sp

    // The floating player.
    fun dividerThickness() = 1.dp
    fun categoryPadding() = 4.dp
    fun artworkSize() = 96.dp
    fun controlSize() = 40.dp
    fun gapHeight() = 4.dp
    fun titleTextSize() = 16.sp
    fun categoryTextSize() = 12.sp
    fun messageTextSize() = 14.sp

    // The dashboard.
    fun cardSpacing() = 8.dp
    fun listSpacing() = 16.dp
    fun donatePadding() = 4.dp
    fun footerPadding() = 8.dp
    fun footerCorner() = 16.dp
    fun spacingTiny() = 2.dp
    fun spacingSmall() = 4.dp
    fun spacingMedium() = 8.dp
    /**
     * At 72 by 96 dp, this image has a 3:4 portrait shape.
     */
    fun imageWidth() = 72.dp
    fun imageHeight() = 96.dp
    fun swatchSize() = 48.dp
    fun labelFontSize() = 12.sp
    val cardHorizontalPadding = 16.dp
    val cardVerticalPadding = 8.dp
    val gridItemVerticalPadding = 8.dp
}

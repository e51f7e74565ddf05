/*
 * Wraps Material3 Card in three variants that share the corner radius from Dimens.cornerRadius().
 * They differ in how they treat the colour argument and in what they add. C_Card uses its colour
 * as given. C_CardContainer forces the colour's alpha to 0.2. C_CardButton fills the width, pads
 * its content and handles clicks.
 */
package unnamed

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * An explicit color is used unchanged, and null gives Color.Unspecified.
 */
@Composable
fun C_Card(
    modifier: Modifier = Modifier,
    color: Color? = Color.LightGray.copy(alpha = 0.2f),
    content: @Composable ColumnScope.() -> Unit
) {
    // Example: passing Color.Red gives an opaque red card, while the default gives light grey at
    // alpha 0.2.
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(Dimens.cornerRadius()),
        content = content,
        colors = CardDefaults.cardColors(
            containerColor = color ?: Color.Unspecified,
        ),
    )
}

/**
 * A clickable card that always fills the width, on top of any modifier passed in. The content is
 * wrapped in a Column padded by contentPadding, which defaults to zero. border is drawn only when
 * one is given.
 */
@Composable
fun C_CardButton(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
    containerColor: Color= Color.LightGray.copy(alpha = .2f),
    contentPadding: PaddingValues = PaddingValues(0.dp,0.dp),
    border: BorderStroke? = null,
    onClick: () -> Unit
) {

    // fillMaxWidth is applied after the caller's modifier, so a width set by the caller does not
    // stop the card from filling the width.
    Card(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(Dimens.cornerRadius()),
        content = { Column(Modifier.padding(contentPadding), content = content) },
        colors = CardDefaults.cardColors(
            containerColor = containerColor
        ),
        border = border,
        onClick = onClick,
    )
}

/**
 * Any alpha on a passed color is replaced with 0.2, unlike C_Card, which uses its color as given.
 * Null gives Color.Unspecified instead of a tint.
 */
@Composable
fun C_CardContainer(
    modifier: Modifier = Modifier,
    color: Color? = Color.LightGray,
    content: @Composable ColumnScope.() -> Unit
) {
    // Example: Color.Red comes out as red at alpha 0.2. The default LightGray comes out the same
    // as C_Card's default tint.
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(Dimens.cornerRadius()),
        content = content,
        colors = CardDefaults.cardColors(
            containerColor = color?.copy(alpha = .2f) ?: Color.Unspecified,
        ),
    )
}

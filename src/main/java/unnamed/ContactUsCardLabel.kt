/*
 * Draws the contactUsTitle string as styled text, padded by the card dimensions and tinted with
 * the theme's current primary color.
 */
package unnamed

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

class ContactUsCardLabel(
    private val state: DashboardState,
) {

    /**
     * Declared as a ColumnScope extension, so it can only be called from inside a column's content
     * lambda.
     */
    @Composable
    fun ColumnScope.renderLabel() {
        StyledText(
            modifier = Modifier
                .padding(horizontal = Dimens.cardHorizontalPadding, vertical = Dimens.cardVerticalPadding),
            text = stringResource(RequestCodes.contactUsTitle),
            color = state.theme.primaryColor.value,
        )
    }

}

/*
 * Renders one padded title in a column, with text from a string resource and the theme's primary
 * color.
 */
package unnamed

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

class CardButtonContent(private val state: DashboardState) {

    @Composable fun invoke(scope: ColumnScope) {
        AppText.Title(
            modifier = scope.run {
                // The column scope serves only as the receiver here; the title gets medium
                // horizontal and small vertical spacing.
                Modifier.padding(
                    horizontal = Dimens.spacingMedium(),
                    vertical = Dimens.spacingSmall()
                )
            },
            text = stringResource(RequestCodes.contactUs),
            color = state.theme.primaryColor.value
        )
    }
}

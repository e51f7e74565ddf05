/*
 * Composes a full-width, centred label from a string resource in a colour fixed at construction.
 */
package unnamed

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign

internal class PlayCardLabel(@StringRes private val labelRes: Int, private val color: Color) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        // Vertical padding comes from Dimens, the size from TextSize.Normal, and the singleLine
        // flag from the player preferences.
        ConditionalText(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = Dimens.buttonVerticalPadding()),
            text = stringResource(id = labelRes),
            color = color,
            fontSize = resolveTextSize(TextSize.Normal),
            textAlign = TextAlign.Center,
            singleLine = PlayerSettings.prefs().getTextAlignment(),
        )
    }
}

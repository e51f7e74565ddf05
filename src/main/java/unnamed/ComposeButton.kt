package unnamed

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource

// Supplies the defaults for a button, resolves the text resource and forwards everything to button.
@Composable
fun ComposeButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    @StringRes textRes: Int,
    style: ButtonStyle = ButtonStyle.Normal,

    containerColor: Color = Color.White,
    contentColor: Color = Color.Transparent,
    colors: ButtonColors = ButtonDefaults.buttonColors(
        containerColor = AppColors.accentColor().copy(0.5f)
    ),
    contentModifier: Modifier = Modifier,
    enabled: Boolean = false,
    extraModifier: Modifier = Modifier,
    @DrawableRes leadingIconRes: Int? = null,
    @DrawableRes trailingIconRes: Int? = null
) = button(
    modifier = modifier,
    onClick = onClick,
    btnText = stringResource(textRes),
    style = style,
    textColor = containerColor,
    backgroundColor = contentColor,
    colors = colors,
    textModifier = contentModifier,
    singleLine = enabled,
    iconModifier = extraModifier,
    startIcon = leadingIconRes,
    endIcon = trailingIconRes
)

/*
 * Draws text whose colours come from a horizontal gradient brush that slides across the glyphs. An
 * infinite transition keeps the composable recomposing every frame, and each recomposition moves
 * the saved start offset by a fixed step. The brush is built from that offset, so the motion is
 * measured in frames rather than in time. screenTitle is separate: it forwards its arguments to
 * ConditionalText with header defaults.
 */
package unnamed

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit

/**
 * Draws the text with a mirrored horizontal gradient of the rainbow colours.
 *
 * The start and end of the gradient are moved further on every recomposition,
 * so the colours appear to flow through the letters.
 *
 * @param modifier Modifier applied to the [Text].
 * @param text The string to render with the gradient.
 * @param fontFamily Font family for the text.
 * @param fontSize Font size of the text.
 * @param fontWeight Weight of the glyphs.
 * @param textAlign Horizontal alignment inside the text container.
 * @param gradientEnd Distance from the gradient start to its end, in units
 *                    of 100 pixels.
 * @param speed Factor for the shift added on each recomposition
 *              (multiplied by `0.5` internally).
 * @param maxLines Maximum number of lines the text can occupy.
 * @param overflow How to render text that exceeds the [maxLines].
 */
@Composable
fun rainbowText(
    modifier: Modifier = Modifier,
    text: String,
    fontFamily: FontFamily = FontFamily.Default,
    fontSize: TextUnit = pickTextSizeByIndex(AppTheme.settings().textSizeIndex),
    fontWeight: FontWeight = FontWeight.Normal,
    textAlign: TextAlign = TextAlign.Left,
    gradientEnd: Float = SpacingProvider.PADDING_0_75,
    speed: Float = SpacingProvider.PADDING_2x,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip,
) {
    // The transition is remembered, so recompositions reuse one running animation instead of
    // restarting it. Each frame's read of endSize recomposes the text, and each recomposition
    // advances the offset once, so the drift is per frame and not per second. With speed 3f the
    // step is 3 pixels, so 60 frames a second move the band 180 pixels a second, and 120 frames
    // move it 360.
    val infiniteTransition = rememberInfiniteTransition("rainbowText")
    // Saveable, so the gradient keeps its offset across configuration changes instead of jumping
    // back to zero.
    var startSize by rememberSaveable { mutableStateOf(0L) }
    // Runs from 1 to 10 and back, once per 1000 ms. The value itself never reaches the brush,
    // because it is subtracted from itself there; only the per-frame reads matter.
    val endSize by infiniteTransition.animateFloat(
        initialValue = 1f,
        targetValue = 10f,
        animationSpec = infiniteRepeatable<Float>(
            animation = tween<Float>(1000, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse
        ), label = "rainbowText"
    )

    // shift gradient for the rainbow effect
    if (startSize == Long.MAX_VALUE) {
        // The shift restarts from zero at the largest Long, so the gradient jumps back to its
        // initial position.
        startSize = 0L
    }

    // The step depends only on speed and is added once per recomposition. speed * 0.5 is a Double,
    // and toLong drops its fraction toward zero. So 1.5f gives 0.75 and a step of 2 + 0 = 2. -4f
    // gives 2 - 2 = 0, and the gradient stands still. -6f gives 2 - 3 = -1, and the band drifts
    // the other way.
    try {
        // Each recomposition moves the gradient by 2 plus half of speed, rounded toward zero; for
        // example, speed 3f adds 2 + 1 = 3 pixels.
        startSize = startSize + (2 + (speed * 0.5).toLong())
    } catch (err: Exception) {
        // A failed shift restarts the gradient at zero rather than leaving the old offset.
        startSize = 0L
    }

    // The colour band spans 100 * gradientEnd pixels from startSize; for example, gradientEnd
    // 0.75f gives 75 pixels. Mirror tiling repeats the band reversed outside that span, so the
    // whole text stays coloured as the start moves.
    Text(
        text = text,
        modifier = modifier,

        fontSize = fontSize,
        fontWeight = fontWeight,
        fontFamily = fontFamily,
        textAlign = textAlign,
        overflow = overflow,
        maxLines = maxLines,
        style = TextStyle(
            brush = Brush.horizontalGradient(
                colors = GradientColorsProvider.COLORS.map { Color(it) },
                // reading endSize makes this recompose on every animation frame
                startX = startSize + (endSize - endSize),
                endX = startSize + (100 * gradientEnd),
                tileMode = TileMode.Mirror,
            )
        )
    )
}

/**
 * Convenience wrapper that applies a [ConditionalText] with semantic
 * defaults for a screen header.
 *
 * @param modifier Modifier applied to the [Text].
 * @param text The title to display.
 * @param color Text colour (default and fallback for `null`:
 *              [ColorDefaults.ONBOARDING_COLORS]).
 * @param style Base typography style (defaults to
 *              [MaterialTheme.typography.bodyMedium]).
 * @param fontFamily Font family used to draw the text.
 * @param fontSize Font size (default: [Dimens.PRIMARY_LABEL_SIZE]).
 * @param fontWeight Visual weight of the glyphs (default: semi-bold).
 * @param textAlign Horizontal alignment of the text container.
 * @param softWrap Whether the text may wrap onto additional lines.
 */
@Composable
fun screenTitle(
    modifier: Modifier = Modifier,
    text: String,
    color: Color? = ColorDefaults.ONBOARDING_COLORS,
    style: TextStyle = MaterialTheme.typography.bodyMedium,
    fontFamily: FontFamily = FontFamily.Default,
    fontSize: TextUnit = Dimens.PRIMARY_LABEL_SIZE,
    fontWeight: FontWeight = FontWeight.SemiBold,
    textAlign: TextAlign = TextAlign.Left,
    softWrap: Boolean = false
) {
    // An explicit null color falls back to the same default as an omitted one, so ConditionalText
    // never receives null.
    ConditionalText(
        modifier = modifier,
        text = text,
        color = color ?: ColorDefaults.ONBOARDING_COLORS,
        style = style,
        fontFamily = fontFamily,
        fontSize = fontSize,
        fontWeight = fontWeight,
        textAlign = textAlign,
        singleLine = softWrap
    )
}

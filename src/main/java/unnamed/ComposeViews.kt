/*
 * Provides small Compose building blocks: a ripple button whose content keeps its own colors,
 * network and drawable images, a text chip, spacers and two horizontal rows. ListRow shows each
 * entry once and scrolls to indices emitted on an optional SharedFlow. CircularRow declares
 * Int.MAX_VALUE items, starts in the middle and wraps each index back into the list, so it seems
 * to repeat in both directions.
 */
package unnamed

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import kotlinx.coroutines.flow.SharedFlow

/**
 * Clickable box at least the minimum interactive size, with a ripple of radius
 * Dimens.rippleRadius() and button semantics for accessibility.
 */
@Composable
fun IconButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    content: @Composable () -> Unit
) {
    Box(
        modifier = modifier.minimumInteractiveComponentSize()
            .clickable(
                interactionSource = interactionSource,
                indication = ripple(radius = Dimens.rippleRadius()),
                enabled = enabled,
                role = Role.Button,
                onClick = onClick
            ),
        contentAlignment = Alignment.Center,
    ) {
        // Content color is reset to Unspecified, so an Icon inside with its default tint draws the
        // painter's own colors instead of a theme color.
        CompositionLocalProvider(LocalContentColor provides Color.Unspecified, content = content)
    }
}

/**
 * Wraps a drawable resource icon in IconButton; the default Unspecified tint leaves the drawable's
 * colors unchanged, while any other color recolors it.
 */
@Composable
fun TintedIconButton(
    modifier: Modifier = Modifier,
    @DrawableRes iconRes: Int,
    enabled: Boolean = true,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    contentDescription: String? = null,
    tint: Color = Color.Unspecified,
    iconModifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    IconButton(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        interactionSource = interactionSource
    ) {
        Icon(
            painter = painterResource(id = iconRes),
            contentDescription = contentDescription,
            modifier = iconModifier,
            tint = tint,
        )
    }
}

@Composable
fun NetworkImage(
    modifier: Modifier = Modifier.wrapContentSize(),
    model: Any?,
    contentDescription: String? = null,
    contentScale: ContentScale = ContentScale.Fit,
    painter: Painter? = null,
) {
    // Coil loads model asynchronously; painter is shown as the placeholder until loading finishes,
    // and null means no placeholder.
    AsyncImage(
        ImageRequest.Builder(
            context = LocalContext.current
        ).data(model).build(),
        contentDescription = contentDescription,
        modifier = modifier,
        placeholder = painter,
        contentScale = contentScale,
    )
}

@Composable
fun DrawableImage(
    modifier: Modifier = Modifier.wrapContentSize(),
    @DrawableRes drawableRes: Int,
    contentDescription: String? = null,
    contentScale: ContentScale = ContentScale.Fit,
    color: Color? = null
) {
    // -1 marks "no image": nothing is composed, not even an empty box with the modifier.
    if (drawableRes == -1) return
    // Without a color the drawable keeps its own colors; with one, ColorFilter.tint recolors it.
    if (color == null)
        Image(
            painter = painterResource(drawableRes),
            contentDescription = contentDescription,
            modifier = modifier,
            contentScale = contentScale
        )
    else
        Image(
            painter = painterResource(id = drawableRes),
            contentDescription = contentDescription,
            modifier = modifier,
            contentScale = contentScale,
            colorFilter = ColorFilter.tint(color = color)
        )
}

@Composable
fun <T> ListRow(
    modifier: Modifier = Modifier,
    list: List<T>,
    scrollRequests: SharedFlow<Int>? = null,
    content: @Composable (T) -> Unit
) {
    val state = rememberLazyListState()
    // Rebuilt on each recomposition, so it always reads the current list.
    val itemContent = ListItemContent(list = list, content = content)
    LazyRow(modifier = modifier, state = state) {
        // contentType is computed per index by applying NullItemKey to the item at that index, for
        // indices 0 until list.size.
        items(
            count = list.size,
            contentType = ItemContentAdapter(
                list = list,
                keyOf = NullItemKey,
            )
        ) { index ->
            itemContent.invoke(this, index)
        }
    }
    // Keyed on Unit, collection starts once when ListRow enters composition and is cancelled when
    // it leaves; a later change of scrollRequests does not restart it. A null flow means no
    // outside scrolling.
    LaunchedEffect(Unit) {
        scrollRequests?.collect(ScrollToItemCollector(state = state))
    }
}


@Composable
fun TextLabel(text: String, color: Color = Color.Black) {
    // Padding comes after background, so the 10% dark gray rounded pill also covers the padding
    // around the text.
    Text(
        text = text,
        modifier = Modifier
            .background(
                color = Color.DarkGray.copy(alpha = 0.1f),
                shape = RoundedCornerShape(20.dp)
            )
            .padding(
                horizontal = 10.dp,
                vertical = 2.dp
            ),
        color = color
    )
}

@Composable
fun <T> CircularRow(
    items: List<T>,
    modifier: Modifier = Modifier,
    onItemClick: (T) -> Unit,
    content: @Composable (T) -> Unit
) {
    // Int.MAX_VALUE items make the row practically endless; starting at half, 1073741823, leaves
    // about a billion items on each side. With 3 items the start index maps to 1073741823 % 3 = 0,
    // the first item.
    val m = Integer.MAX_VALUE
    val m2 = m / 2
    // Start in the middle so the row can be scrolled in both directions
    val state = rememberLazyListState(
        initialFirstVisibleItemIndex = m2
    )
    LazyRow(modifier = modifier, state = state) {
        // Each wrapped item is clickable and reports the list element, not the virtual index.
        val itemContent = CircularItemContent(items) { item -> Box(Modifier.clickable { onItemClick(item) }) { content(item) } }
        items(m) {
            itemContent.invoke(scope = this, index = it)
        }
    }
}

/**
 * Default 20 dp vertical gap; a passed modifier replaces the height entirely.
 */
@Composable
fun SpaceGap(modifier: Modifier = Modifier.height(20.dp)) {
    Spacer(modifier = modifier)
}

/**
 * Default 20 dp horizontal gap; a passed modifier replaces the width entirely.
 */
@Composable
fun SpaceGapWidth(modifier: Modifier = Modifier.width(20.dp)) {
    Spacer(modifier = modifier)
}

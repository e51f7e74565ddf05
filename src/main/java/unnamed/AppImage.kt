/*
 * Draws a drawable resource as a Compose Image, passing the caller's modifier, scaling and
 * accessibility text through unchanged; painterResource loads the id during composition.
 */
package unnamed

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource

/**
 * Images of the app's own art.
 */
object AppImage {

    /** The drawable [model]. */
    @Composable
    fun ResourceImage(model: Int, contentDescription: String?, modifier: Modifier, contentScale: ContentScale) {
        Image(painter = painterResource(model), contentDescription = contentDescription, modifier = modifier, contentScale = contentScale)
    }
}

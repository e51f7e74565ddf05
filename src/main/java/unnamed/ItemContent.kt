/*
 * Declares a composable invoke operator, so list item content can be passed around as an object
 * and called like a lambda.
 */
package unnamed

import androidx.compose.runtime.Composable

/**
 * The content of one item of a lazy list or grid, drawn in that item's scope [S]: an instance is
 * called like a function from the item's content, `item { content(this) }`.
 */
interface ItemContent<S> {
    @Composable
    operator fun invoke(item: S)
}

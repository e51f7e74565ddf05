/*
 * Supplies lazy-list item lambdas that put a gap of Dimens.paddingLarge before the first real item
 * and after the last. Each call returns a new lambda.
 */
package unnamed

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * The gaps that open and close a lazy list.
 */
object ItemSpacers {
    fun leadingItem(): @Composable LazyItemScope.() -> Unit = { Spacer(Modifier.height(Dimens.paddingLarge)) }

    fun trailingItem(): @Composable LazyItemScope.() -> Unit = { Spacer(Modifier.height(Dimens.paddingLarge)) }
}

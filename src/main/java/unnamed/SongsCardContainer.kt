/*
 * Composes a card of a centred title above an embedded RecyclerView of songs. The title colour is
 * read from the fragment on each composition. RecyclerViewFactory creates the view and
 * BindRecyclerView fills it, so the list, handlers and optional start position all flow through
 * that callback.
 */
package unnamed

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.viewinterop.AndroidView

internal class SongsCardContainer(
    @StringRes private val titleRes: Int,
    private val fragment: HomeFragment,
    private val songs: List<Song>,
    private val onPosition: ((Int) -> Int)?
) {

    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        ConditionalText(
            modifier = Modifier
                .fillMaxWidth()
                .padding(Dimens.contentPadding()),
            text = stringResource(id = titleRes),
            color = fragment.currentColor().value,
            textAlign = TextAlign.Center,
            singleLine = PlayerSettings.prefs().getTextAlignment(),
        )

        // AndroidView calls update after the factory and on later recompositions, so each run
        // builds a new CoroutineJob2 for the same view.
        AndroidView(
            factory = RecyclerViewFactory,
            modifier = Modifier
                .padding(bottom = Dimens.contentPadding())
                .fillMaxWidth(),
            update = BindRecyclerView(songs, fragment, onPosition)
        )
    }
}

/*
 * Lists duplicate songs in a Compose view. On an IO thread, songs are grouped by title, artist and
 * duration, and groups with a single song are dropped. Each remaining group shows a heading line
 * and then every song's path. Until the grouping finishes, only the title row shows; an empty
 * result adds a line saying there are none.
 */
package unnamed

import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import siva.app.music7pro.R

/**
 * The library's duplicate songs: the songs that share title, artist and duration, a group each,
 * with the files that hold them.
 */
class FragDuplicates : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(inflater.context).apply {
            setContent {
                // produceState starts at null and runs its block once, when the view enters
                // composition. Null means still loading: the isEmpty check is false and orEmpty
                // gives no rows.
                val groups = produceState<List<List<Song>>?>(null) {
                    value = withContext(Dispatchers.IO) {
                        // Songs match only when all three fields are equal, so durations that
                        // differ by 1 ms put two copies in different groups. groupBy keeps groups
                        // in the order their songs are first seen.
                        AppContainer.allSongs().groupBy { Triple(it.title, it.artist, it.duration) }.values.filter { it.size > 1 }
                    }
                }.value
                val color = AppColors.accentColor()
                LazyColumn(Modifier.fillMaxSize().padding(horizontal = 16.dp)) {
                    item { C_Title(text = stringResource(R.string.duplicates_title), color = color, fontSize = resolveTextSize(TextSize.Large)) }
                    if (groups?.isEmpty() == true) item { C_Title(text = stringResource(R.string.duplicates_none), color = color) }
                    items(groups.orEmpty()) { group ->
                        val song = group.first()
                        // The heading comes from the group's first song. The duration is in
                        // milliseconds, so 185000 becomes 185 seconds before it is formatted as
                        // elapsed time.
                        C_Title(text = "${song.title} - ${song.artist} (${DateUtils.formatElapsedTime(song.duration / 1000)})", color = color)
                        // Each path is indented 16dp and drawn in small text at 60% alpha, under
                        // its heading.
                        group.forEach { C_Title(Modifier.padding(start = 16.dp), it.path, color.copy(alpha = 0.6f), fontSize = resolveTextSize(TextSize.Small)) }
                    }
                }
            }
        }

    companion object {
        fun newInstance(): Fragment = FragDuplicates()
    }
}

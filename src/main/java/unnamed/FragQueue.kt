/*
 * Shows the play queue as a Compose list inside a fragment. The composition collects two flows
 * from PlaybackManager. Each new value from queueUpdates makes remember read getQueue again. The
 * value from currentSongFlow decides which row is drawn fully opaque. Tapping a row calls
 * PlaybackStateManager.play with that song and the same queue snapshot that drew the list.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import siva.app.music7pro.R

/**
 * The play queue: its songs in order, the current one in the accent colour. A tap plays the queue
 * from that song.
 */
class FragQueue : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(inflater.context).apply {
            setContent {
                val updated by PlaybackManager.queueUpdates().collectAsState()
                // Keyed on the update value, so the queue is read again only when queueUpdates
                // gives a new value. Between updates the same list is reused.
                val queue = remember(updated) { PlaybackManager.getQueue() }
                val current by PlaybackManager.currentSongFlow().collectAsState()
                val color = AppColors.accentColor()
                LazyColumn(Modifier.fillMaxSize().padding(horizontal = 16.dp)) {
                    item { C_Title(text = stringResource(R.string.queue_title), color = color, fontSize = resolveTextSize(TextSize.Large)) }
                    // Every row except the current song is drawn at 60% of the accent colour's
                    // opacity. When nothing is playing, current is null and every row is dimmed.
                    items(queue) { song ->
                        C_Title(
                            Modifier.fillMaxWidth().clickable {
                                PlaybackStateManager.play(song, queue)
                            },
                            song.title,
                            if (song.id == current?.id) color else color.copy(alpha = 0.6f)
                        )
                    }
                }
            }
        }

    companion object {
        fun newInstance(): Fragment = FragQueue()
    }
}

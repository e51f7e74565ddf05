/*
 * Building an instance shows a dialog at once. Its Host fragment asks for a playlist name, and on
 * confirm the sheet creates the playlist, shows a toast and calls back.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * The library's add sheet, shown as soon as it is made: it names a new playlist, which the
 * [PlaylistStore] keeps, and then runs [onLoadSongs].
 */
class AddSongSheet(private val context: Context, fragmentManager: FragmentManager, private val onLoadSongs: () -> Unit) {

    init {
        Host().also { it.sheet = this }.show(fragmentManager, TAG)
    }

    /**
     * Blank input is ignored, and any other name is trimmed first, so "  Rock " creates "Rock".
     */
    private fun item() = TextInputItem(
        title = context.getString(Strings.newPlaylist),
        hint = context.getString(Strings.playlistName),
        lines = 1,
        onPositiveClick = { name -> if (name.isNotBlank()) add(name.trim()) },
        onNegativeClick = {}
    )

    private fun add(name: String) {
        AppContainer.playlistStore().create(name)
        ToastUtils.show(context, context.getString(Strings.playlistMade, name))
        // The callback runs only after the playlist exists, so a reload made from it already sees
        // the new playlist.
        onLoadSongs()
    }

    class Host : DialogFragment() {
        var sheet: AddSongSheet? = null

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            // sheet is set only by this class's init block, so a Host the system recreates has no
            // sheet and dismisses its default dialog.
            val sheet = sheet ?: return super.onCreateDialog(savedInstanceState).also { dismiss() }
            val container = FrameLayout(requireContext())
            return Dialog(requireContext()).apply {
                setContentView(container)
                sheet.item().attach(this, container)
            }
        }
    }

    companion object {
        const val TAG = "AddSongSheet"
    }
}

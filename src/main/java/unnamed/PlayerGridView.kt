/*
 * Shows music players as a three-column grid and marks the one whose id equals the selected theme
 * in AppSettings. A CarouselAdapter delegates counting, inflating and binding to PlayerItemBinder.
 * While binding, PlayerItemBinder writes the matching row into selectedPosition, and it routes
 * image clicks to onPlayerClick with the holder's adapter position. Callers use refreshItem to
 * redraw a changed item together with the last recorded selection.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.load

class PlayerGridView(
    players: List<MusicPlayer>,
    recyclerView: RecyclerView,
    context: Context,
    onPlayerClick: (Int) -> Unit
) {

    private var adapter: CarouselAdapter? = null
    /**
     * Stays -1 until a bound item matches the selected theme, and only bindItem updates it.
     */
    var selectedPosition = -1
        private set

    init {
        recyclerView.layoutManager = GridLayoutManager(context, 3)
        adapter = CarouselAdapter(
            PlayerItemBinder(
                context = context,
                players = players,
                grid = this,
                onPlayerClick = onPlayerClick
            )
        )
        recyclerView.adapter = adapter
    }


    fun refreshItem(position: Int) {
         adapter?.notifyItemChanged(position)
         // Also redrawing the previously recorded selection lets its icon switch back to the
         // default one.
         adapter?.notifyItemChanged(selectedPosition)
    }

    private class PlayerItemBinder(
        val context: Context,
        val players: List<MusicPlayer>,
        val grid: PlayerGridView,
        val onPlayerClick: (position: Int) -> Unit
    ) : CarouselAdapter.Delegate<ItemPlayerBinding> {

        override fun getItemCount(): Int = players.size

        override fun bindHolder(rvBinding: ItemPlayerBinding, holder: RecyclerView.ViewHolder, position: Int) {
            with(rvBinding) {
                // The position is read from the holder when the click happens, not captured here,
                // so a recycled holder reports its current row.
                ivImage.setOnClickListener {  onItemClick(rvHolder = holder, onPlayerClick = onPlayerClick, it)}
            }
        }

        override fun createBinding(parent: ViewGroup, viewType: Int): ItemPlayerBinding {
            return ItemPlayerBinding.inflate(LayoutInflater.from(context), parent, false)
        }

        override fun bindItem(rvBinding: ItemPlayerBinding, position: Int) {

            val player = players[position]

            with(rvBinding) {
                ivSelection.visibility = View.VISIBLE
                // The icon stays visible either way, and only the loaded image differs between
                // selected and default.
                ivSelection.load(if (AppSettings.instance().selectedTheme == player.id)
                    ArtPlaceholders.SELECTED_ICON else ArtPlaceholders.DEFAULT_ICON)
                if (AppSettings.instance().selectedTheme == player.id) {
                    grid.selectedPosition = position

                    ivSelection.visibility = View.VISIBLE
                }

                tvTitle.text = player.name
                ivImage.load(player.gradient)
            }
        }

        private companion object {

            fun onItemClick(rvHolder: RecyclerView.ViewHolder, onPlayerClick: (Int) -> Unit, it: View) {
                val position = rvHolder.absoluteAdapterPosition.also { AppLog.log(it) }
                // A negative position means the holder is not bound to an adapter row, so the
                // click is dropped.
                if (position < 0) return
                onPlayerClick(position)
            }

        }
    }
}

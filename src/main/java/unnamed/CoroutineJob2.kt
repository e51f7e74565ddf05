package unnamed

import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import siva.nimmala.m7pro.ui.views.Txt

/**
 * The songs of [items] as a strip in [recyclerView], each by its title; a tap and a long press
 * hand on the song's position.
 */
class CoroutineJob2(
    private val recyclerView: RecyclerView,
    private val items: List<Song>,
    private val onItemClick: (Int) -> Unit,
    private val onItemLongClick: (Int) -> Unit
) : RecyclerView.Adapter<CoroutineJob2.Holder>() {

    class Holder(val title: Txt) : RecyclerView.ViewHolder(title)

    init {
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.HORIZONTAL, false)
        recyclerView.adapter = this
    }

    /**
     * Shows the strip from [position] on.
     */
    fun setInitialPosition(position: Int) {
        recyclerView.scrollToPosition(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val padding = (12 * parent.resources.displayMetrics.density).toInt()
        return Holder(Txt(parent.context).apply { setPadding(padding, padding, padding, padding); setTheme(0) })
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.title.text = items[position].title
        holder.title.setOnClickListener { onItemClick(holder.bindingAdapterPosition) }
        holder.title.setOnLongClickListener { onItemLongClick(holder.bindingAdapterPosition); true }
    }

    override fun getItemCount(): Int = items.size
}

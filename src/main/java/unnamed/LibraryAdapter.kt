/*
 * Adapts a list of any item type to library rows, leaving subclasses to supply the title and,
 * optionally, a subtitle and a header test. Construction wires the adapter into the given
 * RecyclerView and attaches the fast scroller. Binding fills each ItemLibraryBinding row and
 * routes clicks to the callbacks with the row's current position.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import siva.nimmala.fastscroll.FastScroller

/**
 * A list of the library: one row an item, with a title, a subtitle and a menu button. It puts
 * itself in [recyclerView], with [fastScroll] (if any) beside it. Clicks hand on the row's position; header
 * rows take none.
 */
abstract class LibraryAdapter<T>(
    private val context: Context,
    recyclerView: RecyclerView,
    fastScroll: FastScroller?,
    private var items: List<T>,
    private val onClick: (Int) -> Unit,
    private val onLongClick: (Int) -> Unit,
    private val onMenuClick: (Int) -> Unit
) : RecyclerView.Adapter<LibraryAdapter.Holder>() {

    class Holder(val binding: ItemLibraryBinding) : RecyclerView.ViewHolder(binding.root)

    init {
        /**
         * A layout manager that is already set, such as a grid, is kept.
         */
        if (recyclerView.layoutManager == null) recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = this
        fastScroll?.setRecyclerView(recyclerView)
    }

    abstract fun title(item: T): String

    open fun subtitle(item: T): String? = null

    open fun isHeader(item: T): Boolean = false

    /** Shows [items] instead. */
    @SuppressLint("NotifyDataSetChanged")
    fun updateItems(items: List<T>) {
        this.items = items
        // Every row is rebound, with no per-item change animations.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemLibraryBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        val header = isHeader(item)
        with(holder.binding) {
            tvTitle.text = title(item)
            val subtitle = subtitle(item)
            tvSubtitle.text = subtitle
            // GONE rather than INVISIBLE, so a row without a subtitle collapses. The text is still
            // set to null, so a recycled row drops an earlier subtitle.
            tvSubtitle.visibility = if (subtitle == null) View.GONE else View.VISIBLE
            ivMenu.visibility = if (header) View.GONE else View.VISIBLE
            // Listeners are set or cleared on every bind because holders are recycled. A holder
            // that showed a header and is reused for a normal row has to get its listeners back,
            // and the reverse.
            root.setOnClickListener(if (header) null else View.OnClickListener { onClick(holder.bindingAdapterPosition) })
            root.setOnLongClickListener(if (header) null else View.OnLongClickListener { onLongClick(holder.bindingAdapterPosition); true })
            // This listener is set even on headers, where the button is hidden. Positions are read
            // at click time rather than at bind time, so they follow moves, but they can be
            // RecyclerView.NO_POSITION (-1) while a row is being removed.
            ivMenu.setOnClickListener { onMenuClick(holder.bindingAdapterPosition) }
        }
    }
}

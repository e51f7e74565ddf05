/*
 * Adapts a Delegate to RecyclerView. The delegate supplies the item count, creates one binding per
 * row, and fills rows. The adapter only holds each binding in a Holder and passes it back to the
 * delegate on every bind.
 */
package unnamed

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * A RecyclerView adapter whose rows are view bindings that a [Delegate] creates and fills.
 */
class CarouselAdapter(delegate: Delegate<out ViewBinding>) : RecyclerView.Adapter<CarouselAdapter.Holder>() {

    /**
     * The cast holds because every binding the adapter passes to the delegate came from that same
     * delegate's createBinding.
     */
    @Suppress("UNCHECKED_CAST")
    private val delegate = delegate as Delegate<ViewBinding>

    interface Delegate<B : ViewBinding> {
        fun getItemCount(): Int
        fun createBinding(parent: ViewGroup, viewType: Int): B

        /** Fills the row with the item at [position]. */
        fun bindItem(binding: B, position: Int)

        /** Wires the row's holder, for what needs its live position. */
        fun bindHolder(binding: B, holder: RecyclerView.ViewHolder, position: Int)
    }

    class Holder(val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root)

    override fun getItemCount(): Int = delegate.getItemCount()

    /**
     * viewType is the default from RecyclerView, 0 for every row, since getItemViewType is not
     * overridden.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(delegate.createBinding(parent, viewType))

    /**
     * The item data is filled before the holder is wired, so bindHolder sees a row that is already
     * populated.
     */
    override fun onBindViewHolder(holder: Holder, position: Int) {
        delegate.bindItem(holder.binding, position)
        delegate.bindHolder(holder.binding, holder, position)
    }
}

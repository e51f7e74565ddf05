/*
 * Turns a given RecyclerView into a horizontal row of album titles. The album list is read once at
 * construction, so later library changes need a new instance.
 */
package unnamed

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import siva.nimmala.m7pro.ui.views.Txt

/**
 * A shelf of albums in [recyclerView], which it fills at once with the titles of [albums]; a tap on
 * one calls [onClick] with its position, its view and the album.
 */
class AlbumPickerDialog(
    private val context: Context,
    recyclerView: RecyclerView,
    albums: () -> List<Album>,
    private val onClick: (Int, View, Album) -> Unit
) : RecyclerView.Adapter<AlbumPickerDialog.Holder>() {

    class Holder(val title: Txt) : RecyclerView.ViewHolder(title)

    private val items = albums()

    init {
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = this
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        // Cells are 120 dp wide and half that tall, so at a density of 2.0 they are 240 by 120
        // pixels.
        val size = (context.resources.displayMetrics.density * 120).toInt()
        return Holder(Txt(context).apply {
            maxLines = 2
            gravity = Gravity.CENTER
            layoutParams = RecyclerView.LayoutParams(size, size / 2)
        })
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val album = items[position]
        holder.title.text = album.title
        // The position is read when the cell is tapped, not when it is bound, so it stays right
        // after items move; the album is the one bound here.
        holder.title.setOnClickListener { onClick(holder.bindingAdapterPosition, it, album) }
    }
}

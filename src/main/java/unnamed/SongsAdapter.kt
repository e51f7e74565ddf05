/*
 * Shows songs as a horizontal row of cards built in code rather than from a layout: a title of up
 * to two centred lines over a small more button. Construction installs the adapter and a
 * horizontal layout manager on the given RecyclerView; updateList replaces the list and redraws
 * every card.
 */
package unnamed

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import siva.app.music7pro.R
import siva.nimmala.m7pro.ui.views.Img
import siva.nimmala.m7pro.ui.views.Txt

/**
 * A shelf of songs in [recyclerView], which it fills at once: each song's title and a "more"
 * button. A tap calls [onClick] with false (the song) or true (its "more" button), the position
 * and the song.
 */
class SongsAdapter(
    private val context: Context,
    recyclerView: RecyclerView,
    private var songs: List<Song>,
    private val onClick: (Boolean, Int, Song) -> Unit
) : RecyclerView.Adapter<SongsAdapter.Holder>() {

    class Holder(val row: LinearLayout, val title: Txt, val more: Img) : RecyclerView.ViewHolder(row)

    init {
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = this
    }

    fun updateList(songs: List<Song>) {
        // Copied, so later changes to the caller's list cannot alter what the adapter shows
        // without a notify.
        this.songs = songs.toList()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = songs.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        // 120 dp in pixels: at a density of 2.0 each card is 240 px wide and the button 80 px
        // square.
        val size = (context.resources.displayMetrics.density * 120).toInt()
        val title = Txt(context).apply { maxLines = 2; gravity = Gravity.CENTER }
        val more = Img(context).apply {
            setImageResource(R.drawable.skin_button)
            contentDescription = context.getString(R.string.skin_more)
        }
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = RecyclerView.LayoutParams(size, ViewGroup.LayoutParams.WRAP_CONTENT)
            addView(title)
            addView(more, LinearLayout.LayoutParams(size / 3, size / 3))
        }
        return Holder(row, title, more)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val song = songs[position]
        holder.title.text = song.title
        // The position is read at tap time rather than captured here, so it follows later moves of
        // the item.
        holder.row.setOnClickListener { onClick(false, holder.bindingAdapterPosition, song) }
        holder.more.setOnClickListener { onClick(true, holder.bindingAdapterPosition, song) }
    }
}

/*
 * RecyclerView adapter that shows a list of images. Each row is inflated from one layout, and on
 * bind Coil loads the item's resource id into the row's image view. The item count always follows
 * the current items list.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.ImageRequest

class ImageAdapter(var items: List<ImageItem>) : RecyclerView.Adapter<ImageAdapter.ImageViewHolder>() {

    class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looked up once per holder, so rebinding a recycled row does not search the view tree
         * again.
         */
        val imageView: ImageView = itemView.findViewById(ViewIds2.IMAGE_VIEW)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        val view = LayoutInflater.from(parent.context).inflate(LayoutIds2.IMAGE_ITEM, parent, false)
        return ImageViewHolder(view)
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        val item = items[position]
        val imageLoader = Coil.imageLoader(holder.imageView.context)
        val request = ImageRequest.Builder(holder.imageView.context)
            .data(item.resId)
            .target(holder.imageView)
            .build()
        // Loading is asynchronous, so the image appears in the view after bind returns.
        imageLoader.enqueue(request)
    }

    override fun getItemCount(): Int = items.size
}

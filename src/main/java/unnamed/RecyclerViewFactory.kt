/*
 * Serves as the AndroidView factory, creating a bare RecyclerView from the given context.
 */
package unnamed

import android.content.Context
import androidx.recyclerview.widget.RecyclerView

internal object RecyclerViewFactory : (Context) -> RecyclerView {
    override fun invoke(context: Context): RecyclerView {
        return RecyclerView(context)
    }
}

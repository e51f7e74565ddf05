/*
 * Call attach once before using inflater(), holder() or anything that bind relies on, since
 * inflater and binding are lateinit and throw until they are set. attach stores the dialog, builds
 * the binding through createViewHolder, adds its root to the parent and only then calls bind, so
 * bind sees a view already in the dialog.
 */
package unnamed

import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

/**
 * A row of a dialog. The dialog's host calls [attach]: the row inflates its view binding
 * ([createViewHolder]) into the dialog's container and [bind]s it; [dismissDialog] closes that
 * dialog.
 */
abstract class BaseItem {
    private lateinit var inflater: LayoutInflater
    private lateinit var binding: ViewBinding
    private var dialog: DialogInterface? = null

    abstract fun getItemType(): String

    abstract fun createViewHolder(parent: ViewGroup): ViewBinding

    abstract fun bind()

    fun attach(dialog: DialogInterface, parent: ViewGroup) {
        this.dialog = dialog
        inflater = LayoutInflater.from(parent.context)
        binding = createViewHolder(parent)
        parent.addView(binding.root)
        bind()
    }

    fun inflater() = inflater

    /**
     * The cast is unchecked, so a wrong T fails only where the caller first uses the result.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : ViewBinding> holder(): T = binding as T

    fun dismissDialog() {
        dialog?.dismiss()
    }
}

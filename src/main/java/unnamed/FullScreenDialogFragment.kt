/*
 * Shows a frameless dialog whose content view is built and wired by a caller-supplied listener.
 * The companion either shows a configured instance at once or returns one unshown, and both copy
 * the listener, edge-to-edge flag, dim flag and cancel callback into private fields. onCreate
 * applies the no-frame style, onCreateView asks the listener for the view, and onViewCreated lets
 * the listener bind that view before the dialog window is styled.
 */
package unnamed

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

class FullScreenDialogFragment : DialogFragment() {

    /**
     * Builds and binds the content view; when null, onCreateView returns null and no binding
     * happens.
     */
    private var listener: FullScreenListener? = null
    private var edgeToEdge: Boolean = false
    private var dimBehind: Boolean = false
    /**
     * Invoked from onCancel, after the framework's own cancel handling has run.
     */
    private var onCancelAction: (() -> Unit)? = null

    interface FullScreenListener {
        fun createView(): View
        fun bindView(view: View, fragment: FullScreenDialogFragment)
    }

    companion object Factory {
        /**
         * Used as the fragment tag by show, so it is the fully qualified class name.
         */
        val tag: String
            get() = FullScreenDialogFragment::class.java.name

        fun show(
            fragmentManager: FragmentManager,
            listener: FullScreenListener,
            edgeToEdge: Boolean = false,
            dimBehind: Boolean = false,
            onCancelAction: (() -> Unit)? = null,
        ): FullScreenDialogFragment {
            val frag = FullScreenDialogFragment()
            frag.listener = listener
            frag.edgeToEdge = edgeToEdge
            frag.dimBehind = dimBehind
            frag.onCancelAction = onCancelAction
            // Any exception thrown by show is printed and swallowed, so the caller still gets the
            // instance even when it was never added.
            try {
                frag.show(fragmentManager, tag)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return frag
        }

        /**
         * Same configuration as show, but nothing is added, so the caller must show or attach the
         * fragment itself.
         */
        fun create(
            listener: FullScreenListener,
            edgeToEdge: Boolean = false,
            dimBehind: Boolean = false,
            onCancelAction: (() -> Unit)? = null,
        ): FullScreenDialogFragment {
            val newFrag = FullScreenDialogFragment()
            newFrag.listener = listener
            newFrag.edgeToEdge = edgeToEdge
            newFrag.dimBehind = dimBehind
            newFrag.onCancelAction = onCancelAction
            return newFrag
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)

        onCancelAction?.invoke()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Has to run in onCreate, before the dialog is built, for the no-frame style and theme to
        // take effect.
        setStyle(DialogFragment.STYLE_NO_FRAME, DialogThemeStyles.theme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return listener?.createView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Binding runs before the window checks, so it happens even when there is no dialog
        // window.
        listener?.bindView(view, this)

        // When the fragment has no dialog or the dialog has no window, all window styling below is
        // skipped.
        val window = dialog?.window ?: return
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Only one styling path runs: full-screen styling, or window styling followed by
        // system-bar styling.
        if (edgeToEdge) {
            ColorUtils.styleFullScreen(window)
        } else {
            ColorUtils.styleWindow(window)
            ColorUtils.styleSystemBars(window)
        }

        if (dimBehind) window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

        // This assigns rather than adds, so any systemUiVisibility flags set earlier on the decor
        // view are replaced, and content is laid out as if no status bar were present.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }
}

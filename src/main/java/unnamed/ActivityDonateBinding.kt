/*
 * Gives the donate screen typed access to its views. inflate builds the layout without a parent,
 * and bind looks up the three images, the seven buttons and the content container, wrapping the
 * toolbar in its own ToolbarBinding. No view is looked up again after construction.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding
import siva.app.music7pro.R

/**
 * View binding of layout/activity_donate.
 */
class ActivityDonateBinding private constructor(
    private val rootView: ConstraintLayout,
    val clContent: LinearLayout,
    val toolbar: ToolbarBinding,
    val ivCoffee: ImageView,
    val ivBurger: ImageView,
    val ivPizza: ImageView,
    val btnCoffee: Button,
    val btnBurger: Button,
    val btnPizza: Button,
    val btnMouse: Button,
    val btnKeyboard: Button,
    val btnTable: Button,
    val btnChair: Button
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater) = bind(inflater.inflate(R.layout.activity_donate, null, false))

        /**
         * Arguments follow the constructor's order, and requireViewById takes its type from the
         * parameter it fills. Two ids of the same widget type could therefore be swapped without a
         * compile error and bind the wrong view, so keep each id next to its field. A missing id
         * throws.
         */
        fun bind(view: View) = ActivityDonateBinding(
            view as ConstraintLayout,
            ViewCompat.requireViewById(view, R.id.clContent),
            ToolbarBinding.bind(ViewCompat.requireViewById(view, R.id.toolbar)),
            ViewCompat.requireViewById(view, R.id.ivCoffee),
            ViewCompat.requireViewById(view, R.id.ivBurger),
            ViewCompat.requireViewById(view, R.id.ivPizza),
            ViewCompat.requireViewById(view, R.id.btnCoffee),
            ViewCompat.requireViewById(view, R.id.btnBurger),
            ViewCompat.requireViewById(view, R.id.btnPizza),
            ViewCompat.requireViewById(view, R.id.btnMouse),
            ViewCompat.requireViewById(view, R.id.btnKeyboard),
            ViewCompat.requireViewById(view, R.id.btnTable),
            ViewCompat.requireViewById(view, R.id.btnChair)
        )
    }
}

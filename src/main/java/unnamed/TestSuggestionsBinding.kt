/*
 * Binds the test_suggestions layout. bind looks up each child by id once and keeps the references,
 * so callers reach the four texts, the four buttons and the suggestions list without further
 * lookups. inflate builds the layout unattached and passes it to bind.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import siva.app.music7pro.R

/**
 * View binding of layout/test_suggestions.
 */
class TestSuggestionsBinding private constructor(
    private val rootView: LinearLayout,
    val latencyText: TextView,
    val countText: TextView,
    val dateText: TextView,
    val daysDifferenceText: TextView,
    val incrementButton: Button,
    val decrementButton: Button,
    val showListButton: Button,
    val suggestButton: Button,
    val suggestionsList: RecyclerView
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater) = bind(inflater.inflate(R.layout.test_suggestions, null, false))

        /**
         * requireViewById throws when an id is missing, so a layout without one of these views
         * fails here rather than later with a null. The cast fails the same way if the root stops
         * being a LinearLayout.
         */
        fun bind(view: View) = TestSuggestionsBinding(
            view as LinearLayout,
            ViewCompat.requireViewById(view, R.id.latencyText),
            ViewCompat.requireViewById(view, R.id.countText),
            ViewCompat.requireViewById(view, R.id.dateText),
            ViewCompat.requireViewById(view, R.id.daysDifferenceText),
            ViewCompat.requireViewById(view, R.id.incrementButton),
            ViewCompat.requireViewById(view, R.id.decrementButton),
            ViewCompat.requireViewById(view, R.id.showListButton),
            ViewCompat.requireViewById(view, R.id.suggestButton),
            ViewCompat.requireViewById(view, R.id.suggestionsList)
        )
    }
}

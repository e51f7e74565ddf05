/*
 * Offers two name orders in an OptionsSheet and passes onResult a sorted copy of items.
 */
package unnamed

import android.content.Context
import androidx.fragment.app.FragmentManager

/**
 * A sort picker of named [items]: by [name], A to Z or Z to A; [onResult] gets them sorted.
 */
open class NamePicker<T>(
    private val items: List<T>,
    private val fragmentManager: FragmentManager,
    private val onResult: (List<T>) -> Unit,
    private val name: (T) -> String
) {
    fun show(context: Context) {
        val byName = compareBy<T> { SortKeys.normalize(name(it)) }
        // The chosen option index picks the comparator: 0 sorts A to Z and 1 sorts Z to A,
        // matching the order of the labels. Names are compared after SortKeys.normalize.
        val orders = listOf(byName, byName.reversed())
        val labels = listOf(context.getString(Strings.nameAscending), context.getString(Strings.nameDescending))
        OptionsSheet(context.getString(Strings.sortBy), labels) { onResult(items.sortedWith(orders[it])) }.show(fragmentManager)
    }
}

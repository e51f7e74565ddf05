/*
 * Holds the resource ids of the dashboard icon for its selected and unselected states.
 */
package unnamed

import siva.app.music7pro.R

/**
 * Vector drawables of the dashboard's marks.
 */
object Drawables {
    val selectedIcon = R.drawable.ic_dashboard_selected
    val unselectedIcon = R.drawable.ic_dashboard
}

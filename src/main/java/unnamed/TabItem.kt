/*
 * Holds a drawable resource id and a display name for a tab.
 */
package unnamed

data class TabItem(
    val imageRes: Int,
    val name: String
)

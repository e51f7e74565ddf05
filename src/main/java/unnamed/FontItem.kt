package unnamed

import androidx.annotation.FontRes

/**
 * A font the user can pick: its place in the list, its name and its font resource.
 */
data class FontItem(val index: Int, val name: String, @FontRes val font: Int)

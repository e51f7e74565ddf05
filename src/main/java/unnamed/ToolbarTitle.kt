package unnamed

import androidx.annotation.DrawableRes

/**
 * A screen's title row: its icon, or the default one when null.
 */
class ToolbarTitle(@DrawableRes val icon: Int?)

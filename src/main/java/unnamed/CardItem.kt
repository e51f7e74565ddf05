package unnamed

import androidx.annotation.DrawableRes

/**
 * An entry of a dashboard card: its icon and label, and the event that a tap sends.
 */
class CardItem(@DrawableRes val icon: Int, val title: String?, val event: UiEvent)

/*
 * Gives names to string resource ids used across the screens. Only the ids are held, and each
 * caller resolves the text against the current locale.
 */
package unnamed

import siva.app.music7pro.R

/**
 * String ids of the screens' texts.
 */
object RLangs {
    val changelog = R.string.changelog
    val share = R.string.share
    val cancel = R.string.cancel
    val no_internet = R.string.no_internet
    val donate = R.string.donate
    val donate_chair_message = R.string.donate_chair_message
    val donate_coffee_message = R.string.donate_coffee_message
    val donate_burger_message = R.string.donate_burger_message
    val donate_pizza_message = R.string.donate_pizza_message
    val donate_mouse_message = R.string.donate_mouse_message
    val donate_keyboard_message = R.string.donate_keyboard_message
    val donate_table_message = R.string.donate_table_message
}

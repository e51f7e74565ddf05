/*
 * Holds one shared, mutable text size index; settings() returns this same object.
 */
package unnamed

/**
 * The text settings of the Compose screens.
 */
object AppTheme {

    /** The text size: 0 small, 1 normal, 2 large (see [pickTextSizeByIndex]). */
    var textSizeIndex = 1

    fun settings(): AppTheme = this
}

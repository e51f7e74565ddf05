/*
 * Dimension is either Undefined or a strictly positive pixel count, and Px prints as the bare
 * number.
 */
package unnamed

sealed class Dimension {
    object Undefined : Dimension() {
        override fun toString(): String {
            return "Dimension.Undefined"
        }
    }

    data class Px(val px: Int) : Dimension() {
        init {
            require(px > 0) { "px must be > 0." }
        }

        override fun toString(): String {
            return "$px"
        }
    }
}

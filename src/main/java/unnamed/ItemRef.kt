/*
 * Pairs a context with an id. As a data class, refs with equal fields are equal, so EMPTY compares
 * by value.
 */
package unnamed

/**
 * A reference to an item: the context it belongs to and its id there.
 */
data class ItemRef(val context: String, val id: Int) {
    companion object {
        /**
         * The reference to no item.
         */
        val EMPTY = ItemRef("", 0)
    }
}

package unnamed

// Maps an item index to the content type of the item at that index.
class ItemKeyLookup(
    private val keyOf: (Any?) -> Any?,
    private val items: List<*>
) : (Int) -> Any? {
    /**
     * Throws IndexOutOfBoundsException for an index outside items. The lazy list only passes
     * indices below its count.
     */
    override fun invoke(index: Int): Any? = keyOf(items[index])
}

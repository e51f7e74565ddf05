/*
 * Maps a lazy-list index to keyOf of the item there.
 */
package unnamed

class ItemContentAdapter<T>(private val list: List<T>, private val keyOf: (T) -> Any?) :
    (Int) -> Any? {
    override fun invoke(p1: Int): Any? {
        return keyOf.invoke(list[p1])
    }
}

/*
 * Maps an index to 2 above 5, else 1: 6 gives 2.
 */
package unnamed

internal object SpanForLargeIndex : (Int) -> Int {
    override fun invoke(index: Int): Int {
        return if (index > 5) 2 else 1
    }
}

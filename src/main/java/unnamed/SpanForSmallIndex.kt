/*
 * Maps an index to 1 below 2, else 2: 2 gives 2.
 */
package unnamed

internal object SpanForSmallIndex : (Int) -> Int {
    override fun invoke(index: Int): Int {
        return if (index < 2) 1 else 2
    }
}

/*
 * Holds a shared empty IntArray and a pool of 512-int arrays, and writes key-value entries one per
 * line.
 */
package unnamed

object IntArrayPool {
    private val EMPTY_INT_ARRAY = IntArray(0)
    /**
     * Passes 1,000 to ObjectPool; each array that create makes holds 512 ints.
     */
    private val pool = object : ObjectPool<IntArray>(1_000) {
        override fun create(): IntArray = IntArray(512)
    }

    fun getEmptyIntArray(): IntArray = EMPTY_INT_ARRAY
    fun getPool(): ObjectPool<IntArray> = pool

    /**
     * Each entry becomes indent, key, " => ", value and a newline. A size of 0 writes nothing.
     */
    fun writeEntries(source: EntrySource, indent: String, out: Appendable) {
        val size = source.size()
        var i = 0
        while (i < size) {
            out.append(indent)
                .append(source.keyAt(i))
                .append(" => ")
                .append(source.valueAt(i))
                .append("\n")
            i++
        }
    }
}

/*
 * A writer walks the indices from 0 until size(), reading each key and value.
 */
package unnamed

/**
 * Indexed name/value entries, such as the headers of a message, read by
 * [IntArrayPool.writeEntries].
 */
interface EntrySource {
    fun size(): Int

    fun keyAt(index: Int): CharSequence

    fun valueAt(index: Int): CharSequence
}

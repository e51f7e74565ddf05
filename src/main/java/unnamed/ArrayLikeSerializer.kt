/*
 * Subclasses supply the conversions between the value, a growable builder and its iterator.
 * serialize writes exactly collectionSize elements as a collection. deserialize and merge read a
 * collection into a builder, which can start with a previous value's elements, and then convert it
 * into the value.
 */
package unnamed

import kotlinx.serialization.KSerializer
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeCollection

/**
 * Serializer of an array-like value [C] of [E] elements, written as a list of its elements and
 * read back into a builder [B] that becomes the value.
 */
abstract class ArrayLikeSerializer<E, C, B>(private val element: KSerializer<E>) : KSerializer<C> {
    abstract fun builder(): B
    abstract fun B.size(): Int
    abstract fun B.ensureCapacity(capacity: Int)
    abstract fun B.insert(index: Int, element: E)
    abstract fun B.toObjectArray(): C
    abstract fun C.iterator(): Iterator<E>
    abstract fun C.collectionSize(): Int
    abstract fun C.toArrayList(): B

    override fun serialize(encoder: Encoder, value: C) {
        val size = value.collectionSize()
        encoder.encodeCollection(descriptor, size) {
            val iterator = value.iterator()
            // The iterator must yield at least size elements, or next throws.
            for (index in 0 until size) encodeSerializableElement(descriptor, index, element, iterator.next())
        }
    }

    override fun deserialize(decoder: Decoder): C = merge(decoder, null)

    /**
     * Reads the elements after those of [previous] (none when null).
     */
    fun merge(decoder: Decoder, previous: C?): C {
        val builder = previous?.toArrayList() ?: builder()
        // New elements go after the existing ones: with three previous elements, incoming indices
        // 0 and 1 land at 3 and 4.
        val start = builder.size()
        decoder.decodeStructure(descriptor) {
            // A decoder that reads in order gives the count first. Otherwise indices arrive one at
            // a time until DECODE_DONE, each shifted by start.
            if (decodeSequentially()) {
                val size = decodeCollectionSize(descriptor)
                builder.ensureCapacity(start + size)
                for (index in start until start + size) {
                    builder.insert(index, decodeSerializableElement(descriptor, index, element))
                }
            } else while (true) {
                val index = decodeElementIndex(descriptor)
                if (index == CompositeDecoder.DECODE_DONE) break
                builder.insert(start + index, decodeSerializableElement(descriptor, start + index, element))
            }
        }
        // The builder becomes the result even when nothing was read, which gives an empty value.
        return builder.toObjectArray()
    }
}

/*
 * Encodes a map-like value as one flat collection, with entry i at element indexes 2i (key) and
 * 2i+1 (value). It decodes back through a mutable builder that the subclass converts to and from
 * C. Subclasses supply the descriptor and these conversions. merge is the only decode path, and
 * deserialize calls it with no previous value.
 */
package unnamed

import kotlinx.serialization.KSerializer
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeCollection

/**
 * Serializer of a map-like value [C], written as its keys and values in turn and read back into
 * a mutable map [B] that becomes the value.
 */
abstract class MapLikeSerializer<K, V, C, B : MutableMap<K, V>>(
    val keySerializer: KSerializer<K>,
    val valueSerializer: KSerializer<V>
) : KSerializer<C> {
    abstract fun builder(): B
    abstract fun B.builderSize(): Int
    abstract fun B.checkCapacity(size: Int)
    abstract fun B.toResult(): C
    abstract fun C.collectionIterator(): Iterator<Map.Entry<K, V>>
    abstract fun C.collectionSize(): Int
    abstract fun C.toBuilder(): B

    override fun serialize(encoder: Encoder, value: C) {
        // The size given is the entry count, not the element count: for 2 entries the size is 2
        // and the indexes written are 0, 1, 2, 3.
        encoder.encodeCollection(descriptor, value.collectionSize()) {
            var index = 0
            for ((key, item) in value.collectionIterator()) {
                encodeSerializableElement(descriptor, index++, keySerializer, key)
                encodeSerializableElement(descriptor, index++, valueSerializer, item)
            }
        }
    }

    override fun deserialize(decoder: Decoder): C = merge(decoder, null)

    /**
     * Reads the entries into [previous] (a new map when null); a key read again takes the later
     * value.
     */
    fun merge(decoder: Decoder, previous: C?): C {
        // start is the size of the previous map's builder, so new elements are numbered after the
        // entries already there. With no previous value it is 0.
        val builder = previous?.toBuilder() ?: builder()
        val start = builder.builderSize()
        decoder.decodeStructure(descriptor) {
            if (decodeSequentially()) {
                val size = decodeCollectionSize(descriptor)
                builder.checkCapacity(size)
                // Steps over pairs. With start 0 and size 3, keys are read at 0, 2 and 4, and each
                // value at index + 1.
                for (index in start until start + size * 2 step 2) {
                    val key = decodeSerializableElement(descriptor, index, keySerializer)
                    builder[key] = decodeSerializableElement(descriptor, index + 1, valueSerializer)
                }
            } else while (true) {
                val index = decodeElementIndex(descriptor)
                if (index == CompositeDecoder.DECODE_DONE) break
                val key = decodeSerializableElement(descriptor, start + index, keySerializer)
                builder[key] = decodeSerializableElement(descriptor, decodeElementIndex(descriptor), valueSerializer)
            }
        }
        return builder.toResult()
    }
}

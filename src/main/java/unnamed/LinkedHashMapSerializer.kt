/*
 * Serializes and deserializes Map<K, V> through a LinkedHashMap builder, so decoded entries keep
 * the order in which they were read. It plugs into MapLikeSerializer by supplying the builder, the
 * conversions between builder and result, and the entry iterator and size used for encoding.
 */
package unnamed

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.mapSerialDescriptor

public class LinkedHashMapSerializer<K, V>(
    kSerializer: KSerializer<K>,
    vSerializer: KSerializer<V>,
) : MapLikeSerializer<K, V, Map<K, V>, LinkedHashMap<K, V>>(kSerializer, vSerializer) {

    public override val descriptor: SerialDescriptor = mapSerialDescriptor(kSerializer.descriptor, vSerializer.descriptor)

    override fun LinkedHashMap<K, V>.toResult(): Map<K, V> = this
    /**
     * An incoming LinkedHashMap is reused as the builder without copying, and any other map is
     * copied into a new LinkedHashMap.
     */
    override fun Map<K, V>.toBuilder(): LinkedHashMap<K, V> = this as? LinkedHashMap<K, V> ?: LinkedHashMap(this)

    override fun builder(): LinkedHashMap<K, V> = linkedMapOf()
    override fun LinkedHashMap<K, V>.builderSize(): Int = size * 2
    override fun LinkedHashMap<K, V>.checkCapacity(size: Int) {}
    override fun Map<K, V>.collectionIterator(): Iterator<Map.Entry<K, V>> = entries.iterator()
    override fun Map<K, V>.collectionSize(): Int = size
}

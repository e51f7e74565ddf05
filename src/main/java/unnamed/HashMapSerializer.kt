/*
 * Serializes maps under kotlinx.serialization's map descriptor and decodes into a HashMap builder,
 * which is returned as the result without a copy.
 */
package unnamed

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.mapSerialDescriptor

internal class HashMapSerializer<K, V>(
    kSerializer: KSerializer<K>,
    vSerializer: KSerializer<V>
) : MapLikeSerializer<K, V, Map<K, V>, HashMap<K, V>>(kSerializer, vSerializer) {

    override val descriptor: SerialDescriptor = mapSerialDescriptor(
        kSerializer.descriptor,
        vSerializer.descriptor
    )

    override fun builder(): HashMap<K, V> = HashMap()

    override fun HashMap<K, V>.toResult(): Map<K, V> = this
    /**
     * Reports twice the entry count, so 3 entries give 6.
     */
    override fun HashMap<K, V>.builderSize() = size * 2
    override fun HashMap<K, V>.checkCapacity(capacity: Int) {
        // nothing to do for a HashMap
    }


    override fun Map<K, V>.collectionIterator() = this.iterator()
    override fun Map<K, V>.collectionSize() = size

    /**
     * An incoming HashMap becomes the builder itself, so later additions change that same map. Any
     * other Map is copied into a new HashMap first.
     */
    override fun Map<K, V>.toBuilder(): HashMap<K, V> {
        if (this is HashMap) return this
        return HashMap<K, V>(this)
    }
}

/*
 * Adapts Array<V> to the ArrayLikeSerializer hooks, using ArrayList<V> as the growable builder.
 * The descriptor is a list descriptor over the element's descriptor, so arrays are described in
 * the same format as lists of that element.
 */
package unnamed

import kotlin.reflect.KClass
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.listSerialDescriptor

internal class ArrayListSerializer<V>(private val kClass : KClass<*>, element : KSerializer<V>) :
    ArrayLikeSerializer<V, Array<V>, ArrayList<V>>(element) {
    override val descriptor: SerialDescriptor = listSerialDescriptor(element.descriptor)
    override fun ArrayList<V>.size(): Int = size
    override fun ArrayList<V>.ensureCapacity(capacity: Int) = ensureCapacity(capacity)

    override fun Array<V>.iterator(): Iterator<V> = this.iterator()
    override fun Array<V>.collectionSize(): Int = this.size
    override fun ArrayList<V>.insert(index: Int, element: V) { add(index, element) }

    override fun Array<V>.toArrayList(): ArrayList<V> = ArrayList(this.asList())
    override fun ArrayList<V>.toObjectArray(): Array<V> {
        // The kClass passed at construction goes to ReflectArrays here, because an Array<V> for an
        // erased V cannot be created without a class.
        return ReflectArrays.toTypedArray(this,kClass)
    }

    override fun builder(): ArrayList<V> = ArrayList()
}

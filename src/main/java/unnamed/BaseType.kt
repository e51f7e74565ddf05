/*
 * Describes a list-shaped type to kotlinx.serialization. A subclass supplies only the type's name
 * through getTypeName. Everything else is fixed: kind LIST, one element slot, and one shared
 * element descriptor.
 */
package unnamed

import kotlinx.serialization.SealedSerializationApi
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.StructureKind

/**
 * Descriptor of a list-like type whose elements are all described by [elementDescriptor]; its
 * elements are named by their index. The type's name is [getTypeName].
 */
@OptIn(SealedSerializationApi::class)
abstract class BaseType(val elementDescriptor: SerialDescriptor) : SerialDescriptor {
    abstract fun getTypeName(): String

    /**
     * Calls getTypeName on every read, so the subclass decides whether the name is fixed or
     * computed.
     */
    override val serialName: String get() = getTypeName()
    override val kind: SerialKind get() = StructureKind.LIST
    /**
     * A list descriptor reports one element slot, and that slot holds the descriptor every item
     * uses.
     */
    override val elementsCount: Int get() = 1

    override fun getElementName(index: Int): String = index.toString()

    /**
     * Parses the name as a number: "3" gives 3, "-1" gives -1, and "x" throws.
     */
    override fun getElementIndex(name: String): Int =
        name.toIntOrNull() ?: throw IllegalArgumentException("$name is not a valid list index")

    override fun getElementAnnotations(index: Int): List<Annotation> = emptyList()

    /**
     * Ignores index, so every position returns the same descriptor.
     */
    override fun getElementDescriptor(index: Int): SerialDescriptor = elementDescriptor

    override fun isElementOptional(index: Int): Boolean = false
}

/*
 * Names an array of a primitive by its serialName plus Array, so kotlin.Int becomes
 * kotlin.IntArray.
 */
package unnamed

import kotlinx.serialization.descriptors.SerialDescriptor

class PrimitiveArrayType(primitive: SerialDescriptor) : BaseType(primitive) {

    private val arrayTypeName = "${primitive.serialName}Array"

    override fun getTypeName(): String {
        return arrayTypeName
    }
}

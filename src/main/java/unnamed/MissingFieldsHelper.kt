/*
 * Throws a MissingFieldException naming each element whose bit is set in allMask but not in mask,
 * scanning the lowest 32 bits.
 */
package unnamed

import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.descriptors.SerialDescriptor

object MissingFieldsHelper {
    fun throwMissingFields(
        mask: Int,
        allMask: Int,
        descriptor: SerialDescriptor
    ): Nothing {
        val missingFields = mutableListOf<String>()
        // For example, allMask 0b111 and mask 0b101 leave 0b010, which names element 1.
        val missingMask = allMask and mask.inv()
        var bitMask = missingMask
        var i = 0
        while (i < 32) {
            if (bitMask and 1 != 0) missingFields.add(descriptor.getElementName(i))
            bitMask = bitMask ushr 1
            i++
        }
        throw MissingFieldException(missingFields, descriptor.serialName)
    }
}

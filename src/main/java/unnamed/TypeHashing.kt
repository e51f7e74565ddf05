/*
 * Combines a descriptor's serial name, its type parameters, its element names and its element
 * kinds into one hash through repeated multiply-by-31 steps, so equal inputs give equal hashes.
 */
package unnamed

import kotlinx.serialization.descriptors.elementDescriptors
import kotlinx.serialization.descriptors.SerialDescriptor

fun SerialDescriptor.computeHash(typeParams: Array<SerialDescriptor>): Int {
    var hash = serialName.hashCode()
    hash = hash * 31 + typeParams.contentHashCode()
    val elements = elementDescriptors
    val elementHash = elements.fold(1) { acc, element -> acc * 31 + (element.serialName?.hashCode() ?: 0) }
    hash = hash * 31 + elementHash
    val annotationHash = elements.fold(1) { acc, element -> acc * 31 + (element.kind?.hashCode() ?: 0) }
    hash = hash * 31 + annotationHash
    return hash
}

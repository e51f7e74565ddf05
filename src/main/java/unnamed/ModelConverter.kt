/*
 * Maps metadata to an ItemRef, returning the empty reference when the source type is Unknown.
 */
package unnamed

object ModelConverter {

    fun convert(m: Metadata): ItemRef =
        if (m.sourceType === SourceType.Unknown) {
            ItemRef.EMPTY
        } else {
            ItemRef(
                context = TypeMapper.map(m.sourceType),
                id = m.sampleRate
            )
        }
}

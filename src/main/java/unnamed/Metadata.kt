package unnamed

/**
 * What [ModelConverter] reads of an item: where it comes from, and its sample rate, which also
 * serves as its id.
 */
data class Metadata(val sourceType: SourceType, val sampleRate: Int)

package unnamed

/**
 * The one value that stands where a segment is expected when there is none (the channel is
 * closed). It is compared by identity.
 */
object SegmentSentinel

/*
 * Helpers that tell the sentinel apart from real segments by reference identity.
 */
package unnamed

internal fun <T: Any> identity(x: Any?) : T? {
    return x as? T
}

internal fun asSegment(x: Any?): Segment {
    if (x === SegmentSentinel) {
        // Throws IllegalStateException here, so the sentinel never reaches the cast.
        error("Does not contain segment")
    }
    return x as Segment
}

internal fun isSentinel(x: Any?): Boolean {
    return x === SegmentSentinel
}

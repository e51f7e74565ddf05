package unnamed

/**
 * A segment of a segmented queue, the kind of value that [asSegment] unboxes.
 */
abstract class Segment

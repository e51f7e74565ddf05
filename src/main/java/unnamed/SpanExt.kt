/*
 * Sums start and length, so start 3, length 4 gives 7.
 */
package unnamed

public inline fun Span.totalExtent(): Int = start() + length()

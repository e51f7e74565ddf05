/*
 * Describes a range of positions by its start and its length.
 */
package unnamed

/**
 * A stretch of positions: where it starts and how many it covers.
 */
interface Span {
    fun start(): Int
    fun length(): Int
}

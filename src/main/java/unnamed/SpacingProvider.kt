/*
 * Holds two float constants used by the rainbow text gradient.
 */
package unnamed

/**
 * The spread and the speed of the rainbow text's gradient (see [rainbowText]).
 */
object SpacingProvider {
    const val PADDING_0_75 = 0.75f
    const val PADDING_2x = 2f
}

/*
 * Holds eight ARGB colour values as Longs, because these literals are larger than the Int range.
 */
package unnamed

/**
 * The rainbow text's colours, ARGB, in the order of the rainbow theme.
 */
object GradientColorsProvider {
    val COLORS = listOf(
        0xFFFF0000, 0xFFFF7F00, 0xFFFFFF00, 0xFF00FF00,
        0xFF0000FF, 0xFF2E2B5F, 0xFF8B00FF, 0xFFEE82EE
    )
}

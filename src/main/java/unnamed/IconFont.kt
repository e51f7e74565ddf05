/*
 * Holds a fixed colour list and gives a random entry for each avatar. The constructor is private,
 * so MATERIAL is the only palette.
 */
package unnamed

/**
 * A palette that letter avatars take their colour from.
 */
class IconFont private constructor(private val colors: List<Int>) {

    fun randomColor(): Int = colors.random()

    companion object {
        // These hex literals do not fit in an Int, so they are Longs, and toInt keeps their low 32
        // bits as an ARGB Int.
        val MATERIAL = IconFont(
            listOf(
                0xFFE57373, 0xFFF06292, 0xFFBA68C8, 0xFF9575CD, 0xFF7986CB, 0xFF64B5F6, 0xFF4FC3F7,
                0xFF4DD0E1, 0xFF4DB6AC, 0xFF81C784, 0xFFAED581, 0xFFFF8A65, 0xFFD4E157, 0xFFFFD54F,
                0xFFFFB74D, 0xFFA1887F, 0xFF90A4AE
            ).map { it.toInt() }
        )
    }
}

package unnamed

/**
 * An animated background: the colours it moves through, with the text and accent colours that go
 * with it.
 */
data class AnimBackground(
    val title: String,
    val id: Int,
    val textColor: Int,
    val accentColor: Int,
    val colors: List<Int>
)

package unnamed

/**
 * The styles of [button]: filled, outlined, or text with optional icons.
 */
enum class ButtonStyle { Normal, Outlined, Text }

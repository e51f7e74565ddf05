package unnamed

/**
 * Text sizes of the components (see [resolveTextSize]).
 */
enum class TextSize { Small, Normal, Large }

package unnamed

/**
 * Text alignments of the components (see [resolveTextAlign]).
 */
enum class TextAlignOption { START, END, CENTER }

/*
 * Derives a context string from a source type's enum name.
 */
package unnamed

/**
 * The context name of each [SourceType].
 */
object TypeMapper {
    /**
     * Uses the constant's own name in lowercase, so renaming a constant changes the string.
     */
    fun map(sourceType: SourceType): String = sourceType.name.lowercase()
}

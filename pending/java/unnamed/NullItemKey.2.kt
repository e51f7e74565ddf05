package unnamed

/**
 * Returns null for any argument, giving every item the same content type.
 */
object NullItemKey : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = null
}

/*
 * Ignores its argument and returns null, so category items share one content type.
 */
package unnamed

object NullItemKey : (Any?) -> Any? {

    override fun invoke(item: Any?): Any? = null
}

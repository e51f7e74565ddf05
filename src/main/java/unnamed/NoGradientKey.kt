/*
 * Content-type function that ignores the item and always returns null.
 */
package unnamed

object NoGradientKey : (Any?) -> Any? {

    override fun invoke(item: Any?): Any? = null
}

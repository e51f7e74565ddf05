/*
 * Returns null for any item, so photo rows share one content type.
 */
package unnamed

object NoPhotoKey : (Any?) -> Any? {

    override fun invoke(item: Any?): Any? = null
}

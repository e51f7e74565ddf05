/*
 * Base for models identified by a mutable, overridable string key.
 */
package unnamed

abstract class KeyedModel(
    open var key: String = ""
)

/*
 * Lets a caller adjust options in place and keep chaining calls.
 */
package unnamed

/**
 * Something built with [options] that a block may change before it is built.
 */
interface Configurable {
    val options: ConfigScope

    /**
     * Hands [options] to [block] and returns this.
     */
    fun configure(block: (ConfigScope) -> Unit): Configurable {
        // block runs right away, before configure returns.
        block(options)
        return this
    }
}

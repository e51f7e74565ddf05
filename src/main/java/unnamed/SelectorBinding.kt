package unnamed

import java.nio.channels.Selector

/**
 * A socket to build: the [selector] that will watch its channel and the options it is built with.
 */
class SelectorBinding(val selector: Selector, override val options: ConfigScope) : Configurable

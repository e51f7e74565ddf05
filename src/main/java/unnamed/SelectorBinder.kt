/*
 * Pairs a selector with default options, and configures a Configurable so that boolean options are
 * switched on.
 */
package unnamed

import java.nio.channels.Selector

fun bind(selector: Selector): SelectorBinding {
    return SelectorBinding(selector, ConfigScope.Options.createDefault())
}

fun Configurable.withDefaults(): Configurable {
    return configure(ConfigureLambda)
}

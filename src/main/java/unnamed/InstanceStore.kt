/*
 * Wraps its own Koin instance rather than a global one. Modules must be loaded before
 * createAllEagerInstances, which creates only the eager definitions among those already loaded.
 */
package unnamed

import org.koin.core.Koin
import org.koin.core.module.Module

/**
 * The definitions of a [DependencyContainer] and their eager instances, kept by a Koin of its own.
 * [ScopeStore] opens the container's scopes on the same Koin.
 */
class InstanceStore(container: DependencyContainer) {
    val koin = Koin()

    /**
     * Registers every definition of [modules]; with [allowOverride] false a second definition of
     * the same type and qualifier fails.
     */
    fun loadModules(modules: Set<Module>, allowOverride: Boolean) {
        koin.loadModules(modules.toList(), allowOverride)
    }

    /**
     * Creates the instances of the loaded definitions marked to be created at start.
     */
    fun createAllEagerInstances() {
        koin.createEagerInstances()
    }
}

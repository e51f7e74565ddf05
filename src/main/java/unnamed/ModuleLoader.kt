/*
 * Wraps a Koin container: the companion factory makes a loader, modules are loaded into its
 * registry, and close shuts the registry down. Loading goes through loadModules. When the logger
 * allows INFO, it times the registration and reports the registry's instance count.
 */
package unnamed

import org.koin.core.annotation.KoinInternalApi
import org.koin.core.Koin
import org.koin.core.logger.Level
import org.koin.core.logger.Logger
import org.koin.core.module.Module

class ModuleLoader private constructor() {
    /**
     * Never changed here, so every registration asks Koin to create eager instances.
     */
    private var createEagerInstances = true
    val registry = Koin()

    companion object {
        fun create(): ModuleLoader {
            val loader = ModuleLoader()
            return loader
        }
    }

    /**
     * Register the given modules with the registry
     */
    fun registerModules(modules: List<Module>) {
        registry.loadModules(modules, createEagerInstances = createEagerInstances)
    }

    /**
     * Load the given module
     */
    fun loadModule(modules: Module): ModuleLoader =
        loadModules(listOf(modules))

    /**
     * Load the given module list, logging the elapsed time when INFO is enabled
     */
    @OptIn(KoinInternalApi::class)
    fun loadModules(modules: List<Module>): ModuleLoader {
        registry.let { app ->
            app.logger.let { logger: Logger ->
                if (logger.isAt(Level.INFO)) {
                    System.nanoTime().also { time ->
                        registerModules(modules)
                        // Nanoseconds divided by 1e6 give milliseconds, e.g. 2,500,000 ns becomes
                        // 2.5 ms.
                        val elapsed: Double = (System.nanoTime() - time) / 1e6
                        val count = registry.instanceRegistry.size()
                        app.logger.display(Level.INFO, "Started $count definitions in $elapsed ms")
                    }
                } else {
                    registerModules(modules)
                }
            }
        }
        return this
    }

    fun close() {
        registry.close()
    }
}

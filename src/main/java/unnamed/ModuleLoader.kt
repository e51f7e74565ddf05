package unnamed

import org.koin.core.annotation.KoinInternalApi
import org.koin.core.Koin as lv0
import org.koin.core.logger.Level as jx0
import org.koin.core.logger.Logger as l01
import org.koin.core.module.Module as of1

class ModuleLoader private constructor() {
    private var createEagerInstances = true
    val registry = lv0()

    companion object {
        fun create(): ModuleLoader {
            val loader = ModuleLoader()
            return loader
        }
    }

    /**
     * Register the given modules with the registry
     */
    fun registerModules(modules: List<of1>) {
        // createEagerInstances is never reassigned here, so this always passes true.
        registry.loadModules(modules, createEagerInstances = createEagerInstances)
    }

    /**
     * Load the given module
     */
    fun loadModule(modules: of1): ModuleLoader =
        loadModules(listOf(modules))

    /**
     * Load the given module list, logging the elapsed time when INFO is enabled
     */
    @OptIn(KoinInternalApi::class)
    fun loadModules(modules: List<of1>): ModuleLoader {
        registry.let { app ->
            app.logger.let { logger: l01 ->
                if (logger.isAt(jx0.INFO)) {
                    System.nanoTime().also { time ->
                        registerModules(modules)
                        // The difference divided by 1e6 is logged as ms, e.g. 2,500,000 becomes
                        // 2.5.
                        val elapsed: Double = (System.nanoTime() - time) / 1e6
                        val count = registry.instanceRegistry.size()
                        app.logger.display(jx0.INFO, "Started $count definitions in $elapsed ms")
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

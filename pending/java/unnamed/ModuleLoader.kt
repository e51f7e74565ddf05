package unnamed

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
        registry.h(modules, createEagerInstances, false)
    }

    /**
     * Load the given module
     */
    fun loadModule(modules: of1): ModuleLoader =
        loadModules(listOf(modules))

    /**
     * Load the given module list, logging the elapsed time when INFO is enabled
     */
    fun loadModules(modules: List<of1>): ModuleLoader {
        registry.let { app ->
            app.e().let { logger: l01 ->
                if (logger.e(jx0.INFO)) {
                    sv0.a.a().also { time ->
                        registerModules(modules)
                        // The difference divided by 1e6 is logged as ms, e.g. 2,500,000 becomes
                        // 2.5.
                        val elapsed: Double = (sv0.a.a() - time) / 1e6
                        val count = registry.d().k()
                        app.e().b(jx0.INFO, "Started $count definitions in $elapsed ms")
                    }
                } else {
                    registerModules(modules)
                }
            }
        }
        return this
    }

    fun close() {
        registry.a()
    }
}

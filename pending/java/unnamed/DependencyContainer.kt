package unnamed

class DependencyContainer {
    val instanceRegistry = InstanceStore(this)
    val scopeRegistry = ScopeStore(this)
    private val propertyRegistry = PropertyStore(this)

    private val resolutionContext = ResolutionContextHolder(this)
    /**
     * The logger is replaced only through setupLogger.
     */
    var logger: MessageLogger = DefaultLogger()
        private set

    internal fun resolveScopedInstance(
        scopeId: String,
        qualifier: ScopeQualifier,
        parameters: Any? = null,
    ): ScopeHandle {
        val scopedInstance = instanceRegistry.createScope(
            scopeId,
            qualifier,
            parameters,
        )
        return scopedInstance
    }

    internal fun createEagerInstances() {
        logger.log("Create eager instances ...")
        val time = TimeTools.nanoTime()

        scopeRegistry.createAllEagerInstances()

        val duration = TimeTools.nanoTime() - time
        // Nanoseconds divided by 1e6 give milliseconds as a Double, e.g. 2,500,000 ns logs as 2.5
        // ms.
        val ms = duration / 1e6
        logger.log("Created eager instances in " + ms + " ms")
    }

    fun loadModules(
        modules: List<Any>,
        allowOverride: Boolean = true,
        createEagerInstances: Boolean = false,
    ) {
        // The list is flattened once so both registries load the same modules; scopeRegistry loads
        // before instanceRegistry.
        val flattenedModules = ModuleSets.flatten(modules)
        scopeRegistry.loadModules(flattenedModules, allowOverride)
        instanceRegistry.loadScopes(flattenedModules)

        // Eager instances are created only after both registries have loaded.
        if (createEagerInstances) {
            createEagerInstances()
        }
    }

    fun getScope(scopeId: String): ScopeHandle {
        return instanceRegistry.getScope(scopeId)
    }

    fun setupLogger(logger: MessageLogger) {
        this.logger = logger
    }
}

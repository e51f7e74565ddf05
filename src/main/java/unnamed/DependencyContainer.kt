/*
 * Wires Koin modules into an instance registry and a scope registry, each built with a
 * back-reference to this container. loadModules flattens the module list once, loads instances and
 * then scopes, and can then build eager instances, timing that step through the logger. Scope
 * creation and lookup are passed straight to scopeRegistry, and the logger can be swapped at any
 * time through setupLogger.
 */
package unnamed

import org.koin.core.module.Module
import org.koin.core.module.flatten
import org.koin.core.qualifier.Qualifier as ScopeQualifier
import org.koin.core.scope.Scope as ScopeHandle

class DependencyContainer {
    val instanceRegistry = InstanceStore(this)
    val scopeRegistry = ScopeStore(this)
    private val propertyRegistry = PropertyStore(this)

    private val resolutionContext = ResolutionContextHolder(this)
    var logger: MessageLogger = DefaultLogger()
        /**
         * Outside code can change the logger only through setupLogger.
         */
        private set

    internal fun resolveScopedInstance(
        scopeId: String,
        qualifier: ScopeQualifier,
        parameters: Any? = null,
    ): ScopeHandle {
        val scopedInstance = scopeRegistry.createScope(
            scopeId,
            qualifier,
            parameters,
        )
        return scopedInstance
    }

    internal fun createEagerInstances() {
        logger.log("Create eager instances ...")
        val time = System.nanoTime()

        instanceRegistry.createAllEagerInstances()

        val duration = System.nanoTime() - time
        // The nanosecond difference divided by 1e6 gives fractional milliseconds, so 2,500,000 ns
        // is logged as 2.5 ms.
        val ms = duration / 1e6
        logger.log("Created eager instances in " + ms + " ms")
    }

    fun loadModules(
        modules: List<Module>,
        allowOverride: Boolean = true,
        createEagerInstances: Boolean = false,
    ) {
        // The list is flattened once so both registries load the same modules; instanceRegistry
        // loads before scopeRegistry.
        val flattenedModules = flatten(modules)
        instanceRegistry.loadModules(flattenedModules, allowOverride)
        scopeRegistry.loadScopes(flattenedModules)

        // Eager creation runs only after both registries have loaded the flattened modules.
        if (createEagerInstances) {
            createEagerInstances()
        }
    }

    fun getScope(scopeId: String): ScopeHandle {
        return scopeRegistry.getScope(scopeId)
    }

    fun setupLogger(logger: MessageLogger) {
        this.logger = logger
    }
}

package unnamed

import org.koin.core.annotation.KoinInternalApi
import org.koin.core.module.Module
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

/**
 * The scopes of a [DependencyContainer], on the Koin of its [InstanceStore], so that a scope
 * resolves the container's definitions.
 */
@OptIn(KoinInternalApi::class)
class ScopeStore(private val container: DependencyContainer) {
    private val koin get() = container.instanceRegistry.koin

    /**
     * Declares the scope qualifiers of [modules].
     */
    fun loadScopes(modules: Set<Module>) {
        koin.scopeRegistry.loadScopes(modules)
    }

    /**
     * Opens the scope [scopeId] of [qualifier]; [source] is the object the scope belongs to.
     */
    fun createScope(scopeId: String, qualifier: Qualifier, source: Any?): Scope =
        koin.createScope(scopeId, qualifier, source)

    /**
     * The open scope [scopeId]; throws ScopeNotCreatedException when there is none.
     */
    fun getScope(scopeId: String): Scope = koin.getScope(scopeId)
}

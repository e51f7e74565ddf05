/*
 * Pairs a Koin module with one instance factory for type T.
 */
package unnamed

import org.koin.core.instance.InstanceFactory
import org.koin.core.module.Module as KoinModule

data class KoinDefinition<T>(
    val module: KoinModule,
    val factory: InstanceFactory<T>
)

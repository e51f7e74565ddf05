package unnamed

/**
 * Pairs an instance factory with the module that declares it.
 */
data class KoinDefinition<out T>(
    val module: KoinModule,
    val factory: InstanceFactory<T>
)

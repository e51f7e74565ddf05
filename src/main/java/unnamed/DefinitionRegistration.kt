package unnamed

import kotlin.reflect.KClass
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.definition.indexKey

@OptIn(KoinInternalApi::class)
fun <T> KoinDefinition<T>.registerDefinition(clazz: KClass<*>): KoinDefinition<T> {
    // Append the class to the definition's types
    factory.beanDefinition.secondaryTypes = factory.beanDefinition.secondaryTypes + clazz

    // Create the new identifier
    val newID = indexKey(clazz, factory.beanDefinition.qualifier, factory.beanDefinition.scopeQualifier)

    // Save the factory against the new ID
    module.mappings[newID] = factory

    return this
}

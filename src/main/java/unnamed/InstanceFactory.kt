/*
 * Base Koin instance factory: create() runs the bean definition's lambda against the context
 * scope, passing the context parameters or an empty holder. Failures are logged with their stack
 * trace and rethrown wrapped as InstanceCreationException. Factories compare and hash by their
 * bean definition, so two factories for one definition are treated as the same.
 */
package unnamed

import org.koin.core.error.InstanceCreationException
import org.koin.core.parameter.emptyParametersHolder
import org.koin.mp.KoinPlatformTools
import org.koin.core.definition.BeanDefinition
import org.koin.core.instance.ResolutionContext as InstanceContext

abstract class InstanceFactory(val beanDefinition: BeanDefinition<out Any>) {

    abstract fun createInstance(context: InstanceContext): Any

    open fun create(context: InstanceContext): Any {
        context.logger.debug(
            "| (+) '$beanDefinition'"
        )

        try {
            val parameters = context.parameters ?: emptyParametersHolder()
            return beanDefinition.definition.invoke(context.scope, parameters)
        } catch (e: Exception) {
            val stackTrace = KoinPlatformTools.getStackTrace(e)
            context.logger
                .error(
                    "* Instance creation error : could not create instance for '$beanDefinition': $stackTrace"
                )
            throw InstanceCreationException("Could not create instance for '$beanDefinition'", e)
        }
    }

    /**
     * A non-InstanceFactory argument compares against null and so is never equal.
     */
    override fun equals(other: Any?) = beanDefinition == (other as? InstanceFactory)?.beanDefinition

    override fun hashCode() = beanDefinition.hashCode()

    companion object
}

package unnamed

import kotlin.reflect.KClass

fun <T> qv0<T>.registerDefinition(clazz: KClass<*>): qv0<T> {
    // Append the class to the definition's types
    a().c().g(a().c().e() + clazz)

    val secOptions = a().c().d()

    // Create the new identifier
    val newID = id.a(clazz, a().c().c(), secOptions)

    // Save the factory against the new ID
    b().j(newID, a())

    return this
}

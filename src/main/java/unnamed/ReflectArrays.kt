/*
 * Builds arrays whose runtime element class comes from a KClass, because an erased E cannot name
 * it.
 */
package unnamed

import kotlin.reflect.KClass

/**
 * Typed arrays made at run time, for element types that generics erase.
 */
object ReflectArrays {
    /**
     * An array of [kClass] holding the elements of [list] in order.
     */
    @Suppress("UNCHECKED_CAST")
    fun <E> toTypedArray(list: List<E>, kClass: KClass<*>): Array<E> {
        // The array's runtime class is kClass's own, so storing an element of another class throws
        // ArrayStoreException.
        val array = java.lang.reflect.Array.newInstance(kClass.java, list.size) as Array<E>
        list.forEachIndexed { index, element -> array[index] = element }
        return array
    }
}

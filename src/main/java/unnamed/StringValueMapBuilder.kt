/*
 * Defines a mutable multimap of names to value lists, filled by appending single values, iterables
 * or a whole ktor StringValues, and emptied by clear.
 */
package unnamed

import io.ktor.util.StringValues as StringValueMap

/**
 * A builder of string values: names, each with a list of values.
 */
interface StringValueMapBuilder {
    /**
     * Whether names are compared ignoring case.
     */
    val caseInsensitiveName: Boolean

    val isEmpty: Boolean

    fun names(): Set<String>

    fun getAll(name: String): List<String>?

    fun entries(): Set<Map.Entry<String, List<String>>>

    fun append(name: String, value: String)

    fun appendAll(name: String, values: Iterable<String>)

    fun appendAll(stringValues: StringValueMap)

    fun clear()
}

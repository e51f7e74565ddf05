package unnamed

import io.ktor.util.caseInsensitiveMap
import java.util.Collections
import io.ktor.util.StringValues as StringValueMap

/**
 * Base implementation of [StringValueMapBuilder] that keeps a list of values per name.
 *
 * Names are compared case-insensitively when [caseInsensitiveName] is set.
 *
 * @param caseInsensitiveName whether name comparison should ignore case
 * @param size initial capacity of the backing map
 */

abstract class StringValuesImpl(
    final override val caseInsensitiveName: Boolean,
    size: Int
) : StringValueMapBuilder {

    /**
     * Backing storage.
     * Either a case-insensitive map or standard LinkedHashMap,
     * depending on [caseInsensitiveName].
     */
    val values: MutableMap<String, MutableList<String>> = if (caseInsensitiveName) {
        // The size argument only sets the capacity in the case-sensitive branch. LinkedHashMap
        // keeps names in insertion order.
        caseInsensitiveMap()
    } else {
        LinkedHashMap(size)
    }

    /**
     * Returns all entries.
     */
    override fun entries(): Set<Map.Entry<String, List<String>>> =
        Collections.unmodifiableSet(values.entries)

    /**
     * Returns all values associated with [name].
     */
    override fun getAll(name: String): List<String>? =
        values[name]

    /**
     * Checks if a specific key/value pair exists.
     */
    open fun contains(name: String, value: String): Boolean =
        values[name]?.contains(value) ?: false

    /**
     * Validates a name before insert (override for custom rules).
     */
    open fun validateName(name: String) {}

    /**
     * Validates a value before insert (override for custom rules).
     */
    open fun validateValue(value: String) {}

    /**
     * Returns existing list for [name] or creates a new one.
     */
    fun getOrCreateList(name: String): MutableList<String> {
        var list = values[name]
        if (list == null) {
            list = ArrayList()
            // Names are validated only when their list is first created, so appending to an
            // existing name skips this check. The map is updated after validation, so a rejected
            // name adds nothing.
            validateName(name)
            values[name] = list
        }
        return list
    }

    /**
     * Returns the first value for [name], or null if missing.
     */
    open operator fun get(name: String): String? =
        getAll(name)?.firstOrNull()

    /**
     * Indicates whether no values exist.
     */
    override val isEmpty: Boolean
        get() = values.isEmpty()

    /**
     * Returns all keys.
     */
    override fun names(): Set<String> =
        values.keys

    /**
     * Appends a single value to [name].
     */
    override fun append(name: String, value: String) {
        // The value is checked before any list exists, so a rejected value creates no entry for a
        // new name.
        validateValue(value)
        getOrCreateList(name).add(value)
    }

    /**
     * Appends multiple values to [name].
     */
    override fun appendAll(name: String, values: Iterable<String>) {
        // The list is created before any value is checked. An empty iterable still leaves an empty
        // list for the name, and a value that fails midway keeps the earlier values.
        val list = getOrCreateList(name)
        for (value in values) {
            validateValue(value)
            list.add(value)
        }
    }

    /**
     * Appends all key/value pairs from another [StringValueMap].
     */
    override fun appendAll(stringValues: StringValueMap) {
        stringValues.forEach { k, v -> appendAll(k, v) }
    }

    /**
     * Sets [value] as the only value for [name].
     * Replaces existing entries.
     */
    open operator fun set(name: String, value: String) {
        // Validation runs before clearing, so a rejected value keeps the old values.
        validateValue(value)
        val list = getOrCreateList(name)
        list.clear()
        list.add(value)
    }

    /**
     * Clears all stored values.
     */
    override fun clear() {
        values.clear()
    }

    /**
     * Removes all values associated with [name].
     */
    open fun remove(name: String) {
        values.remove(name)
    }
}

/*
 * A Ktor Parameters over a map from names to value lists, with case-insensitive names and a
 * readable toString.
 */
package unnamed

class Parameters(values: Map<String, List<String>>) : io.ktor.util.StringValuesImpl(true, values), io.ktor.http.Parameters {
    override fun toString(): String {
        return "Parameters $values"
    }
}

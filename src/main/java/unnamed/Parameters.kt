package unnamed

import io.ktor.http.Parameters as ParamBundle
import io.ktor.util.StringValuesImpl as ParameterSet

class Parameters(values: Map<String, List<String>>) : ParameterSet(true, values), ParamBundle {
    /**
     * Prints "Parameters " followed by the values' own string form.
     */
    override fun toString(): String {
        return "Parameters $values"
    }
}

package unnamed

class Parameters(values: Map<String, Any>) : ParameterSet(true, values), ParamBundle {
    /**
     * Prints "Parameters " followed by the values' own string form.
     */
    override fun toString(): String {
        return "Parameters ${getValues()}"
    }
}

package unnamed

// Switches the flag on for boolean options and leaves every other scope unchanged.
internal object ConfigureLambda : (ConfigScope) -> Unit {
    /**
     * An object, so every configure call shares this one stateless instance.
     */
    override fun invoke(configScope: ConfigScope) {
        when (configScope) {
            is ConfigScope.BooleanOption -> configScope.setFlag(true)
            else -> return
        }
    }
}

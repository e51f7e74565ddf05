package unnamed

/**
 * Apply the given declaration through the shared context and return the resulting loader
 */
fun startApplication(appDeclaration: ModuleLoader.() -> Unit): ModuleLoader {
    // The declaration runs through LoaderContext, not through a new ModuleLoader.
    val instance = LoaderContext
    return instance.start(appDeclaration)
}

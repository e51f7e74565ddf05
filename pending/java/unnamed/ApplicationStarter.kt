package unnamed

/**
 * Apply the given declaration through the shared context and return the resulting loader
 */
fun startApplication(appDeclaration: ModuleLoader.() -> Unit): ModuleLoader {
    // The declaration runs through tv0.a, not through a new ModuleLoader.
    val instance = tv0.a.a()
    return instance.a(appDeclaration)
}

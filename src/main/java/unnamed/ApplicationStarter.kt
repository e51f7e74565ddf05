package unnamed

/**
 * Apply the given declaration through the shared context and return the resulting loader
 */
fun startApplication(appDeclaration: ModuleLoader.() -> Unit): ModuleLoader {
    // LoaderContext makes the loader, applies the declaration to it and keeps it.
    return LoaderContext.start(appDeclaration)
}

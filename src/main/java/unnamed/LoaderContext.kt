/*
 * Keeps the ModuleLoader made by the latest start. Each start builds a fresh loader and replaces
 * the previous one, so declarations from an earlier start are not carried into the new loader.
 */
package unnamed

/**
 * The shared context that [startApplication] starts its [ModuleLoader] in.
 */
object LoaderContext {
    /**
     * The loader of the last start, or null before the first.
     */
    var loader: ModuleLoader? = null
        private set

    /**
     * Creates a loader, applies [appDeclaration] to it and keeps it as [loader]. Synchronized, so
     * two starts never interleave their declarations.
     */
    @Synchronized
    fun start(appDeclaration: ModuleLoader.() -> Unit): ModuleLoader =
        ModuleLoader.create().apply(appDeclaration).also { loader = it }
}

package unnamed

/**
 * The place of a [DependencyContainer]'s resolution state; nothing resolves through it yet.
 */
class ResolutionContextHolder(val container: DependencyContainer)

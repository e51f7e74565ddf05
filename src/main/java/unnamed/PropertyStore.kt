package unnamed

/**
 * The place of a [DependencyContainer]'s properties (Koin's PropertyRegistry); nothing reads or
 * sets one yet.
 */
class PropertyStore(val container: DependencyContainer)

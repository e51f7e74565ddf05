package unnamed

/**
 * The app's shared parts: the music library and what is kept about it on the device.
 */
object AppContainer

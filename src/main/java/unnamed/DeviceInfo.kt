package unnamed

/**
 * The device the app runs on, as kept in the settings.
 */
data class DeviceInfo(val id: String, val model: String, val sdkVersion: String, val manufacturer: String)

/*
 * Formats screen views and events as single lines and writes them through AppLog.
 */
package unnamed

/**
 * What the user does on a screen, for the app's own log: nothing leaves the device.
 */
object Analytics {

    fun logEvent(
        analyticsTarget: String,
        screenName: String,
        category: String? = null,
        operationDescription: String? = null,
        metadata: String? = null
    ) {
        // Null parts are dropped before joining, so logEvent("play", "home", operationDescription
        // = "tap") logs "Event play on home | tap".
        AppLog.log(listOfNotNull("Event $analyticsTarget on $screenName", category, operationDescription, metadata).joinToString(" | "))
    }

    fun logScreen(name: String, screenName: String) {
        AppLog.log("Screen $name from $screenName")
    }
}

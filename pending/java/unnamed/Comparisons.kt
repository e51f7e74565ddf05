package unnamed

/**
 * Null and every size other than DEFAULT return false.
 */
fun isDefaultValue(screenSize: ScreenSize?) = screenSize == ScreenSize.DEFAULT

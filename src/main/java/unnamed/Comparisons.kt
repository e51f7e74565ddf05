package unnamed

import coil.size.Size

/**
 * Null and every size other than ORIGINAL return false.
 */
fun isDefaultValue(screenSize: Size?) = screenSize == Size.ORIGINAL

package unnamed

import siva.app.music7pro.R

/**
 * String ids of the screens' texts.
 */
object RLangs {
    val changelog = R.string.changelog
    val share = R.string.share
    val cancel = R.string.cancel
    val no_internet = R.string.no_internet
}

/*
 * Exposes the imageView id resource through an object property.
 */
package unnamed

import siva.app.music7pro.R

object ViewIds2 {
    val IMAGE_VIEW = R.id.imageView
}

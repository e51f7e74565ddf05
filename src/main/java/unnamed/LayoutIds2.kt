/*
 * Exposes the id of the image_item layout resource to code that inflates it.
 */
package unnamed

import siva.app.music7pro.R

object LayoutIds2 {
    val IMAGE_ITEM = R.layout.image_item
}

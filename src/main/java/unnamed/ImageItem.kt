package unnamed

import androidx.annotation.DrawableRes

/**
 * A picture of the app's resources, for [ImageAdapter].
 */
data class ImageItem(@DrawableRes val resId: Int)

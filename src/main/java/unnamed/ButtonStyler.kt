package unnamed

import android.content.res.ColorStateList
import android.widget.ImageView

/**
 * Gives the screens' buttons the app's look.
 */
object ButtonStyler {

    /** Tints [button] with the theme's accent colour. */
    fun applyStyle(button: ImageView) {
        button.imageTintList = ColorStateList.valueOf(AppSettings.instance().getAccentColor())
    }
}

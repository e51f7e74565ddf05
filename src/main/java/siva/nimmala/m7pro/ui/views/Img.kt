/*
 * An image view whose setTheme applies the AppSettings accent colour as a colour filter.
 */
package siva.nimmala.m7pro.ui.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import unnamed.AppSettings

/**
 * The app's image view: it can take the colour of the app's theme.
 */
open class Img @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * Tints the image with the theme's accent; [style] names the place of the view (4: a toolbar).
     */
    fun setTheme(@Suppress("UNUSED_PARAMETER") style: Int) {
        // The accent is read at each call, so a later theme change shows only after setTheme is
        // called again.
        setColorFilter(AppSettings.instance().getAccentColor())
    }
}

/*
 * A text view whose setTheme sets the text colour to the AppSettings accent.
 */
package siva.nimmala.m7pro.ui.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import unnamed.AppSettings

/**
 * The app's text view: it can take the colour of the app's theme.
 */
open class Txt @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Colours the text with the theme's accent; [style] names the place of the view (4: a toolbar).
     */
    fun setTheme(@Suppress("UNUSED_PARAMETER") style: Int) {
        // The accent is read at each call, so a later theme change shows only after setTheme is
        // called again.
        setTextColor(AppSettings.instance().getAccentColor())
    }
}

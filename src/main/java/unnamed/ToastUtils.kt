/*
 * Short and long toast helpers for plain text or string resources, plus a check for a debuggable
 * build. The resource overloads resolve the string first and then call the text versions.
 */
package unnamed

import android.content.Context
import android.content.pm.ApplicationInfo
import android.widget.Toast
import androidx.annotation.StringRes

object ToastUtils {

    fun show(context: Context, text: String) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }

    fun show(context: Context, @StringRes text: Int) {
        // show does not check for blank text, so a resource that resolves to blank still shows a
        // short empty toast. showLong skips it.
        show(context, context.getString(text))
    }

    /**
     * A long toast, or null, and nothing shown, when the text is blank: a blank text is not held
     * on screen.
     */
    fun showLong(context: Context, text: String): Toast? =
        if (text.isBlank()) null else Toast.makeText(context, text, Toast.LENGTH_LONG).apply { show() }

    /**
     * The caller receives the Toast and can cancel it. The result is null when nothing was shown.
     */
    fun showLong(context: Context, @StringRes text: Int): Toast? = showLong(context, context.getString(text))

    /**
     * True when the app is a debuggable build.
     */
    fun isDebug(context: Context): Boolean =
        context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
}

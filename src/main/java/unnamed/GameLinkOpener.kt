package unnamed

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import java.util.Locale

/**
 * Device helpers: the system language and the language the app's screens use.
 */
object GameLinkOpener {

    /**
     * The device's language code, or null when the system names none.
     */
    fun getDefaultLanguage(): String? =
        Resources.getSystem().configuration.locales[0]?.language?.takeIf { it.isNotEmpty() }

    /**
     * Makes [context]'s resources use [language] (a language code such as "en").
     */
    @Suppress("DEPRECATION")
    fun setLocale(context: Context, language: String) {
        val locale = Locale(language)
        Locale.setDefault(locale)
        val config = Configuration(context.resources.configuration)
        config.setLocale(locale)
        context.resources.updateConfiguration(config, context.resources.displayMetrics)
    }
}

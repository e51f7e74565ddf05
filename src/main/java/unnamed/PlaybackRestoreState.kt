/*
 * Holds the remote app settings in a replaceable config and offers a fixed list of display
 * languages. It also builds the games feed address from that config.
 */
package unnamed

import androidx.core.net.toUri

/**
 * What the app offers that does not come from the device: the languages it can show and its remote
 * settings (the games feed).
 */
object PlaybackRestoreState {

    /**
     * The app's remote settings.
     */
    var config = AppConfig()

    /**
     * The games feed in the language [lang]; none while the settings name no feed.
     */
    fun gamesUrl(lang: String): String? =
        config.gamezopUrl?.toUri()?.buildUpon()?.appendQueryParameter("lang", lang)?.build()?.toString()

    class Language(private val title: String, private val subtitle: String, private val code: String) {
        fun title() = title
        fun subtitle() = subtitle
        fun code() = code
    }

    /**
     * Returns a new list on every call, in this fixed order; each entry holds its native name, its
     * English name and its language code.
     */
    fun languages(): List<Language> = listOf(
        Language("English", "English", "en"),
        Language("Español", "Spanish", "es"),
        Language("Français", "French", "fr"),
        Language("Deutsch", "German", "de"),
        Language("Português", "Portuguese", "pt"),
        Language("Русский", "Russian", "ru"),
        Language("हिन्दी", "Hindi", "hi"),
        Language("తెలుగు", "Telugu", "te"),
        Language("العربية", "Arabic", "ar"),
        Language("日本語", "Japanese", "ja")
    )
}

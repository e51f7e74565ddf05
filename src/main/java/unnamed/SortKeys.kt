package unnamed

import java.text.Normalizer
import java.util.Locale

/**
 * The keys that names sort and group by.
 */
object SortKeys {

    /** [name] as it sorts: without accents, lower case, trimmed. */
    fun normalize(name: String): String =
        Normalizer.normalize(name, Normalizer.Form.NFD).replace(Regex("\\p{M}"), "").trim().lowercase(Locale.ROOT)

    /** The group of a normalized [string]: its initial letter in upper case, or "#" for anything else. */
    fun bucketOf(string: String): String =
        string.firstOrNull()?.takeIf { it.isLetter() }?.uppercase() ?: "#"
}

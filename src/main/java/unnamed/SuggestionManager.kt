/*
 * Picks and shows at most one suggestion at a time from a registered list. A suggestion is due
 * when its condition holds and its frequency permits, given the time it was last shown, which is
 * stored in the player settings by type name; among due ones the lowest priority number wins.
 * canShow also needs the app-open count to reach LATENCY, which show does not check, so callers
 * ask canShow first. setDate fixes the clock for all checks.
 */
package unnamed

import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * The suggestions the app makes now and then (themes, rating, donating, sharing). One is shown
 * when the app has been opened often enough and a suggestion is due: its condition holds and its
 * frequency allows it, counted from when it was last shown.
 */
object SuggestionManager {

    /** Opens of the app before any suggestion shows. */
    private const val LATENCY = 2

    enum class SuggestionType {
        HOME, Thank_You, New_Features, Player, Anim_BG, Donate, Fluid, Rate, Promote, List_Types
    }

    enum class Frequency { ONCE, ONCE_A_WEEK }

    class Suggestion(
        val type: SuggestionType,
        val priority: Int,
        val frequency: Frequency,
        val condition: () -> Boolean,
        val action: () -> Unit
    ) {
        val title: String get() = "#$priority"
    }

    /**
     * Filled by callers through getSuggestions, which hands out the list itself.
     */
    private val suggestions = mutableListOf<Suggestion>()
    private var date: Date? = null

    fun getSuggestions(): MutableList<Suggestion> = suggestions

    /**
     * The date the suggestions are judged at, in place of now.
     */
    fun setDate(date: Date) {
        this.date = date
    }

    fun canShow(): Boolean = PlayerSettings.prefs().getAOPC() >= LATENCY && next() != null

    /**
     * Shows the due suggestion with the lowest priority number and records when it was shown.
     */
    fun show() {
        val suggestion = next() ?: return
        PlayerSettings.prefs().setSuggestionShownTime(suggestion.type.name, now())
        suggestion.action()
    }

    private fun now() = (date ?: Date()).time

    private fun next(): Suggestion? = suggestions.filter { isDue(it) }.minByOrNull { it.priority }

    private fun isDue(suggestion: Suggestion): Boolean {
        val shown = PlayerSettings.prefs().getSuggestionShownTime(suggestion.type.name)
        val frequencyAllows = when (suggestion.frequency) {
            // A stored time of 0 means never shown, so a ONCE suggestion is due only before its
            // first show.
            Frequency.ONCE -> shown == 0L
            // Due again seven days after the last show: shown at day 0, it returns from day 7 on.
            Frequency.ONCE_A_WEEK -> shown == 0L || now() - shown >= TimeUnit.DAYS.toMillis(7)
        }
        return frequencyAllows && suggestion.condition()
    }
}

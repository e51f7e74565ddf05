/*
 * Tests the suggestion system through the TestSuggestions debug screen and through
 * SuggestionManager directly. It covers the list and count controls, whether a suggestion is due
 * for the pinned date and stored count, and frequency rules over simulated dates. It also covers
 * the full-screen dialog's dim option and the action each MusicUtils factory wires to its dialog
 * buttons. Dialogs and fragments appear only after the main looper runs, so idle() follows each
 * trigger.
 */
package siva.app.music7pro.app.activities

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import siva.app.music7pro.R
import unnamed.FullScreenDialogFragment
import unnamed.MusicUtils
import unnamed.PlayerSettings
import unnamed.SuggestionManager
import unnamed.SuggestionManager.Frequency
import unnamed.SuggestionManager.Suggestion
import unnamed.SuggestionManager.SuggestionType
import unnamed.freshPreferences

@RunWith(RobolectricTestRunner::class)
class SuggestionsTest {

    @Before
    fun setUp() {
        freshPreferences()
        // The manager judges whether a suggestion is due against this stored date rather than the
        // clock. Every test therefore starts from today and moves the date explicitly.
        SuggestionManager.setDate(Calendar.getInstance().time)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Every suggestion dialog is expected to be an appcompat AlertDialog. The latest one shown is
     * the one the last action just opened.
     */
    private fun latestMessage(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

    @Test
    fun theDebugScreenListsCountsAndShowsASuggestionOnlyWhenDue() {
        val screen = Robolectric.buildActivity(TestSuggestions::class.java).setup().get()
        val list = screen.requireViewById<RecyclerView>(R.id.suggestionsList)
        // An unmeasured RecyclerView lays out no rows, so it is given a large size first.
        // Otherwise findViewByPosition(0) would find nothing.
        list.measure(0, 0); list.layout(0, 0, 1000, 4000)
        assertEquals(10, list.adapter!!.itemCount)
        // Each row's text names the suggestion type and whether it is suggested now. The first row
        // is Thank_You, marked as suggested.
        assertTrue((list.layoutManager!!.findViewByPosition(0) as TextView).text.contains("Thank_You, Suggest: true"))

        screen.requireViewById<View>(R.id.suggestButton).performClick()
        // With the stored count at zero, no suggestion is due, so the screen only shows a toast.
        assertEquals("No suggestions found for this date and app open count", ShadowToast.getTextOfLatestToast())

        // Two increments raise the stored count to 2, which countText shows. At that count,
        // suggest opens a full-screen dialog fragment and records that the support dialog was
        // shown.
        repeat(2) { screen.requireViewById<View>(R.id.incrementButton).performClick() }
        assertEquals("2", screen.requireViewById<TextView>(R.id.countText).text)
        screen.requireViewById<View>(R.id.suggestButton).performClick()
        idle()
        assertTrue(screen.supportFragmentManager.fragments.any { it is FullScreenDialogFragment })
        assertTrue(PlayerSettings.prefs().getSupportDialogShown())

        screen.requireViewById<View>(R.id.decrementButton).performClick()
        // Decrement acts on the stored value itself, so 2 becomes 1.
        assertEquals(1, PlayerSettings.prefs().getAOPC())
    }

    @Test
    fun theDatePickerComesBackAfterARecreateAndSetsTheDateOfTheNewScreen() {
        // The controller is kept so that the same activity can be recreated, as it would be on a
        // configuration change.
        val controller = Robolectric.buildActivity(TestSuggestions::class.java).setup()
        controller.get().requireViewById<View>(R.id.dateText).performClick()
        idle()
        // After the recreate, the restored picker fragment is looked up in the new activity. Its
        // chosen date must land in the new screen's dateText, not in the destroyed one.
        controller.recreate()
        idle()
        val screen = controller.get()
        val picker = screen.supportFragmentManager.fragments.single { it is TestSuggestions.DatePickerFragment }
        val dialog = (picker as TestSuggestions.DatePickerFragment).dialog as DatePickerDialog
        // 5 January 2024 must appear as "Jan 05", so the day is shown with two digits.
        dialog.updateDate(2024, Calendar.JANUARY, 5)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(screen.requireViewById<TextView>(R.id.dateText).text.contains("Jan 05"))
    }

    @Test
    fun aFullScreenDialogAskedToDimBehindDimsTheScreen() {
        val screen = Robolectric.buildActivity(TestSuggestions::class.java).setup().get()
        // A minimal listener with an empty view and no binding, so only the window flags are under
        // test.
        val content = object : FullScreenDialogFragment.FullScreenListener {
            override fun createView() = View(screen)
            override fun bindView(view: View, fragment: FullScreenDialogFragment) {}
        }
        val dialog = FullScreenDialogFragment.show(screen.supportFragmentManager, content, dimBehind = true)
        idle()
        // FLAG_DIM_BEHIND is read from the dialog's window attributes once idle has let show
        // complete.
        assertTrue(dialog.dialog!!.window!!.attributes.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND != 0)
    }

    @Test
    fun aWeeklySuggestionIsDueAgainAfterAWeekAndAOnceSuggestionNever() {
        // Each action adds a different power of ten, so the total shows which ones ran. Eleven
        // means Rate (1) and Promote (10) ran once each, while Fluid (100) never ran because its
        // condition is false.
        var shown = 0
        PlayerSettings.prefs().setAOPC(2)
        // getSuggestions hands back the manager's live list, so clearing it and adding to it
        // replaces the set that show works from.
        val suggestions = SuggestionManager.getSuggestions().apply { clear() }
        suggestions.add(Suggestion(SuggestionType.Rate, 1, Frequency.ONCE_A_WEEK, { true }, { shown++ }))
        suggestions.add(Suggestion(SuggestionType.Promote, 2, Frequency.ONCE, { true }, { shown += 10 }))
        suggestions.add(Suggestion(SuggestionType.Fluid, 3, Frequency.ONCE, { false }, { shown += 100 }))
        // Two shows on the same date still run each due suggestion only once. After them the total
        // is 11 and nothing more is due.
        SuggestionManager.show()
        SuggestionManager.show()
        assertEquals(11, shown)
        assertFalse(SuggestionManager.canShow())
        // Seven days later the weekly Rate suggestion is due again, but the once-only Promote is
        // not. The third show adds only 1, giving 12.
        SuggestionManager.setDate(Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 7) }.time)
        assertTrue(SuggestionManager.canShow())
        SuggestionManager.show()
        assertEquals(12, shown)
    }

    @Test
    fun eachSuggestionsActionDoesWhatItSays() {
        val screen = Robolectric.buildActivity(TestSuggestions::class.java).setup().get()
        val fm = screen.supportFragmentManager
        // runAndPress runs the action and idles so the dialog appears. It reads the title from the
        // appcompat title view, presses the given button (positive by default), then idles again
        // so the button's work runs.
        fun runAndPress(suggestion: Suggestion, button: Int = DialogInterface.BUTTON_POSITIVE): String {
            suggestion.action()
            idle()
            val dialog = latestMessage()
            val title = (dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle))!!.text.toString()
            dialog.getButton(button).performClick()
            idle()
            return title
        }
        // nextStartedActivity removes the intent it returns, so each call sees only what the last
        // press started.
        fun started(): Intent = shadowOf(screen).nextStartedActivity

        var ok = 0
        // As asserted here, the positive buttons of the theme A, rate and feedback suggestions all
        // start Themes. Donate starts Donate, and share starts Rate.
        assertEquals("Player themes", runAndPress(MusicUtils.createThemeSuggestionA(screen, SuggestionType.Player, screen, fm)))
        assertEquals(Themes::class.java.name, started().component!!.className)
        runAndPress(MusicUtils.createRateSuggestion(screen, SuggestionType.Anim_BG, screen, fm))
        assertEquals(Themes::class.java.name, started().component!!.className)
        runAndPress(MusicUtils.createFeedbackSuggestion(screen, SuggestionType.List_Types, screen, fm))
        assertEquals(Themes::class.java.name, started().component!!.className)
        runAndPress(MusicUtils.createDonateSuggestion(screen, SuggestionType.Donate, screen, fm))
        assertEquals(Donate::class.java.name, started().component!!.className)
        runAndPress(MusicUtils.createShareSuggestion(screen, SuggestionType.Rate, screen, fm))
        assertEquals(Rate::class.java.name, started().component!!.className)
        // The negative button of the share suggestion stores the never-ask rating flag instead of
        // starting anything.
        runAndPress(MusicUtils.createShareSuggestion(screen, SuggestionType.Rate, screen, fm), DialogInterface.BUTTON_NEGATIVE)
        assertTrue(PlayerSettings.prefs().getRateNeverAsk())
        runAndPress(MusicUtils.createThemeSuggestionB(screen, SuggestionType.Promote, screen, fm))
        // The positive button of theme suggestion B starts a chooser.
        assertEquals(Intent.ACTION_CHOOSER, started().action)
        // The confirm, premium and not-premium suggestions each call the lambda passed to them
        // when positive is pressed, so three presses give ok = 3.
        runAndPress(MusicUtils.createConfirmSuggestion(screen, SuggestionType.Fluid, fm) { ok++ })
        runAndPress(MusicUtils.createPremiumSuggestion(screen, SuggestionType.New_Features, fm) { ok++ })
        val notPremium = MusicUtils.createNotPremiumSuggestion(screen, fm) { ok++ }
        runAndPress(notPremium)
        assertEquals(3, ok)
        // The not-premium suggestion's condition is false in this state. By the rule shown for
        // Fluid, the manager would not run its action.
        assertFalse(notPremium.condition())
    }
}

/*
 * Provides a test screen where a tester picks a date and adjusts the app open count, then checks
 * which suggestions SuggestionManager would show. onCreate installs a fragment factory, applies
 * the locale, wires the buttons, fills SuggestionManager's list and attaches an adapter that reads
 * that list on every call. Picking a date updates selectedDate, passes it to SuggestionManager and
 * refreshes the day difference. The suggest button closes any open picker, then shows a suggestion
 * or a toast.
 */
package siva.app.music7pro.app.activities

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.Calendar
import java.util.Date
import siva.app.music7pro.controls.base.BaseAct
import unnamed.CarouselAdapter
import unnamed.GameLinkOpener
import unnamed.ItemSuggestionBinding
import unnamed.MusicUtils
import unnamed.PlayerSettings
import unnamed.SuggestionManager
import unnamed.SuggestionManager.SuggestionType
import unnamed.TestSuggestionsBinding
import unnamed.ToastUtils

// Activity for testing suggestions and their display
@StabilityInferred(parameters = 0) 
class TestSuggestions: BaseAct() {

    companion object

    // View binding for the activity
    private val binding by lazy { TestSuggestionsBinding.inflate(layoutInflater) }
    
    // Date picker fragment
    private var datePicker: DatePickerFragment? = null

    /**
     * Handle back button action
     */
    override fun onBackAction() {
        // Back calls M7Player.start with this activity before finishing, instead of only closing
        // the screen.
        M7Player.start(this)
        finish()
    }

    // Selected date for suggestions
    private var selectedDate = Calendar.getInstance().time

    // Build all suggestions to display
    private fun buildSuggestions() {
        // The list is cleared before it is filled, so calling this again rebuilds the list instead
        // of adding a second copy of every entry.
        val suggestions = SuggestionManager.getSuggestions()
        suggestions.clear()
        
        // Add various types of suggestions
        suggestions.add(MusicUtils.createThemeSuggestion(SuggestionType.Thank_You, this, supportFragmentManager))

        // The lambda given to the suggestion only shows a toast through activityContext.
        val notPremiumSuggestion =
            MusicUtils.createNotPremiumSuggestion(baseContext, supportFragmentManager, { ToastUtils.show(activityContext, "Home screen will display.") })

        suggestions.add(notPremiumSuggestion)

        val suggest = MusicUtils.createPremiumSuggestion(baseContext, SuggestionType.New_Features, supportFragmentManager, { ToastUtils.show(activityContext, "Effects screen will display.") })

        suggestions.add(suggest)
        suggestions.add(MusicUtils.createThemeSuggestionA(baseContext, SuggestionType.Player, this, supportFragmentManager))
        suggestions.add(MusicUtils.createRateSuggestion(baseContext, SuggestionType.Anim_BG, this, supportFragmentManager))
        suggestions.add(MusicUtils.createDonateSuggestion(baseContext, SuggestionType.Donate, this, supportFragmentManager))
        
        suggestions.add(MusicUtils.createConfirmSuggestion(baseContext, SuggestionType.Fluid, supportFragmentManager, { ToastUtils.show(activityContext, "Effects screen will display.") }))
        suggestions.add(MusicUtils.createShareSuggestion(baseContext, SuggestionType.Rate, this, supportFragmentManager))
        suggestions.add(MusicUtils.createThemeSuggestionB(baseContext, SuggestionType.Promote, this, supportFragmentManager))
        suggestions.add(MusicUtils.createFeedbackSuggestion(baseContext, SuggestionType.List_Types, this, supportFragmentManager))
    }

    // Convert a DatePicker selection to a Java Date object
    private fun DatePicker.toDate(): Date {
        // Calendar.getInstance() starts at the present moment, and set(year, month, dayOfMonth)
        // replaces only the date fields. A date picked at 14:05 therefore keeps 14:05 as its time
        // of day. DatePicker's month is zero-based like Calendar's, so it is passed through
        // unchanged.
        return Calendar.getInstance().also { calendar ->
            calendar.set(year, month, dayOfMonth)
        }.time
    }

    // Set up the suggestion list with adapter and layout manager
    private fun setupSuggestionList() {
        with(binding) {
            // Each call makes a new layout manager and adapter, which is how onShowList forces
            // every row to bind again against the current list.
            suggestionsList.layoutManager = LinearLayoutManager(this@TestSuggestions)
            suggestionsList.adapter = CarouselAdapter(object : CarouselAdapter.Delegate<ItemSuggestionBinding> {
                override fun bindHolder(
                    item: ItemSuggestionBinding,
                    holder: RecyclerView.ViewHolder,
                    position: Int
                ) {
                }

                override fun createBinding(parent: ViewGroup, viewType: Int): ItemSuggestionBinding {
                    // Inflating with attachToRoot false lets the RecyclerView apply its layout
                    // params and add the view itself.
                    return ItemSuggestionBinding.inflate(LayoutInflater.from(activityContext), parent, false)
                }

                override fun getItemCount(): Int {
                    // No copy is kept, so the count always matches whatever SuggestionManager's
                    // list holds at the moment of the call.
                    return SuggestionManager.getSuggestions().size
                }

                override fun bindItem(itemBinding: ItemSuggestionBinding, position: Int) {
                    // condition() is run each time a row is bound, not when the list was built.
                    // The "Suggest:" value therefore reflects the date and count in effect when
                    // the row is drawn or scrolled back into view.
                    itemBinding.itemText.text =
                        "${SuggestionManager.getSuggestions()[position].title} ${SuggestionManager.getSuggestions()[position].type}, Suggest: ${SuggestionManager.getSuggestions()[position].condition.invoke()}"
                }
            })
        }
    }

    // Update the days difference display
    private fun updateDaysDifference() {
        // The stored last opened time is passed first and selectedDate second. This text is
        // refreshed on create and after every date pick.
        binding.daysDifferenceText.text = "Days difference: ${
            GameLinkOpener.daysBetween(
                Date(PlayerSettings.prefs().getLastOpenedTime()),
                selectedDate
            )
        }"
    }

    // Activity creation and initialization
    override fun onCreate(savedInstanceState: Bundle?) {
        // A date picker that was showing is made again on restore with this activity's date and
        // listener, as it has no no-arg constructor.
        supportFragmentManager.fragmentFactory = object : FragmentFactory() {
            // This must be set before super.onCreate, which recreates saved fragments. The
            // recreated picker is also stored in datePicker so onSuggestClick can close it. It
            // opens on the current time, because selectedDate is not saved and starts again as
            // now.
            override fun instantiate(classLoader: ClassLoader, className: String): Fragment =
                if (className != DatePickerFragment::class.java.name) super.instantiate(classLoader, className)
                else DatePickerFragment(this@TestSuggestions, selectedDate, ::onDatePicked).also { datePicker = it }
        }
        super.onCreate(savedInstanceState)
        // The language comes from the saved setting, then from GameLinkOpener's default, and
        // finally "en".
        val language = PlayerSettings.prefs().getAppLanguage() ?: GameLinkOpener.getDefaultLanguage() ?: "en"
        // The binding is lazy, so the layout is first inflated by setContentView on the next line,
        // after the locale is set.
        GameLinkOpener.setLocale(baseContext, language)
        setContentView(binding.root)

        val latencyMilliseconds = 2

        binding.latencyText.text = "Latency: $latencyMilliseconds"

        with(binding) {
            // The count shown comes from the saved AOPC value, so it persists beyond this screen.
            countText.text = PlayerSettings.prefs().getAOPC().toString()
            dateText.text = selectedDate.toString()
            updateDaysDifference()

            dateText.setOnClickListener {
                showDatePicker(it)
            }

            incrementButton.setOnClickListener {
                incrementCount(it)
            }

            decrementButton.setOnClickListener {
                decrementCount(it)
            }

            showListButton.setOnClickListener {
                onShowList(it)
            }

            suggestButton.setOnClickListener {
                onSuggestClick(it)
            }
        }
        buildSuggestions()
        setupSuggestionList()
    }

    // Launch date picker dialog
    private fun showDatePicker(it: View?) {
        // A new fragment is made on each tap, and it opens on selectedDate. The reference is kept
        // so a later suggest click can dismiss it.
        datePicker = DatePickerFragment(this, selectedDate,
            { picker, year, month, dayOfMonth -> onDatePicked(picker, year, month, dayOfMonth) })
            .also {
                it.show(
                    supportFragmentManager,
                    TestSuggestions::class.java.simpleName
                )
            }
    }

    // Handle date selection from picker
    private fun onDatePicked(picker: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        // The date is taken from the picker through toDate rather than from the year, month and
        // day arguments.
        selectedDate = picker.toDate()
        // SuggestionManager is given the same date this screen displays.
        SuggestionManager.setDate(selectedDate)
        binding.dateText.text = selectedDate.toString()
        updateDaysDifference()
    }

    // Increment app open count
    private fun incrementCount(it: View?) {
        // The count is read, changed and written back, then read again for display.
        PlayerSettings.prefs().setAOPC(PlayerSettings.prefs().getAOPC() + 1)
        binding.countText.text = PlayerSettings.prefs().getAOPC().toString()
    }

    // Decrement app open count
    private fun decrementCount(it: View?) {
        // No lower bound is applied, so pressing this at 0 stores -1.
        PlayerSettings.prefs().setAOPC(PlayerSettings.prefs().getAOPC() - 1)
        binding.countText.text = PlayerSettings.prefs().getAOPC().toString()
    }

    // Refresh suggestion list
    private fun onShowList(it: View?) {
        setupSuggestionList()
    }

    // Handle suggestion button click
    private fun onSuggestClick(it: View?) {
        // Dismissing with state loss allowed still works after the activity's state has been
        // saved. The picker is closed before any suggestion is shown.
        datePicker?.dismissAllowingStateLoss()
        // A suggestion is shown only when SuggestionManager allows it and the fragment manager is
        // still alive; otherwise the toast explains why nothing appeared.
        if (SuggestionManager.canShow() && !supportFragmentManager.isDestroyed) SuggestionManager.show()
        else ToastUtils.show(
            activityContext,
            "No suggestions found for this date and app open count"
        )
    }

    /**
     * Date picker dialog fragment
     */
    class DatePickerFragment(
        private val context2: Context,
        private val date: Date?,
        private val dateSetListener: DatePickerDialog.OnDateSetListener
    ) : DialogFragment() {

        // Create and return a DatePickerDialog
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            // Without a date the dialog opens on today. With a date it opens on that date, and its
            // time of day is ignored. Calendar.MONTH is zero-based, which DatePickerDialog
            // expects, so January is passed as 0.
            if (date == null) {
                val c = Calendar.getInstance()
                val year = c[Calendar.YEAR]
                val month = c[Calendar.MONTH]
                val day = c[Calendar.DATE]
                return DatePickerDialog(context2, dateSetListener, year, month, day)
            } else {
                val c = Calendar.getInstance()
                c.time = date
                val year = c[Calendar.YEAR]
                val month = c[Calendar.MONTH]
                val day = c[Calendar.DATE]
                return DatePickerDialog(context2, dateSetListener, year, month, day)
            }
        }
    }

}

/*
 * Tests the app's shared Compose pieces: list rows, dropdowns, switches, sliders, buttons and text
 * styling. Each test composes through compose(), which keeps the ComposeHost so that tearDown
 * closes it even after a failed assertion. The UI is driven only through semantics actions.
 * Callbacks append labels to calls, and the whole list is compared, so both order and count are
 * checked. tearDown also puts the global AppTheme.textSizeIndex back to 1, because one test
 * changes it.
 */
package unnamed

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.style.TextAlign
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import siva.app.music7pro.R

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class ComposeKitTest {
    /**
     * Cleared by hand in the dropdown test between its two hosts.
     */
    private val calls = mutableListOf<String>()
    /**
     * Holds only the latest host, so a test that composes twice closes the first host itself.
     */
    private var host: ComposeHost? = null

    @Before
    fun setUp() = freshPreferences()

    @After
    fun tearDown() {
        host?.close()
        // Reset to 1 whether or not the test changed it.
        AppTheme.textSizeIndex = 1
    }

    private fun compose(content: @Composable () -> Unit) = ComposeHost(content).also { host = it }

    /**
     * Null for nodes that are not toggleable, which is how tests pick out switches.
     */
    private fun toggle(n: SemanticsNode) = n.config.getOrNull(SemanticsProperties.ToggleableState)

    private fun layout(h: ComposeHost, text: String): TextLayoutResult {
        val results = mutableListOf<TextLayoutResult>()
        // GetTextLayoutResult appends the node's current layout to the list it gets; single()
        // below fails unless exactly one result came back.
        h.node(text).config[SemanticsActions.GetTextLayoutResult].action!!(results)
        return results.single()
    }

    @Test
    fun dynamicListDrawsEachItemAsItsRowWithTheFooterLast() {
        // One item of each row kind, plus a bare KeyedModel, in the order the list is to draw
        // them.
        val items = listOf(
            ListTitleItem(R.string.changelog, key = "t"),
            ListTextWrapItem(R.string.share, onClick = { calls += "wrap" }),
            ListDescriptionItem(R.string.message),
            SwitchItem(R.string.name, true, {}),
            ListThreeButtons(leftBtnText = R.string.send, leftBtnClick = {}),
            SliderItem(R.string.retry, MutableStateFlow(1f), 0f..2f, {}),
            ListTitleBackItem(R.string.feedback_title, firstIcon = R.drawable.ic_choose_color, firstClick = {}),
            object : KeyedModel() {},
            LanguageCard(listOf(ListTitleItem(R.string.confirm)), header = ListTitleItem(R.string.back),
                subItems = listOf(ListTitleItem(R.string.cancel)))
        )
        val h = compose { DynamicUI(listItems = items) }
        // node() fails unless each text shows exactly once, so this checks that each titled row
        // was drawn.
        for (text in listOf("Changelog", "Message", "Send", "Retry", "Feedback")) h.node(text)
        // Filtering the pre-order text list keeps its order: the card's header comes before its
        // items, and its sub items come last.
        assertEquals(listOf("Back", "Confirm", "Cancel"), h.texts().filter { it in setOf("Back", "Confirm", "Cancel") })
        // Only the switch item is toggleable, and it shows the true it was given.
        assertEquals(ToggleableState.On, toggle(h.nodes().single { toggle(it) != null }))
        // The one node with SetProgress is the slider item, and its range is the one it was given.
        assertEquals(0f..2f, h.nodes().single { it.config.contains(SemanticsActions.SetProgress) }
            .config[SemanticsProperties.ProgressBarRangeInfo].range)
        h.click("Share")
        assertEquals(listOf("wrap"), calls)
        // One entry more than the items: the footer, after them.
        val list = h.nodes().single { it.config.contains(SemanticsActions.ScrollToIndex) }
        // With nine items, index 9 is the footer's.
        h.act(list, SemanticsActions.ScrollToIndex) { it(items.size) }
        // Index 10 lies past the end, so the scroll action throws and runCatching reports a
        // failure.
        assertTrue(runCatching { list.config[SemanticsActions.ScrollToIndex].action!!(items.size + 1) }.isFailure)
    }

    @Test
    fun dropdownsShowTheirOptionsAndReportThePickedOne() {
        val options = listOf("English", "Deutsch", "Français")
        // Both callbacks get the option's index and its text; the state starts on English.
        val item = DropDownItem(R.string.name, MutableStateFlow("English"), options,
            onSelected = { i, o -> calls += "selected $i $o" }, onItemClick = { i, o -> calls += "item $i $o" })
        var h = compose { ComposeListItem(item = item) }
        // Options are composed only while the menu is open, in a popup root that ComposeRoots also
        // records.
        assertTrue(h.find("Deutsch").isEmpty())
        h.click("English")
        assertEquals(1, h.find("Deutsch").size)
        // Picking fires onItemClick before onSelected, and the menu then closes.
        h.click("Deutsch")
        assertEquals(listOf("item 1 Deutsch", "selected 1 Deutsch"), calls)
        assertTrue(h.find("Deutsch").isEmpty())
        // Closed here because host is about to point at the second host, and tearDown closes only
        // that one.
        h.close()

        calls.clear()
        h = compose {
            // The anchor shows the fixed label Pick; the callback gets the text first and the
            // index second.
            dropDown(Modifier, Modifier, Modifier, "Pick", options, { text, i -> calls += "$i $text" }) { Text(it) }
        }
        h.click("Pick")
        h.click("Français")
        // Français is index 2 of options.
        assertEquals(listOf("2 Français"), calls)
        assertTrue(h.find("Français").isEmpty())
    }

    @Test
    fun switchesFlipAndReportTheNewValue() {
        // The row's checked state is owned by the test and changes only in its callback.
        val owned = mutableStateOf(false)
        val h = compose {
            Column {
                ListSwitch(switch = SwitchItem(R.string.name, false, { calls += "list $it" }))
                SwitchRow(title = "Row", checkedState = owned) { owned.value = it; calls += "row $it" }
            }
        }
        // A lambda, so nodes are read again after each action. The ListSwitch comes first in
        // pre-order, being first in the Column.
        val switches = { h.nodes().filter { toggle(it) != null } }
        h.act(switches()[0], SemanticsActions.OnClick) { it() }
        // The second click reports false, so the list switch tracks its own value, starting from
        // the false it was given.
        h.act(switches()[0], SemanticsActions.OnClick) { it() }
        h.act(switches()[1], SemanticsActions.OnClick) { it() }
        assertEquals(listOf("list true", "list false", "row true"), calls)
        // Final states: the list switch is back off, and the row switch is on through owned.
        assertEquals(listOf(ToggleableState.Off, ToggleableState.On), switches().map { toggle(it) })
    }

    @Test
    fun slidersReportNewValuesAndShowTheFormattedLabel() {
        // The description title comes from a resource, and its text from a live flow.
        val item = SliderItem(R.string.retry, MutableStateFlow(2f), 0f..10f, { calls += "row $it" },
            descriptionRes = R.string.message, description = MutableStateFlow("2 dB"))
        val h = compose {
            Column {
                SliderRow(slider = item, color = Color.Black)
                LabeledSlider(title = "Speed", value = 50f, valueRange = 0f..100f,
                    formatter = { "${it.toInt()}%" }) { calls += "free $it" }
                LabeledSlider(title = "Plain", value = 1f, valueRange = 0f..10f) { calls += "plain $it" }
            }
        }
        // Both the description's title and its text show exactly once.
        h.node("Message"); h.node("2 dB")
        // Pre-order gives the row slider, then Speed, then Plain.
        fun sliders() = h.nodes().filter { it.config.contains(SemanticsActions.SetProgress) }
        // SetProgress passes the raw value, and each callback receives it as a Float, hence 5.0 in
        // the log.
        h.act(sliders()[0], SemanticsActions.SetProgress) { it(5f) }
        h.act(sliders()[1], SemanticsActions.SetProgress) { it(30f) }
        h.act(sliders()[2], SemanticsActions.SetProgress) { it(7f) }
        assertEquals(listOf("row 5.0", "free 30.0", "plain 7.0"), calls)
        // The formatter turns 30f into 30%.
        h.node("30%")
        // Composed with value 1f, the slider now stands at 7, so LabeledSlider holds its position
        // itself.
        assertEquals(7f, sliders()[2].config[SemanticsProperties.ProgressBarRangeInfo].current)
    }

    @Test
    fun aCircularRowTellsWhichItemWasTapped() {
        val h = compose { CircularRow(items = listOf("A", "B"), onItemClick = { calls += it }) { Text(it) } }
        // B may show on more than one node; the tapped one is the first that carries OnClick.
        h.act(h.find("B").first { it.config.contains(SemanticsActions.OnClick) }, SemanticsActions.OnClick) { it() }
        assertEquals(listOf("B"), calls)
    }

    @Test
    fun buttonsIconsAndHeaderCallTheirOwnCallbacks() {
        val theme = ThemeUiModel(mutableStateOf(Color.White), mutableStateOf(Color.Gray), mutableStateOf(false))
        val h = compose {
            Column {
                button(onClick = { calls += "filled" }, btnText = "Filled")
                button(onClick = { calls += "outlined" }, btnText = "Outlined", style = ButtonStyle.Outlined)
                button(onClick = { calls += "text" }, btnText = "Text", style = ButtonStyle.Text,
                    startIcon = R.drawable.ic_choose_color, endIcon = R.drawable.ic_choose_color)
                ComposeButton(onClick = { calls += "compose" }, textRes = R.string.send)
                C_ListThreeButtons(listThreeButtons = ListThreeButtons(R.string.retry, R.string.share, null,
                    { calls += "left" }, null, { calls += "right" }))
                C_CardButton(content = { Text("Card") }, onClick = { calls += "card" })
                IconButton(onClick = { calls += "icon" }) { Icon(Icons.Default.Add, "Add") }
                TintedIconButton(iconRes = R.drawable.ic_choose_color, contentDescription = "Tinted") { calls += "tinted" }
                IconText(text = "Tile", onLongClick = { calls += "long" }) { calls += "tile" }
                Header(theme, R.string.feedback_title, onActionClick = { calls += "action" })
                C_ListChooseColor(Modifier, ChooseColorItem(MutableStateFlow(0xFFFF0000.toInt()), R.string.changelog,
                    onClick = { calls += "color" }), Color.White)
            }
        }
        // Send is ComposeButton's text, Retry is the left button, and Open is the header's action
        // button, whose click logs the tenth entry, action.
        for (text in listOf("Filled", "Outlined", "Text", "Send", "Retry", "Card", "Add", "Tinted", "Tile", "Open"))
            h.click(text)
        // The same tile's long click logs long, separately from its click.
        h.act(h.node("Tile"), SemanticsActions.OnLongClick) { it() }
        // The header's title row is also clickable and reports through onActionClick, hence a
        // second action.
        h.act(h.find("Feedback").single { it.config.contains(SemanticsActions.OnClick) }, SemanticsActions.OnClick) { it() }
        // The colour button: the one clickable that neither shows nor is described by a text.
        h.act(h.nodes().single { it.config.contains(SemanticsActions.OnClick) && it.config.getOrNull(SemanticsProperties.Text) == null &&
            it.config.getOrNull(SemanticsProperties.ContentDescription) == null }, SemanticsActions.OnClick) { it() }
        assertEquals(listOf("filled", "outlined", "text", "compose", "left", "card", "icon", "tinted", "tile", "action",
            "long", "action", "color"), calls)
        // The middle button has a text but no click: it is not drawn.
        assertTrue(h.find("Share").isEmpty())
    }

    @Test
    fun textsFollowTheSizeIndexTheRainbowFlagAndTheAlignment() {
        // Indexes 0, 1 and 2 map to w, x and z; any other index, above or below, falls back to x.
        assertEquals(listOf(Dimens.w(), Dimens.x(), Dimens.z(), Dimens.x(), Dimens.x()),
            listOf(0, 1, 2, 3, -1).map { pickTextSizeByIndex(it) })
        // TextSize entries, in declaration order, map to the same three sizes.
        assertEquals(listOf(Dimens.w(), Dimens.x(), Dimens.z()), TextSize.entries.map { resolveTextSize(it) })
        assertEquals(listOf(TextAlign.Start, TextAlign.End, TextAlign.Center), TextAlignOption.entries.map { resolveTextAlign(it) })

        // Set before composing, so StyledText takes size z from index 2.
        AppTheme.textSizeIndex = 2
        val h = compose {
            Column {
                StyledText(text = "Styled", color = Color.Red)
                ConditionalText(text = "Plain", color = Color.Blue, singleLine = false)
                ConditionalText(text = "Rainbow", color = Color.Blue, singleLine = true)
            }
        }
        val styled = layout(h, "Styled").layoutInput.style
        assertEquals(Color.Red, styled.color)
        assertEquals(Dimens.z(), styled.fontSize)
        // Without singleLine the text is left aligned and has no brush; with singleLine true it
        // gets one.
        assertEquals(TextAlign.Left, layout(h, "Plain").layoutInput.style.textAlign)
        assertNull(layout(h, "Plain").layoutInput.style.brush)
        assertNotNull(layout(h, "Rainbow").layoutInput.style.brush)
    }
}

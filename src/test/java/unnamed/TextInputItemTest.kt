package unnamed

import android.app.Activity
import android.app.Dialog
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TextInputItemTest {
    private val calls = mutableListOf<String>()

    private fun show(alphanumericOnly: Boolean = false): Pair<Dialog, TextInputBinding> {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val container = FrameLayout(activity)
        val dialog = Dialog(activity).apply { setContentView(container); show() }
        val item = TextInputItem(
            title = "Rename", hint = "Name", initialText = "Old", lines = 1, alphanumericOnly = alphanumericOnly,
            onTextChanged = { calls += "typed $it" }, onPositiveClick = { calls += "ok $it" },
            onNegativeClick = { calls += "cancel" }
        )
        item.attach(dialog, container)
        return dialog to item.holder()
    }

    @Test
    fun alphanumericFilterRejectsAnInsertedChunkWithASymbol() {
        val input = show(alphanumericOnly = true).second.input
        input.append("ab-c")
        input.append("ab c1")
        assertEquals("Oldab c1", input.text.toString())
    }

    @Test
    fun bothButtonsDismissTheDialogAndCallBack() {
        val (dialog, binding) = show()
        assertEquals("Rename", binding.titleView.text.toString())
        binding.input.setText("New")
        binding.positiveButton.performClick()
        assertFalse(dialog.isShowing)

        val (other, otherBinding) = show()
        otherBinding.negativeButton.performClick()
        assertFalse(other.isShowing)
        assertEquals(listOf("typed New", "ok New", "cancel"), calls)
    }
}

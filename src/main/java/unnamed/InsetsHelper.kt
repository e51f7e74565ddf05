/*
 * Installs a window insets listener on a view from rules declared in a small DSL. apply collects
 * the rules once. On every insets pass, the listener runs each rule's action again, pads the view
 * by the largest consumed insets, and gives the children insets with those types set to zero.
 * requestApplyInsets asks for a first pass straight away.
 */
package unnamed

import android.view.View
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Pads a view by system insets. Each rule names inset types by flags (status bars, navigation
 * bars, keyboard) and may [Rule.consume] them: the view is padded by them and its children no
 * longer see them.
 */
object InsetsHelper {

    /**
     * The order here fixes what each positional flag of insetTypes means.
     */
    private val TYPES = intArrayOf(
        WindowInsetsCompat.Type.statusBars(),
        WindowInsetsCompat.Type.navigationBars(),
        WindowInsetsCompat.Type.ime()
    )

    fun apply(view: View, rules: Rules.() -> Unit) {
        val declared = Rules().apply(rules).rules
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            var padding = Insets.NONE
            val builder = WindowInsetsCompat.Builder(insets)
            for ((types, action) in declared) {
                // A fresh Rule is built on each pass, so the action must call consume every time.
                // Nothing is remembered from earlier passes.
                val rule = Rule().apply(action)
                if (rule.consumed) {
                    // Insets.max takes the larger value on each side. For example, a status bar
                    // top of 24 and a keyboard bottom of 300 give padding of top 24 and bottom
                    // 300.
                    padding = Insets.max(padding, insets.getInsets(types))
                    builder.setInsets(types, Insets.NONE)
                }
            }
            // Padding is replaced, not added to, so any padding from the layout is overwritten,
            // and a pass that consumes nothing sets it to zero.
            v.setPadding(padding.left, padding.top, padding.right, padding.bottom)
            builder.build()
        }
        ViewCompat.requestApplyInsets(view)
    }

    class Rules {
        internal val rules = mutableListOf<Pair<Int, Rule.() -> Unit>>()

        /**
         * [flags] in the order status bars, navigation bars, keyboard.
         */
        fun insetTypes(vararg flags: Boolean, action: Rule.() -> Unit) {
            // For example, insetTypes(true, false, true) ORs status bars with ime. A fourth flag
            // set to true would index past TYPES and throw ArrayIndexOutOfBoundsException.
            val types = flags.withIndex().filter { it.value }.fold(0) { acc, f -> acc or TYPES[f.index] }
            rules += types to action
        }
    }

    class Rule {
        internal var consumed = false

        fun consume() {
            consumed = true
        }
    }
}

/*
 * Lets tests find and operate Compose content under Robolectric. ComposeRoots installs a global
 * callback that records every Compose view root created after it exists. It then reads nodes,
 * texts and actions from those roots' semantics trees. ComposeHost also builds an activity, sets
 * the given content on it and settles it. Every action steps the main looper through idle().
 * close() must run in teardown, because the callback is a single static hook.
 */
package unnamed

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.AccessibilityAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.SemanticsPropertyKey
import androidx.compose.ui.semantics.getOrNull
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Composes content in an activity and reaches it through the merged semantics trees of every
 * Compose root, popups (menus) included.
 */
class ComposeHost(content: @Composable () -> Unit) : ComposeRoots() {

    /**
     * Only built here; setup() in init takes it through create, start and resume.
     */
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java)

    init {
        // The superclass initializer has already run by now, so the callback is installed before
        // setContent creates the Compose root, and that root gets recorded.
        activity.setup().get().setContent(content = content)
        idle()
    }

    /** Ends the activity and its compositions, so that no frame work is left for the next test. */
    override fun close() {
        super.close()
        activity.destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/**
 * Reaches the Compose roots created from now on (the app's own screens included) through their
 * merged semantics trees, popups (menus) included.
 */
open class ComposeRoots {
    /**
     * Roots in creation order, never removed, so detached roots stay listed and nodes() filters
     * them out.
     */
    private val roots = mutableListOf<ViewRootForTest>()

    init {
        // A static hook: a later ComposeRoots replaces an earlier one's callback, and close() sets
        // it back to null.
        ViewRootForTest.onViewCreatedCallback = { roots += it }
    }

    /**
     * Runs the main looper's next tasks one by one: endless animations keep idle() from returning.
     * State written outside composition is announced first: Compose's own announcer may be stuck
     * on a task that an earlier test left behind.
     */
    fun idle() = repeat(100) {
        // Each of the 100 rounds runs at most one task, so a task that keeps reposting itself
        // cannot loop forever, and work needing more rounds stays queued.
        Snapshot.sendApplyNotifications()
        shadowOf(Looper.getMainLooper()).runOneTask()
    }

    /**
     * Only attached roots count, which drops destroyed activities and closed popups. Roots keep
     * their creation order, and each tree is flattened parent before children, so tests can index
     * the result by position.
     */
    fun nodes(): List<SemanticsNode> = roots.filter { it.view.isAttachedToWindow }
        .flatMap { all(it.semanticsOwner.rootSemanticsNode) }

    /**
     * Pre-order: a root with children A (which has child A1) and B gives [root, A, A1, B].
     */
    private fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }

    /** The nodes that show [text] or are described by it. */
    fun find(text: String) = nodes().filter { n ->
        n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true ||
            n.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(text) == true
    }

    /**
     * Fails on zero or several matches and lists the shown texts, so a failing test shows what the
     * screen held.
     */
    fun node(text: String) = find(text).singleOrNull() ?: error("no single node '$text' in ${texts()}")

    /**
     * Only Text values count, not content descriptions; a node with several text parts yields each
     * part.
     */
    fun texts() = nodes().flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    /**
     * config[action] throws if the node lacks the action, and !! fails if the action has no
     * lambda. run gets the typed lambda so that callers can pass an index or a progress value, and
     * idle() lets the effect show in later queries.
     */
    fun <T : Function<Boolean>> act(node: SemanticsNode, action: SemanticsPropertyKey<AccessibilityAction<T>>, run: (T) -> Unit) {
        run(node.config[action].action!!)
        idle()
    }

    /**
     * The one node matching text must itself carry OnClick.
     */
    fun click(text: String) = act(node(text), SemanticsActions.OnClick) { it() }

    open fun close() {
        // Only the hook is cleared; the collected roots stay in the list.
        ViewRootForTest.onViewCreatedCallback = null
    }
}

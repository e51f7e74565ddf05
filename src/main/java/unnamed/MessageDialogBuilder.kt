/*
 * Collects a title, a message and up to two buttons through chained setters, then hands them to
 * MessageDialog on show. No neutral button is offered.
 */
package unnamed

import android.app.Activity
import android.view.View
import androidx.fragment.app.FragmentActivity

/**
 * A [MessageDialog] put together step by step, shown on [activity].
 */
class MessageDialogBuilder(private val activity: Activity) {

    private var title = ""
    private var message = ""
    /**
     * Until setPositiveButton is called, the positive button has empty text and no action.
     */
    private var positive: Pair<String, ((View) -> Unit)?> = "" to null
    private var negative: Pair<String, ((View) -> Unit)?>? = null

    fun setContent(title: String, message: String) = apply {
        this.title = title
        this.message = message
    }

    fun setPositiveButton(text: String, action: ((View) -> Unit)?) = apply { positive = text to action }

    fun setNegativeButton(text: String, action: ((View) -> Unit)?) = apply { negative = text to action }

    fun show() {
        // The fragment manager is fetched only when the dialog shows, and the cast requires the
        // activity to be a FragmentActivity.
        MessageDialog(
            title = title,
            text = message,
            positiveButtonText = positive.first,
            negativeButtonText = negative?.first,
            onPositiveButtonClick = positive.second,
            onNegativeButtonClick = negative?.second
        ).show { (activity as FragmentActivity).supportFragmentManager }
    }
}

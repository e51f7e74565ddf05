package unnamed

import android.content.Intent

/**
 * Hands the result of a screen the player started (such as the overlay permission settings) to
 * whoever waits for it.
 */
class ResultHandler {
    var onResult: ((resultCode: Int, data: Intent?) -> Unit)? = null

    fun dispatchActivityResult(resultCode: Int, data: Intent?) {
        onResult?.invoke(resultCode, data)
    }
}

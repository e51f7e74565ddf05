/*
 * Extension helpers for views and activities: dp, px and sp conversions, focus-driven keyboard
 * show and hide, activity-result launchers, a Lottie tint, and small value and time formatters.
 * The keyboard helpers set a one-shot focus listener before they change focus, so that listener
 * makes the IME call after a 200 ms delay. launchForResult registers a throwaway launcher on the
 * activity's result registry and unregisters it when its result arrives.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.SimpleColorFilter
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.LottieValueCallback
import java.util.UUID

/**
 * The "**" key path matches every layer, so the colour filter tints the whole animation.
 */
fun LottieAnimationView.addColorFilter(color: Int) =
    addValueCallback(KeyPath("**"), LottieProperty.COLOR_FILTER, LottieValueCallback(SimpleColorFilter(color)))

/**
 * Truncates toward zero: 1.5f at density 2.75 gives 4.125, then 4.
 */
fun Float.dp(context: Context): Int =
    (this * context.resources.displayMetrics.density).toInt()

/**
 * Uses system resources, not a context's, and truncates: 100 px at density 3.0 gives 33.
 */
val Int.pxToDp: Int
    get() = (this / Resources.getSystem().displayMetrics.density).toInt()

/**
 * scaledDensity includes the user's font scale.
 */
fun View.pxToSp(px: Float): Float {
    return px / resources.displayMetrics.scaledDensity
}

fun <I : EditText> I.hideKeyboard(
    onKeyboardHidden: (() -> Unit)?
) {
    // The listener removes itself after the first focus loss, so it runs once and hides the
    // keyboard 200 ms later.
    onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
        if (!hasFocus) {
            // windowToken is read when the delayed action runs, not when focus was lost.
            postDelayed({
                (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    .hideSoftInputFromWindow(windowToken, 0)
                onKeyboardHidden?.invoke()
            }, 200)
            onFocusChangeListener = null
        }
    }
    // When already unfocused, clearFocus fires no change, so the callback runs here and the
    // listener is removed.
    if (!isFocused) { // If edit text already loses focus
        onFocusChangeListener = null
        onKeyboardHidden?.invoke()
    }
    // clearFocus comes after the listener is set, so a focused field triggers that listener.
    clearFocus()
}

/**
 * Mirrors hideKeyboard: the listener shows the IME 200 ms after focus is gained and then removes
 * itself.
 */
fun <I : EditText> I.showKeyboard(
    onKeyboardShown: (() -> Unit)? = null
) {
    onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
        if (hasFocus) {
            postDelayed({
                (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    .showSoftInput(this, 0)
                onKeyboardShown?.invoke()
            }, 200)
            onFocusChangeListener = null
        }
    }
    // When already focused, requestFocus fires no change, so the callback runs here.
    if (isFocused) {
        // On this path showSoftInput is not called; only the callback runs.
        onFocusChangeListener = null
        onKeyboardShown?.invoke()
    }
    // If the view cannot take focus, no change fires, the listener stays set and the callback
    // never runs.
    requestFocus()
}

/**
 * Works on any receiver, including platform values that may be null.
 */
val Any?.isNotNull
    get() = this != null

/**
 * registerForActivityResult must run before the activity reaches STARTED, so call this from a
 * field initialiser or onCreate. The returned launcher can be reused for each launch.
 */
fun AppCompatActivity.registerActivityResult(
    onResult: (resultCode: Int, data: Intent?) -> Unit
): ActivityResultLauncher<Intent> {
    return registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        onResult(it.resultCode, it.data)
    }
}

fun AppCompatActivity.launchForResult(
    intent: Intent,
    onResult: (resultCode: Int, data: Intent?) -> Unit
) {
    // Registered on the registry, not the lifecycle, so it works after the activity started; the
    // launcher is unregistered once its result came.
    // Any exception from registering or launching is dropped, and onResult is then never called.
    runCatching {
        var launcher: ActivityResultLauncher<Intent>? = null
        // A fresh random key keeps every call's registration separate, so overlapping launches do
        // not collide. The callback reads launcher only when a result comes back, which happens
        // after the assignment.
        launcher = activityResultRegistry.register(UUID.randomUUID().toString(), ActivityResultContracts.StartActivityForResult()) {
            launcher?.unregister()
            onResult(it.resultCode, it.data)
        }
        launcher.launch(intent)
    }
}

/**
 * Reflects only finish() having been called, not whether the activity is started or resumed.
 */
fun Activity.isActive() = !isFinishing

/**
 * The text that the view shows or that was typed in it.
 */
fun TextView.getInputText(): String = text.toString()

/**
 * Case-sensitive; a null other gives false.
 */
infix fun String.isEqualTo(other: String?) = this.equals(other, false)

/**
 * 25.0.percentOf(200.0) gives 50.0. A zero receiver or a null value gives 0.0.
 */
fun Double.percentOf(value: Double?) = if (this != 0.0 && value != null) {
    value * (this * 0.01)
} else {
    0.0
}

/**
 * Only 0..lastIndex trims. For [a,b,c], 2 gives [a,b], while 3 or more, or a negative size,
 * returns the list itself.
 */
fun <T> List<T>.takeUpTo(size: Int) = if (size in indices)
    subList(0, size)
else
    this

/**
 * Null and an empty string have no value; anything else has one.
 */
fun Any?.hasValue() = this != null && (this !is CharSequence || isNotEmpty())

/**
 * Milliseconds as "mm:ss" ("h:mm:ss" from an hour on). A position ([isProgress]) counts whole
 * seconds passed, a length counts a started second as a whole one: 61500 gives 01:01 as a
 * position and 01:02 as a length.
 */
fun Long.toTimeString(isProgress: Boolean): String {
    // Adding 999 before dividing rounds a partial second up for lengths, while plain division
    // rounds positions down.
    val seconds = if (isProgress) this / 1000 else (this + 999) / 1000
    val h = seconds / 3600
    val m = seconds % 3600 / 60
    val s = seconds % 60
    // Hours are unpadded and minutes stay under 60: 3723000 ms gives 1:02:03.
    return if (h > 0) "%d:%02d:%02d".format(h, m, s) else "%02d:%02d".format(m, s)
}

package unnamed

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ViewExtensionsTest {

    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun showKeyboardCallsBackOnceWhenTheFieldTakesFocus() {
        val field = EditText(activity)
        activity.setContentView(LinearLayout(activity).apply { addView(EditText(activity)); addView(field) })
        var shown = 0
        field.showKeyboard { shown++ }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertEquals(1, shown)
    }

    @Test
    fun launchForResultFromAStartedActivityHandsBackTheResult() {
        var result: Int? = null
        activity.launchForResult(Intent("siva.app.music7pro.PICK")) { code, _ -> result = code }
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        assertEquals(Activity.RESULT_OK, result)
    }
}

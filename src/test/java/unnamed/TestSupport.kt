package unnamed

import android.os.Looper
import java.util.Locale
import org.robolectric.Shadows.shadowOf

/**
 * Runs the main looper until [done] holds, for work that comes back from another thread.
 */
fun idleUntil(timeoutMs: Long = 5000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
    }
}

/**
 * Forgets the settings singleton, which would otherwise keep the previous test's preferences, and
 * the language that a previous test applied to the whole process.
 */
fun freshPreferences() {
    AppPreferences::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    Locale.setDefault(Locale.US)
}

/*
 * Checks the Android version for the scoped storage rules.
 */
package unnamed

import android.os.Build

object StorageUtils {

    /**
     * True from Android 10 on, where apps see shared storage only through MediaStore and their
     * own folders.
     */
    fun isScopedStorage(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
}

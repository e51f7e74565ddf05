/*
 * Reports whether the device is offline, and can tell the user at the same time.
 */
package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.widget.Toast

object ConnectionHelper {

    /**
     * True when the device has no connected network; then [showMessage] tells the user so.
     */
    @Suppress("DEPRECATION")
    fun isOffline(context: Context, showMessage: Boolean): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // If there is no active network, the value is null, and null != true makes offline true.
        val offline = manager.activeNetworkInfo?.isConnected != true
        if (offline && showMessage) {
            // Shown only when the caller asks for it and the device is offline.
            Toast.makeText(context, RLangs.no_internet, Toast.LENGTH_SHORT).show()
        }
        return offline
    }
}

/*
 * Checks at construction whether Google Play services are available, and records the result in the
 * app log.
 */
package unnamed

import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

/**
 * Checks, when Cast is set up, that Google Play services (which Cast runs on) are there, and logs
 * when they are not.
 */
class CastHelper(context: Context) {
    /**
     * Construction never fails on a missing service; the status code is only logged, as a number.
     */
    init {
        val status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)
        if (status != ConnectionResult.SUCCESS) AppLog.log("Cast unavailable: Play services status $status")
    }
}

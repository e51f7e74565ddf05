/*
 * Both checks ask ConnectionHelper whether the device is offline and return the opposite; they
 * differ only in where the context comes from.
 */
package unnamed

import android.content.Context
import siva.app.music7pro.app.MusicApplication

/**
 * Whether the web player and purchases can start now: both need a network, as the web player's
 * screen and the donations screen check before they start.
 */
object PremiumManager {

    fun canStartWebPlayer(context: Context): Boolean = !ConnectionHelper.isOffline(context, false)

    fun canPurchase(): Boolean = !ConnectionHelper.isOffline(MusicApplication.instance, false)
}

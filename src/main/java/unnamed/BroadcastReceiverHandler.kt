/*
 * Defines the single callback through which the player's broadcast handling runs.
 */
package unnamed

import android.content.Context
import android.content.Intent

/**
 * Handles the broadcasts that the player service receives (headset, Bluetooth, noisy audio).
 */
interface BroadcastReceiverHandler {
    fun onReceive(context: Context, intent: Intent)
}

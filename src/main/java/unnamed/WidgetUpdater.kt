/*
 * Sends the widget update broadcast limited to this app's package, through one shared instance.
 */
package unnamed

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent

/**
 * Tells the app's home-screen widgets that the player changed.
 */
class WidgetUpdater private constructor() {

    fun update(context: Context) {
        // setPackage keeps the broadcast inside this app, so other apps' widget providers do not
        // receive it.
        context.sendBroadcast(
            Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(context.packageName)
        )
    }

    companion object {
        private val instance = WidgetUpdater()

        fun get(): WidgetUpdater = instance
    }
}

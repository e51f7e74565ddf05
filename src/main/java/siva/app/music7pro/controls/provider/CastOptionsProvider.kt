/*
 * Builds the Cast framework options at the framework's request. Both the media notification and
 * the expanded controller open M7Player.
 */
package siva.app.music7pro.controls.provider

import android.content.Context

import androidx.compose.runtime.internal.StabilityInferred

import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.NotificationOptions

import siva.app.music7pro.app.activities.M7Player

import unnamed.CastHelper

@StabilityInferred(parameters = 0)
class CastOptionsProvider : OptionsProvider {
	override fun getCastOptions(context: Context): CastOptions {
		// Created only for the side effects of its constructor
		CastHelper(context)
		val notificationOptions = NotificationOptions.Builder()
				.setTargetActivityClassName(M7Player::class.java.name)
				.build()
		val mediaOptions = CastMediaOptions.Builder()
				.setNotificationOptions(notificationOptions)
				.setExpandedControllerActivityClassName(M7Player::class.java.name)
				.build()

		// Ending a session also stops the receiver app on the cast device.
		return CastOptions.Builder()
				.setReceiverApplicationId("YOUR_CAST_APP_ID")
				.setStopReceiverApplicationWhenEndingSession(true)
				.setCastMediaOptions(mediaOptions)
				.build()
	}

	/**
	 * Returning null adds no session providers beyond the default Cast one.
	 */
	override fun getAdditionalSessionProviders(context: Context): List<SessionProvider>? {
		return null
	}
}

/*
 * Handles incoming push messages by wrapping each payload with the user's premium status and a
 * fresh random id. If a match is live and no native picture-in-picture player is active, the
 * payload goes to the in-app handler; otherwise it goes to the notification handler. In both cases
 * it is then stored, together with a flag for that in-app condition. The lateinit handlers and
 * managers must be assigned before any message or token callback arrives.
 */
package com.example.notificationfeature.notifications

import android.util.Log
import app.notifications.NotificationViewModel
import app.notifications2.NotificationHandler
import com.belderex.core.PremiumManager
import com.belderex.core.SettingsSyncService
import com.belderex.core.models.notifications.NotificationData
import com.belderex.newsfeature.video.NativePIPHandler
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.CoroutineScope
import java.util.UUID

class FireBaseInstanceIDService : BaseMessagingService() {
	lateinit var notificationService: SettingsSyncService
	lateinit var notificationHandler: NotificationHandler
	lateinit var inAppNotificationHandler: NotificationViewModel
	lateinit var premiumManager: PremiumManager
	lateinit var nativePIPHandler: NativePIPHandler
	lateinit var coroutineScope: CoroutineScope
	private val tag = FireBaseInstanceIDService::class.java.simpleName
	override fun onMessageReceived(message: RemoteMessage) {
		Log.d(tag, "Notification Data ${message.data}")
		// A new UUID is generated for each delivery, so two identical payloads still get different
		// ids.
		val id = UUID.randomUUID().toString()

		val data = message.data
		val isPremium = premiumManager.isPremium()
		val notificationData = NotificationData(data, isPremium, id)

		// Shown in-app only while no native picture-in-picture player is active
		if (inAppNotificationHandler.isMatchLive() && !nativePIPHandler.isNativePIPActive.value) {
			inAppNotificationHandler.onNotificationReceived(notificationData)
		} else {
			notificationHandler.handleNotification(notificationData)
		}
		// The in-app condition is evaluated again here, so the stored flag comes from a separate
		// read of the live-match and picture-in-picture state.
		notificationHandler.storeNotification(notificationData, inAppNotificationHandler.isMatchLive() && !nativePIPHandler.isNativePIPActive.value)

	}

	override fun onNewToken(newToken: String) {
		Log.d(tag, "Refreshed Token: $newToken")
		notificationService.deleteToken(newToken)
	}
}

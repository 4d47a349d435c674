/*
 * Holds the notification view model, analytics, revenue tracker and navigator as public properties
 * that callers reach directly. Remote config, consent, browser session and video overlay
 * dependencies are kept private, and the class body adds nothing to BaseViewModel.
 */
package com.example.notificationfeature.notifications

import app.repository.ConsentManager
import app.notifications.NotificationNavigator
import app.notifications.NotificationViewModel
import com.belderex.core.AdjustRevenueTracker
import com.belderex.core.ChromeSessionProvider
import com.belderex.core.RemoteConfig
import com.belderex.core.AnalyticsTracker as Analytics
import base.BaseViewModel
import overlay.VideoOverlayChannel

class InAppNotificationViewModel(
	val handler: NotificationViewModel,
	val analytics: Analytics,
	val adjustService: AdjustRevenueTracker,
	private val remoteConfigService: RemoteConfig,
	private val consentManager: ConsentManager,
	val notificationNavigator: NotificationNavigator,
	private val chromeSessionProvider: ChromeSessionProvider,
	private val videoOverlayChannel: VideoOverlayChannel

) : BaseViewModel() {

}

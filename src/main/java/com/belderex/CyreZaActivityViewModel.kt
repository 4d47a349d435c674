/*
 * Holds the activity's state: dark mode and a debug profile read from preferences, the observed
 * theme, a pending notification string with a selected URI, and in-app update events and download
 * progress. Progress values and update managers go through shared flows emitted from coroutines in
 * viewModelScope, so they end with the ViewModel. The UI reads them through downloadProgressFlow
 * and updateEvent. The notification string and URI are plain fields that callers set and read, and
 * both clearNotification and dismiss wipe them. chromeNavigator builds a new ChromeNavigator on
 * every call from the caller's context, scope and NavController plus the injected services.
 */
package com.belderex

import android.content.Context
import android.content.SharedPreferences
import androidx.navigation.NavController
import app.nav.ChromeNavigator
import kotlinx.coroutines.CoroutineScope
import android.net.Uri
import android.os.Build
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.viewModelScope
import com.belderex.core.PremiumManager
import billing.PurchaselyManager
import app.notifications.NotificationNavigator
import com.belderex.core.AdManager
import com.belderex.core.AdjustRevenueTracker
import com.belderex.core.ChromeSessionProvider
import com.belderex.core.RemoteConfig
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.install.InstallState
import app.repository.ConsentManager
import app.config.ThemeManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import com.belderex.core.AnalyticsTracker as Analytics
import base.BaseViewModel
import overlay.VideoOverlayChannel
import app.analytics.intPreference
import app.analytics.stringPreference

/**
 * ViewModel for the CyreZa activity.
 */
class CyreZaActivityViewModel(
    sharedPreferences: SharedPreferences,
    themeRepository: ThemeManager,
    val aatKitService: AdManager,
    val analytics: Analytics,
    val adjustService: AdjustRevenueTracker,
    val remoteConfigService: RemoteConfig,
    private val consentManager: ConsentManager,
    val purchaselyManager: PurchaselyManager,
    val premiumManager: PremiumManager,
    private val chromeSessionProvider: ChromeSessionProvider,
    private val videoOverlayChannel: VideoOverlayChannel,
    val notificationNavigator: NotificationNavigator
) : BaseViewModel() {
    // Preference state
    val debugEnvProfile = sharedPreferences.stringPreference(
        "PREFS_ITEM_DEBUG_ENV_PROFILE_COLOR",
        ""
    )

    /**
     * The default applies only when nothing is stored: above Android 9 (Pie) it follows the system
     * setting, and on Pie and below it starts in light mode.
     */
    val darkMode = sharedPreferences.intPreference(
        "PREF_ITEM_DARK_MODE",
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
        } else {
            AppCompatDelegate.MODE_NIGHT_NO
        }
    )

    // Theme state
    val themeState = themeRepository.observeTheme()

    /**
     * An empty string means no notification is pending, and resetState puts this value back.
     */
    private var notificationData: String = ""
    private var selectedUri: Uri? = null

    // Download progress
    private val downloadProgress = MutableSharedFlow<Int>()

    // In-app update events
    private val updateEvents = MutableSharedFlow<AppUpdateManager>()

    /**
     * The same flow is exposed under the Flow type, so callers see no emit method.
     */
    val updateEvent: Flow<AppUpdateManager> = updateEvents
    // Clears the stored notification data and URI
    private fun resetState() {
        notificationData = ""
        selectedUri = null
    }

    /** The "chrome" navigator: a news link's article (DeepLinks.articleChromeLink) opens in a Custom Tab. */
    fun chromeNavigator(context: Context, scope: CoroutineScope, navController: NavController) = ChromeNavigator(context, scope,
        navController, remoteConfigService, analytics, adjustService, chromeSessionProvider, consentManager, videoOverlayChannel,
        premiumManager, aatKitService)

    fun clearNotification() {
        resetState()
    }

    fun setSelectedUri(uri: Uri?) {
        selectedUri = uri
    }

    fun getSelectedUri(): Uri? = selectedUri

    fun setNotificationData(data: String) {
        notificationData = data
    }

    fun getNotificationData(): String = notificationData

    /**
     * The percentage is computed in float and then truncated, so 512 of 2048 bytes gives 25. The
     * shared flow has no replay, so a value emitted while nothing collects is dropped.
     */
    fun startDownload(state: InstallState) = viewModelScope.launch {
        downloadProgress
            .emit(
                if (state.totalBytesToDownload() != 0L) {
                    (state.bytesDownloaded().toFloat() / state.totalBytesToDownload() * 100).toInt()
                } else {
                    // When the total is zero, this reports 0% instead of dividing by zero.
                    0
                }
            )
    }

    /**
     * Emits the given update manager into [updateEvents] for the UI layer.
     */
    fun checkForUpdate(appUpdateManager: AppUpdateManager) = viewModelScope.launch {
        updateEvents.emit(appUpdateManager)
    }

    /**
     * This has the same effect as clearNotification: both reset the notification data and the URI.
     */
    fun dismiss() {
        resetState()
    }

    /**
     * Each emitted percent is formatted as text, so 25 becomes Downloading... (25%).
     */
    val downloadProgressFlow: Flow<String> = downloadProgress.map { progress ->
        "Downloading... ($progress%)"
    }
}

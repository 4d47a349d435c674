/*
 * Records app analytics events in Firebase Analytics and copies each one to logcat and, as an HTML
 * line with a timestamp, to an AnalyticsHistory. Every public log method builds a Bundle of
 * parameters and passes it through the private logEvent, which writes the debug copies before
 * calling Firebase. logPageImpression keeps state: it reads one-shot navigation flags set earlier
 * through the setters, derives an origin, clears the flags, updates the current screen and detail
 * id, publishes the screen name on a StateFlow and then refreshes Crashlytics keys. The lifecycle
 * methods emit into appStatusFlow, which notification events read, and backgrounding arms the
 * app_start origin for the next impression.
 */
package com.belderex.core

import ads.aatkit.AdLibraryService
import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatDelegate
import com.belderex.core.util.AnalyticsHistory
import app.analytics.AppSettings
import app.analytics.getTimesPopupShown
import app.repository.ConsentManager
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Holds the navigation state that page impressions and later events depend on, so one shared
 * instance is needed for origins and screen names to line up across calls.
 */
class AnalyticsTracker(
    private val firebaseAnalytics: FirebaseAnalytics,
    private val sharedPreferences: SharedPreferences,
    private val consentManager: ConsentManager,
    private val analyticsHistory: AnalyticsHistory,
    private val adjustService: AdjustRevenueTracker,
    private val accessibilityService: AccessibilityService,
    private val externalDeviceIdManager: ExternalDeviceIdManager,
    private val scope: CoroutineScope
) {
    companion object {
        /**
         * Maps a flag to a readable label, for example true gives "enabled" and false gives
         * "disabled".
         */
        fun Boolean.toLabel() = if (this) "enabled" else "disabled"
    }

    /**
     * One-shot flags: the setters arm them, and the next logPageImpression that gets past its
     * first check reads them to pick the origin and then clears them.
     */
    private var pendingAppStart = false
    private var goBackPending = false
    private var roundSelectPending = false
    private var backPressed = false

    /**
     * State codes for currentState; logPageImpression resets currentState to initialState on every
     * impression of a screen other than fullscreen_ad.
     */
    private val initialState = 0
    private val stateNormal = 1
    private val stateNotification = 2
    private var currentState = initialState

    /**
     * Unlike the flags above, logPageImpression never resets this, so while it equals
     * "notification" every impression that has no higher-priority origin is labelled
     * "notification" until setLastOrigin changes it.
     */
    private var lastOrigin = "app_start"
    private var currentScreenName = "home"
    /**
     * Holds -1 when the last page impression had no detailId.
     */
    private var lastDetailId = -1L
    /**
     * While non-blank, impressions of any other screen except fullscreen_ad are dropped until this
     * screen is shown.
     */
    private var nextKnownBlock = ""

    /**
     * StateFlow of the current screen name; as a StateFlow it notifies collectors only when the
     * value differs from the previous one.
     */
    private val screenNameFlow = MutableStateFlow("")

    enum class AppStatus { OPEN, BACKGROUND, CLOSED }
    /**
     * Starts as CLOSED until onAppOpened or onAppBackgrounded runs.
     */
    private val appStatusFlow = MutableStateFlow(AppStatus.CLOSED)

    /**
     * Writes two readable copies of an event, a padded plain-text block for logcat and an HTML
     * line for the history, with keys sorted so the output order stays the same between runs.
     */
    private fun logEventToDebug(params: Bundle, eventName: String) {
        var logBuilder = ""
        for (key in params.keySet().sorted()) {
            logBuilder += "${key.leftAlign()}: ${params.get(key)}\n"
        }
        val logInfo = logBuilder.removeSuffix(",")

        Log.d("firebase_analytics", ".\n${"event".leftAlign()}: $eventName\n${logInfo}")

        // The HTML copy puts each value in em tags and separates entries with br tags; the
        // trailing br is then removed.
        var analyticsTrace = ""
        for (key in params.keySet().sorted()) {
            analyticsTrace += "$key: <em>${params.get(key)}</em><br>"
        }
        val info = analyticsTrace.removeSuffix("<br>")

        @SuppressLint("SimpleDateFormat")
        val dateFormat = SimpleDateFormat("HH:mm:ss.SSS")
        val time = dateFormat.format(Date())

        sendToAnalytics(
            eventName,
            "<strong>$eventName: <em>$time</em></strong><br>$info"
        )
    }

    /**
     * Attaches device and session context to later crash reports; any exception while reading
     * these values is recorded rather than thrown, so a page impression never fails here.
     */
    private fun setCrashlyticsKeys(context: Context?) {
        try {
            val crashlytics = FirebaseCrashlytics.getInstance()
            crashlytics.setCustomKey("language", Locale.getDefault().language)
            crashlytics.setCustomKey("region", Locale.getDefault().country)
            crashlytics.setCustomKey("ad_free", !AdLibraryService.isAdsEnabled())
            crashlytics.setCustomKey("night_mode", AppCompatDelegate.getDefaultNightMode())
            crashlytics.setCustomKey("last_screen_name", currentScreenName)
            // Takes the first entry of the supported ABI list.
            crashlytics.setCustomKey("abi", Build.SUPPORTED_ABIS[0])
            crashlytics.setCustomKey("system_version", System.getProperty("os.version") ?: "unknown")
            crashlytics.setCustomKey("talkback_enabled", accessibilityService.touchExplorationFlow.value)
            // The keys that need resources, Play Services or connectivity are skipped when no
            // context is passed in.
            if (context != null) {
                crashlytics.setCustomKey("font_scale", context.resources.displayMetrics.scaledDensity)
                crashlytics.setCustomKey("theme", context.resources.getString(R.string.theme_name))
                crashlytics.setCustomKey(
                    "play_services_available",
                    GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)
                )

                val s = AppSettings
                crashlytics.setCustomKey("network_state", s.getConnectionType(context))
                // The device_name key is set only when AppSettings reports isTaDevice for this
                // context.
                with(s) { if (context.isTaDevice) crashlytics.setCustomKey("device_name", context.deviceName) }

                // The key is set only when the id is not blank.
                if (externalDeviceIdManager.getExternalDeviceId().isNotBlank())
                    crashlytics.setCustomKey("external_device_id", externalDeviceIdManager.getExternalDeviceId())
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Pads with spaces to 25 characters, so "event" (5 chars) gains 20 spaces; strings of 25 or
     * more characters are returned unchanged.
     */
    private fun String.leftAlign(): String {
        var aligned = this
        while (aligned.length < 25) aligned += " "
        return aligned
    }

    /**
     * All events pass through here, and the debug copies are written before the event goes to
     * Firebase.
     */
    private fun logEvent(params: Bundle, eventName: String) {
        logEventToDebug(params, eventName)
        firebaseAnalytics.logEvent(eventName, params)
    }

    fun logSimpleEvent(event: String) {
        logEvent(Bundle(), event)
    }

    /**
     * This overload logs a bounce_app event with no provider, not an event named after the
     * argument.
     */
    fun logEvent(reason: String) = logBounceApp(reason)

    fun trackEvent(event: String) = logSimpleEvent(event)

    fun setEnabled(enabled: Boolean) = firebaseAnalytics.setAnalyticsCollectionEnabled(enabled)

    fun track(event: String) = logSimpleEvent(event)

    /**
     * Forwards to logLiveAnimationEvent: actionKeyword becomes event_type and
     * interactionDescription becomes mode.
     */
    fun track(actionKeyword: String, interactionDescription: String, name: String? = null, matchId: Long? = null, minute: String? = null, score: String? = null) =
        logLiveAnimationEvent(actionKeyword, interactionDescription, name, matchId, minute, score)

    /**
     * Forwards to logPageImpression, with status stored as the filter parameter.
     */
    fun trackEvent(screenName: String, origin: String, detailId: Int? = null, competitionId: Int? = null, status: String? = null, context: Context? = null) =
        logPageImpression(screenName, origin, detailId, competitionId = competitionId, filter = status, context = context)

    /**
     * Optional numbers are sent as strings and left out when null.
     */
    fun logSettingsEvent(eventType: String, settingsType: String, item: String, pushGroup: Int? = null, itemBit: Int? = null) {
        val params = Bundle().apply {
            putString("event_type", eventType)
            putString("settings_type", settingsType)
            putString("item", item)
            pushGroup?.let { putString("pushgroup", it.toString()) }
            itemBit?.let { putString("item_bit", it.toString()) }
        }
        logEvent(params, "settings_event")
    }

    fun logSubscriptionEvent(eventType: String, status: String? = null, premiumUntil: Long? = null, interactionName: String? = null, visibleFeatureIndex: Int? = null, selectedMonth: String? = null) {
        // Popup visibility comes from the last recorded page impression, so the result depends on
        // logPageImpression having run for subscription_popup first.
        val isPopupVisible = currentScreenName == "subscription_popup"
        val params = Bundle().apply {
            putString("event_type", eventType)
            putBoolean("popup_visible", isPopupVisible)
            status?.let { putString("status", it) }
            premiumUntil?.let { putLong("premium_until", it) }
            interactionName?.let { putString("interaction_name", it) }
            // The shown count is added only while the popup is the current screen.
            if (isPopupVisible) putInt("popup_visible_count", sharedPreferences.getTimesPopupShown())
            visibleFeatureIndex?.let { putInt("visible_feature_index", it) }
            selectedMonth?.let { putString("selected_month", it) }
        }
        logEvent(params, "subscription_event")
    }

    fun logSupportEvent(eventType: String, errorStatus: String? = null) {
        val params = Bundle().apply {
            putString("event_type", eventType)
            errorStatus?.let { putString("error_status", it) }
        }
        logEvent(params, "support_event")
    }

    fun logSyncedUserData(reason: String, settingsType: String?) {
        val params = Bundle().apply {
            putString("reason", reason)
            settingsType?.let { putString("settings_type", it) }
        }
        logEvent(params, "synced_user_data")
    }

    /**
     * Ids and status are sent as strings; ad_free is the inverse of whether ads are enabled.
     */
    fun logTickerEvent(eventType: String, matchId: Long, competitionId: Int, matchStatus: Int?, tickerEntryType: String? = null, newEventsCount: Int? = null) {
        val params = Bundle().apply {
            putString("event_type", eventType)
            putString("match_id", matchId.toString())
            putString("competition_id", competitionId.toString())
            putString("ad_free", (!AdLibraryService.isAdsEnabled()).toString())
            matchStatus?.let { putString("match_status", it.toString()) }
            tickerEntryType?.let { putString("ticker_entry_type", tickerEntryType) }
            newEventsCount?.let { putString("num_new_events", newEventsCount.toString()) }
        }
        logEvent(params, "ticker_event")
    }

    fun logAdEvent(eventType: String, format: String, trigger: String? = null, adReference: String? = null, hasXPromo: Boolean? = null) {
        // Only a fullscreen ad triggered on-notification is attributed to launch_screen; for
        // example format "banner" with any trigger uses currentScreenName.
        val screenName = when {
            format != "fullscreen" || trigger != "on-notification" -> currentScreenName
            else -> "launch_screen"
        }

        val params = Bundle().apply {
            putString("event_type", eventType)
            putString("format", format)
            putString("screen_name", screenName)
            putString("user_consent", consentManager.getConsentState())
            trigger?.let { putString("trigger", it) }
            adReference?.let { putString("ad_reference", it) }
            hasXPromo?.let { putString("has_x_promo", hasXPromo.toString()) }
        }
        logEvent(params, "ad_event")
    }

    fun logBounceApp(reason: String, provider: String? = null) {
        val params = Bundle().apply {
            putString("reason", reason)
            provider?.let { putString("provider", provider) }
        }
        logEvent(params, "bounce_app")
    }

    fun logDataError(errorType: String, url: String, serverName: String? = null) {
        val params = Bundle().apply {
            putString("error_type", errorType)
            putString("url", url)
            serverName?.let { putString("server_name", serverName) }
        }
        logEvent(params, "data_error")
    }

    fun logExpandCardEvent(cardType: String, screenName: String, state: String, detailId: Int? = null, isFavorite: Boolean? = null) {
        val params = Bundle().apply {
            putString("card_type", cardType)
            putString("screen_name", screenName)
            putString("state", state)
            detailId?.let { putString("detail_id", detailId.toString()) }
            isFavorite?.let { putString("is_favorite_competition", isFavorite.toString()) }
        }
        logEvent(params, "expand_card_event")
    }

    fun logLiveAnimationEvent(eventType: String, mode: String, interactionName: String? = null, matchId: Long? = null, matchMinute: String? = null, matchScore: String? = null) {
        val params = Bundle().apply {
            putString("event_type", eventType)
            putString("mode", mode)
            matchId?.let { putString("match_id", it.toString()) }
            interactionName?.let { putString("interaction_name", interactionName) }
            matchMinute?.let { putString("match_minute", matchMinute) }
            matchScore?.let { putString("match_score", matchScore) }
        }
        logEvent(params, "live_animation_event")
    }

    fun logNotificationEvent(eventType: String, pushId: Int, pushType: Int, pushStatus: String? = null) {
        val params = Bundle().apply {
            putString("event_type", eventType)
            putString("push_id", pushId.toString())
            putString("push_type", pushType.toString())
            // Maps the latest lifecycle state to foreground, background or closed; because the
            // flow starts as CLOSED, events arriving before any lifecycle call report "closed".
            val statusStr = when (appStatusFlow.value) {
                AppStatus.OPEN -> "foreground"
                AppStatus.BACKGROUND -> "background"
                else -> "closed"
            }
            putString("app_status", statusStr)
            pushStatus?.let { putString("push_status", pushStatus) }
        }
        logEvent(params, "notification_event")
    }

    /**
     * Logs a page_impression event after applying the navigation rules below, then makes the
     * screen current for other events and for Crashlytics.
     */
    fun logPageImpression(screenName: String, origin: String, detailId: Int? = null, pageNumber: Int? = null, competitionId: Int? = null, matchStatus: Int? = null, provider: String? = null, filter: String? = null, roundNumber: Int? = null, groupNumber: Int? = null, subScreenName: String? = null, context: Context? = null) {
        // Impressions are dropped while currentState is stateNormal, except for fullscreen_ad.
        if (currentState == stateNormal && screenName != "fullscreen_ad") return

        // The first matching rule wins: with goBackPending set and origin "menu" the result is
        // "go_back", and with only pendingAppStart set it is "app_start".
        val originValue = when {
            screenName == "fullscreen_ad" -> "AdLibraryService"
            currentState == stateNotification -> "notification"
            goBackPending || backPressed -> "go_back"
            lastOrigin == "notification" -> "notification"
            pendingAppStart -> "app_start"
            roundSelectPending -> "select_round"
            else -> origin
        }

        // These flags are cleared even if the nextKnownBlock check below drops the event.
        backPressed = false
        pendingAppStart = false
        roundSelectPending = false

        if (screenName != "fullscreen_ad") currentState = initialState
        // Clearing goBackPending also switches AdLibraryService test mode off.
        if (goBackPending) {
            goBackPending = false
            AdLibraryService.setTestModeEnabled(false)
        }

        // A dropped impression returns before the current screen, the flow or Crashlytics are
        // updated.
        if (screenName != "fullscreen_ad" && nextKnownBlock.isNotBlank()) {
            if (screenName != nextKnownBlock) {
                Log.d("8wer098", " ! ! next known block (${screenName})")
                return
            }
            nextKnownBlock = ""
        }

        // Called only when the screen changes, so a repeated impression of the same screen makes
        // no call.
        if (screenName != currentScreenName)
            adjustService.trackToken("")

        // These are updated before the event is built, so later ad and subscription events see
        // this screen.
        currentScreenName = screenName
        lastDetailId = detailId?.toLong() ?: -1L

        screenNameFlow.value = screenName

        val params = Bundle().apply {
            putString("screen_name", screenName)
            putString("origin", originValue)
            putString("ad_free", (!AdLibraryService.isAdsEnabled()).toString())
            putString("user_consent", consentManager.getConsentState())
            detailId?.let { putString("detail_id", it.toString()) }
            pageNumber?.let { putString("page_number", it.toString()) }
            competitionId?.let { putString("competition_id", it.toString()) }
            matchStatus?.let { putString("match_status", it.toString()) }
            provider?.let { putString("provider", it) }
            filter?.let { putString("filter", it) }
            roundNumber?.let { putString("round_number", it.toString()) }
            groupNumber?.let { putString("group_number", it.toString()) }
            subScreenName?.let { putString("sub_screen_name", it) }
        }
        logEvent(params, "page_impression")

        // Runs after the screen update, so last_screen_name carries the screen just logged.
        setCrashlyticsKeys(context)
    }

    /**
     * Forwards to logPageImpression: roundId becomes round_number and category becomes
     * sub_screen_name.
     */
    fun trackScreen(screenName: String, origin: String, competitionId: Int? = null, roundId: Int? = null, category: String? = null, context: Context? = null) =
        logPageImpression(screenName, origin, competitionId = competitionId, roundNumber = roundId, subScreenName = category, context = context)

    /**
     * The tab state is sent as the filter parameter; no detail id or context is passed.
     */
    fun trackTabChange(tabName: String, tabSource: String, tabState: String? = null) = logPageImpression(tabName, tabSource, filter = tabState)

    fun logFirstAppStart() {
        logEvent(Bundle(), "first_app_start")
    }

    /**
     * Appends the HTML line to analyticsHistory.
     */
    private fun sendToAnalytics(eventName: String, html: String) {
        analyticsHistory.add(html)
    }

    /**
     * Must be called before the impression it should affect, because logPageImpression clears it
     * after reading it.
     */
    fun setPendingAppStart(value: Boolean) {
        pendingAppStart = value
    }

    fun setLastOrigin(origin: String) {
        lastOrigin = origin
    }

    fun setBackPressed(value: Boolean) {
        backPressed = value
    }

    fun setRoundSelectPending(value: Boolean) {
        roundSelectPending = value
    }

    fun setGoBackPending(value: Boolean) {
        goBackPending = value
    }

    /**
     * Hands out the mutable flow itself, so holders can also write to it.
     */
    fun getScreenNameFlow(): MutableStateFlow<String> = screenNameFlow

    /**
     * Emits in the given scope, so the status changes asynchronously; the returned Job lets
     * callers wait for it.
     */
    fun onAppOpened(): Job { return scope.launch {
        getAppStatusFlow().emit(AppStatus.OPEN)
    } }

    fun onAppBackgrounded(): Job { return scope.launch {
        // The flag is set before the status changes, so the next page impression after a return
        // from background is labelled app_start unless a rule with higher priority applies.
        setPendingAppStart(true)
        getAppStatusFlow().emit(AppStatus.BACKGROUND)
    } }

    fun onAppClosed(): Job { return scope.launch {
        getAppStatusFlow().emit(AppStatus.CLOSED)
    } }

    /**
     * Hands out the mutable flow itself, so holders can also write to it.
     */
    fun getAppStatusFlow(): MutableStateFlow<AppStatus> = appStatusFlow

    fun getCurrentScreenName(): String = currentScreenName

    fun getLastOrigin(): String = lastOrigin

    /**
     * Returns -1 when the last impression had no detail id.
     */
    fun getLastDetailId(): Long = lastDetailId
}

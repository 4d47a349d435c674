/*
 * Turns app navigation, ad, notification, subscription, settings and support activity into
 * Firebase Analytics events. Each public log method builds a Bundle of parameters and hands it to
 * logAnalyticsEvent. That method echoes the event to Logcat and to
 * AppModule.firebase.displayAnalytics, then sends it when firebaseAnalytics is non-null. Callers
 * set flags on the instance before a screen change (appInBackground, fromChromeTab,
 * originIsSelectRound, showingInterstitial, notificationState, nextKnownScreen). logPageImpression
 * reads these flags to choose the reported origin or to drop the impression, and it resets most of
 * them. currentScreen, which logPageImpression updates, is read later by ad and subscription
 * events and by the Crashlytics keys.
 */
package com.belderex

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatDelegate
import com.belderex.adlibrary.AdLibraryService
import com.belderex.core.util.Utils
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * firebaseAnalytics is a nullable var. While it is null, events still reach the Logcat and
 * displayAnalytics debug output, but nothing is sent to Firebase.
 */
class CyreZaAnalytics(var firebaseAnalytics: FirebaseAnalytics?) {

    /**
     * Only logNotificationEvent reads this state, where OPEN maps to "foreground", BACKGROUND to
     * "background" and CLOSED to "closed".
     */
    enum class AppStatus {
        OPEN, BACKGROUND, CLOSED
    }

    /**
     * These are the allowed values of notificationState. IN_TRANSIT suppresses every page
     * impression except the fullscreen ad. ARRIVED forces the origin "notification" on the next
     * impression. Any impression other than the fullscreen ad sets the state back to NULL,
     * provided it is not first suppressed by IN_TRANSIT.
     */
    val NOTIFICATION_NULL = 0
    val NOTIFICATION_IN_TRANSIT = 1
    val NOTIFICATION_ARRIVED = 2

    /**
     * These one-shot flags are read and cleared by the next logPageImpression that gets past the
     * in-transit check. A call suppressed by that check leaves them set for the following call.
     */
    var appInBackground = false
    var fromChromeTab = false
    var originIsSelectRound = false
    /**
     * When this is true, the next impression clears it together with
     * AdLibraryService.showingInterstitial. Unless that impression's origin is "notification", it
     * only records the screen and logs nothing.
     */
    var showingInterstitial = false

    var currentOrigin = ORIGIN_APP_START
    /**
     * logPageImpression overwrites this whenever an impression passes the in-transit and
     * next-known-screen gates. It is read as the screen name of ad events, to detect the
     * subscription popup, and as a Crashlytics key.
     */
    var currentScreen = SCREEN_HOME

    /**
     * While this is non-blank, impressions of any other screen except the fullscreen ad are
     * dropped. The first impression that matches it clears it and is logged normally.
     */
    var nextKnownScreen = ""

    /**
     * This should hold one of NOTIFICATION_NULL, NOTIFICATION_IN_TRANSIT or NOTIFICATION_ARRIVED,
     * because logPageImpression compares it only against those values.
     */
    var notificationState: Int = 0
    var appStatus: AppStatus = AppStatus.CLOSED

    /**
     * After this is set, the next page impression reports the origin ORIGIN_APP_START, unless a
     * fullscreen ad, an arrived notification or fromChromeTab takes precedence.
     */
    fun appHasEnteredBackground() {
        appInBackground = true
    }

    // * * * * * * * * * * * *
    // log analytic events
    // * * * * * * * * * * * *

    fun logAdEvent(eventType: String, format: String, trigger: String? = null, adReference: String? = null, hasXPromo: Boolean? = null) {
        val bundle = Bundle()
        // A fullscreen ad triggered by a notification is attributed to "launch_screen". For
        // example, format "fullscreen" with trigger "on-notification" reports "launch_screen",
        // while the same format with trigger "start-app" reports currentScreen.
        val screenName = if (format == AD_FULLSCREEN && trigger == AD_ON_NOTIFICATION) "launch_screen" else currentScreen
        bundle.putString(EVENT_TYPE, eventType)
        bundle.putString(FORMAT, format)
        bundle.putString(SCREEN_NAME, screenName)
        // The consent string from AppModule.consentManager is attached to every ad event, and
        // logPageImpression attaches it to every logged impression as well.
        bundle.putString(USER_CONSENT, AppModule.consentManager.getConsentForAnalytics())
        trigger?.let {bundle.putString(TRIGGER, trigger)}
        adReference?.let {bundle.putString(AD_REFERENCE, adReference)}
        // Optional parameters are added only when they are non-null, and the Boolean is stored as
        // the string "true" or "false" rather than as a Bundle boolean.
        hasXPromo?.let { bundle.putString(HAS_X_PROMO, hasXPromo.toString()) }
        logAnalyticsEvent(bundle, AD_EVENT)
    }

    /**
     * Sends bounce_app with the given reason (typically a BOUNCE_* constant) and, if given, the
     * provider.
     */
    fun logBounceApp(reason: String, provider: String? = null) {
        val bundle = Bundle()
        bundle.putString(REASON, reason)
        provider?.let { bundle.putString(PROVIDER, provider) }
        logAnalyticsEvent(bundle, BOUNCE_APP)
    }

    /**
     * Sends data_error with the error type and URL. The server name is added only when one is
     * supplied.
     */
    fun logDataError(errorType: String, url: String, serverName: String? = null) {
        val bundle = Bundle()
        bundle.putString(ERROR_TYPE, errorType)
        bundle.putString(URL, url)
        serverName?.let { bundle.putString(SERVER_NAME, serverName) }
        logAnalyticsEvent(bundle, DATA_ERROR)
    }

    fun logExpandCardEvent(cardType: String, screenName: String, state: String, detailsId: Int? = null, isFavoriteCompetition: Boolean? = null) {
        val bundle = Bundle()
        bundle.putString(CARD_TYPE, cardType)
        bundle.putString(SCREEN_NAME, screenName)
        bundle.putString(CARD_STATE, state)
        // Numeric and Boolean values are stored as strings, so a detailsId of 42 is sent as "42".
        detailsId?.let {bundle.putString(DETAIL_ID, detailsId.toString())}
        isFavoriteCompetition?.let { bundle.putString(IS_FAVORITE_COMPETITION, isFavoriteCompetition.toString()) }
        logAnalyticsEvent(bundle, EXPAND_CARD_EVENT)
    }

    fun logLiveAnimationEvent(eventType: String, mode: String, interactionName: String? = null,
                              matchId: Int? = null, matchMinute: Int? = null, matchScore:String? = null) {
        val bundle = Bundle()
        bundle.putString(EVENT_TYPE, eventType)
        bundle.putString(MODE, mode)

        // matchId and matchMinute are converted to strings, while matchScore is passed through as
        // given. Each optional parameter is omitted when null.
        matchId?.let { bundle.putString(MATCH_ID, matchId.toString()) }
        interactionName?.let {bundle.putString(INTERACTION_NAME, interactionName)}
        matchMinute?.let {bundle.putString(MATCH_MINUTE, matchMinute.toString())}
        matchScore?.let {bundle.putString(MATCH_SCORE, matchScore)}
        logAnalyticsEvent(bundle, LIVE_ANIMATION_EVENT)
    }

    /**
     * pushId and pushType are sent as decimal strings. The app state is taken from appStatus at
     * the moment of the call, not from a parameter.
     */
    fun logNotificationEvent(eventType: String, pushId: Int, pushType: Int, pushStatus: String? = null) {
        val bundle = Bundle()
        bundle.putString(EVENT_TYPE, eventType)
        bundle.putString(PUSH_ID, pushId.toString())
        bundle.putString(PUSH_TYPE, pushType.toString())

        // For example, if appStatus is BACKGROUND, the event carries app_status "background".
        // CLOSED falls to the else branch and reports "closed".
        val status = when (appStatus) {
            AppStatus.OPEN -> NOTIFICATION_APP_FOREGROUND
            AppStatus.BACKGROUND -> NOTIFICATION_APP_BACKGROUND
            else -> NOTIFICATION_APP_CLOSED
        }
        bundle.putString(APP_STATUS, status)
        pushStatus?.let {bundle.putString(PUSH_STATUS, pushStatus)}
        logAnalyticsEvent(bundle, NOTIFICATION_EVENT)
    }

    /**
     * Runs a sequence of gates before logging. The in-transit check runs first, then the origin is
     * chosen and the flags are reset, then the interstitial swallow, then the next-known-screen
     * gate. Only an impression that passes all of them updates currentScreen through the normal
     * path, sends page_impression and refreshes the Crashlytics keys. The origin parameter is used
     * only when no state flag overrides it.
     */
    fun logPageImpression(screenName: String, origin: String, detailsId: Int? = null, pageNumber: Int? = null,
                          competition_id: Int? = null, matchStatus: Int? = null, provider: String? = null,
                          filter: String? = null, round_number: Int? = null, subScreenName: String? = null,
                          context: Context? = null) {

        // Returning here skips the flag resets further down, so appInBackground, fromChromeTab and
        // similar flags still apply to the first impression after the notification arrives.
        if (notificationState == NOTIFICATION_IN_TRANSIT && screenName != SCREEN_FULLSCREEN_AD)
            return

        // The branches are checked in this order, and the first one that matches wins. For
        // example, with notificationState ARRIVED and fromChromeTab true, the origin is
        // "notification". For the fullscreen ad it is always "AdLibraryService", whatever the
        // other flags say.
        val _origin = when {
            screenName == SCREEN_FULLSCREEN_AD -> ORIGIN_AD_LIBRARY_SERVICE
            notificationState == NOTIFICATION_ARRIVED -> ORIGIN_NOTIFICATION
            fromChromeTab -> ORIGIN_GO_BACK
            appInBackground -> ORIGIN_APP_START
            originIsSelectRound -> ORIGIN_SELECT_ROUND
            else -> origin // parameter
        }

        // These flags are cleared even when the impression is swallowed below by the interstitial
        // or next-known-screen checks, so each flag affects at most one origin decision.
        fromChromeTab = false
        appInBackground = false
        originIsSelectRound = false

        // The fullscreen ad leaves notificationState alone. The screen shown after the ad
        // therefore still sees ARRIVED and reports the origin "notification".
        if (screenName != SCREEN_FULLSCREEN_AD)
            notificationState = NOTIFICATION_NULL
        // interstitials
        if (showingInterstitial) {
            showingInterstitial = false
            AdLibraryService.showingInterstitial = false
            if (_origin != ORIGIN_NOTIFICATION) {
                Log.d("8wer098", " ! ! interstitial block ($screenName)")
                currentScreen = screenName
                return
            }
        }

        // A blocked screen returns before currentScreen is assigned, so ad and subscription events
        // keep reporting the previous screen.
        if ((screenName != SCREEN_FULLSCREEN_AD) && nextKnownScreen.isNotBlank()) {
            if (screenName == nextKnownScreen) {
                nextKnownScreen = ""
            } else {
                Log.d("8wer098", " ! ! next known block ($screenName)")
                return
            }
        }
        currentScreen = screenName

        val bundle = Bundle()
        bundle.putString(SCREEN_NAME, screenName)
        bundle.putString(ORIGIN, _origin)
        // ad_free is the negation of AdLibraryService.showAds(), sent as "true" or "false".
        bundle.putString(AD_FREE, (!AdLibraryService.showAds()).toString())
        bundle.putString(USER_CONSENT, AppModule.consentManager.getConsentForAnalytics())

        detailsId?.let { bundle.putString(DETAIL_ID, detailsId.toString()) }
        pageNumber?.let { bundle.putString(PAGE_NUMBER, pageNumber.toString()) }
        competition_id?.let { bundle.putString(COMPETITION_ID, competition_id.toString()) }
        matchStatus?.let { bundle.putString(MATCH_STATUS, matchStatus.toString()) }
        provider?.let { bundle.putString(PROVIDER, provider) }
        filter?.let { bundle.putString(FILTER, filter) }
        round_number?.let{ bundle.putString(ROUND_NUMBER, round_number.toString())}
        // subScreenName goes under the key "sub_screen_name", because that is the value of the
        // CATEGORY constant.
        subScreenName?.let { bundle.putString(CATEGORY, subScreenName)}

        logAnalyticsEvent(bundle, PAGE_IMPRESSION)
        // This runs after currentScreen has been updated, so the last_screen_name Crashlytics key
        // reflects the screen just logged. The context-dependent keys are set only when a context
        // is passed.
        updateCrashlyticsKeys(context)
    }

    /**
     * Sends rate_event with the event type (a RATE_* constant) and an optional interaction value.
     */
    fun logRateEvent(eventType: String, interaction: String? = null) {
        val bundle = Bundle()
        bundle.putString(EVENT_TYPE, eventType)
        interaction?.let { bundle.putString(INTERACTION, interaction) }
        logAnalyticsEvent(bundle, RATE_EVENT)
    }

    fun logSettingsEvent(eventType: String, settingsType: String, item: String, pushgroup: Int? = null, itemBit: Int? = null) {
        val bundle = Bundle()
        bundle.putString(EVENT_TYPE, eventType)
        bundle.putString(SETTINGS_TYPE, settingsType)
        bundle.putString(ITEM, item)
        pushgroup?.let {bundle.putString(PUSHGROUP, pushgroup.toString())}
        itemBit?.let {bundle.putString(ITEM_BIT, itemBit.toString())}
        logAnalyticsEvent(bundle, SETTINGS_EVENT)
    }

    fun logSubscriptionEvent(eventType: String, status: String? = null, premiumUntil: Long? = null, interactionName: String? = null, visibleFeatureIndex: Int? = null, selectedMonth: String? = null) {
        // The popup counts as visible only if the last accepted page impression was
        // SCREEN_SUBSCRIPTION_POPUP. The popup_visible flag and the impression count both depend
        // on this.
        val isPopupVisible = currentScreen == SCREEN_SUBSCRIPTION_POPUP

        val bundle = Bundle()
        bundle.putString(EVENT_TYPE, eventType)
        // Unlike other events, these values use typed Bundle entries: a Boolean here, a Long for
        // premium_until and Ints for the count and feature index.
        bundle.putBoolean(SUBSCRIPTION_POPUP_VISIBLE, isPopupVisible)
        status?.let { bundle.putString(SUBSCRIPTION_STATUS, status) }
        premiumUntil?.let { bundle.putLong(SUBSCRIPTION_PREMIUM_UNTIL, premiumUntil) }
        interactionName?.let { bundle.putString(SUBSCRIPTION_INTERACTION_NAME, interactionName) }
        if (isPopupVisible)
            // The popup impression count from AppModule.premiumService is attached only while the
            // popup is visible, and is omitted otherwise.
            bundle.putInt(SUBSCRIPTION_POPUP_VISIBLE_COUNT, AppModule.premiumService.popUpImpressions())
        visibleFeatureIndex?.let {bundle.putInt(SUBSCRIPTION_VISIBLE_FEATURE_INDEX, visibleFeatureIndex)}
        selectedMonth?.let {bundle.putString(SUBSCRIPTION_SELECTED_MONTH, selectedMonth)}

        logAnalyticsEvent(bundle, SUBSCRIPTION_EVENT)
    }

    /**
     * Sends support_event with the event type, plus an error status only when one is given.
     */
    fun logSupportEvent(eventType: String, errorStatus: String? = null) {
        val bundle = Bundle()
        bundle.putString(EVENT_TYPE, eventType)
        errorStatus?.let { bundle.putString(ERROR_STATUS, errorStatus) }
        logAnalyticsEvent(bundle, SUPPORT_EVENT)
    }

    /**
     * The reason is expected to be one of the SYNC_FIRST_START, SYNC_CHANGED_SETTINGS or
     * SYNC_PERIODICAL values, and settingsType is added only when non-null.
     */
    fun logSyncDataEvent(reason: String, settingsType: String? = null) {
        val bundle = Bundle()
        bundle.putString(REASON, reason)
        settingsType?.let { bundle.putString(SETTINGS_TYPE, settingsType) }
        logAnalyticsEvent(bundle, SYNCED_USER_DATA)
    }

    // * * *
    // Logging
    // * * *

    private fun logAnalyticsEvent(bundle: Bundle?, eventName: String) {
        // The debug rendering happens before sending and regardless of whether firebaseAnalytics
        // is null.
        updateAnalyticsDebugView(bundle, eventName)
        firebaseAnalytics?.logEvent(eventName, bundle)
    }

    /**
     * Builds two renderings of the same Bundle. One is a padded plain-text block for Logcat. The
     * other is an HTML snippet with a timestamp for AppModule.firebase.displayAnalytics. A null
     * bundle logs only the event name and skips displayAnalytics entirely.
     */
    private fun updateAnalyticsDebugView(bundle: Bundle?, eventName: String) {
        var valString = ""
        var valHTML = ""

        bundle?.let {
            // Keys are listed in the reverse of keySet's iteration order, and each one becomes a
            // line of the form "key padded to 25 characters: value".
            val keys = bundle.keySet().reversed()
            for (key in keys) {
                valString += "${extendString(key)}: ${bundle.get(key)}\n"
            }
            valString = valString.removeSuffix(",")
        }

        Log.d("firebase_analytics",
            ".\n" +
            "${extendString("event")}: $eventName\n" +
            valString)

        bundle?.let {
            val keys = bundle.keySet().reversed()
            for (key in keys) {
                // Each value is wrapped in <em> and followed by <br>, so the snippet renders one
                // parameter per line.
                valHTML += "$key: <em>${bundle.get(key)}</em><br>"
            }
            val pattern = "HH:mm:ss"
            // The pattern gives only the wall-clock time in hours, minutes and seconds, with no
            // date, formatted with the default locale and time zone.
            val simpleDateFormat = SimpleDateFormat(pattern)
            val date = simpleDateFormat.format(Date())

            // The event name is passed separately so the receiver can key its display on it. The
            // HTML shows the event and time in bold, followed by the parameter lines.
            AppModule.firebase.displayAnalytics(eventName, "<br><strong>$eventName: <em>$date</em></strong><br>$valHTML")
        }
    }

    /**
     * Right-pads with spaces to 25 characters so the Logcat values line up. For example, "event"
     * (5 characters) gains 20 spaces, and keys already 25 characters or longer are returned
     * unchanged.
     */
    private fun extendString(string: String): String {
        var extendedString = string
        while (extendedString.length < 25) {
            extendedString += " "
        }
        return extendedString
    }

    // attaches device and app state to crash reports
    private fun updateCrashlyticsKeys(context: Context?) {
        // Any exception while collecting the keys is reported to Crashlytics as a non-fatal
        // instead of propagating into logPageImpression.
        try {
            FirebaseCrashlytics.getInstance().apply {
                setCustomKey("language", Locale.getDefault().language)
                setCustomKey("region", Locale.getDefault().country)
                setCustomKey("ad_free", !AdLibraryService.showAds())
                setCustomKey("night_mode", AppCompatDelegate.getDefaultNightMode())
                setCustomKey("last_screen_name", currentScreen)
                // Only the first entry of Build.SUPPORTED_ABIS is recorded, which is the device's
                // preferred ABI.
                setCustomKey("abi", Build.SUPPORTED_ABIS[0])
                // The string "unknown" is used when the os.version system property is absent.
                setCustomKey("system_version", System.getProperty("os.version") ?: "unknown")
                // These three keys need a Context. When logPageImpression is called without one,
                // they keep whatever values were set on an earlier call.
                context?.let {
                    setCustomKey("theme", it.resources.getString(R.string.is_dark_mode_on))
                    setCustomKey("play_services_available", GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(it))
                    setCustomKey("network_state", Utils.getNetworkState(it))
                }
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    // * * *
    // mappings
    // * * *

    companion object {
        /**
         * These event names are passed to FirebaseAnalytics.logEvent, one for each public log
         * method.
         */
        private const val AD_EVENT = "ad_event"
        private const val BOUNCE_APP = "bounce_app"
        private const val DATA_ERROR = "data_error"
        private const val EXPAND_CARD_EVENT = "expand_card_event"
        private const val LIVE_ANIMATION_EVENT = "live_animation_event"
        private const val NOTIFICATION_EVENT = "notification_event"
        private const val PAGE_IMPRESSION = "page_impression"
        private const val SETTINGS_EVENT = "settings_event"
        private const val SUBSCRIPTION_EVENT = "subscription_event"
        private const val RATE_EVENT = "rate_event"
        private const val SUPPORT_EVENT = "support_event"
        private const val SYNCED_USER_DATA = "synced_user_data"

        /**
         * These parameter keys are private, so callers supply values only through the log methods'
         * arguments.
         */
        private const val AD_FREE = "ad_free"
        private const val AD_REFERENCE = "ad_reference"
        private const val APP_STATUS = "app_status"
        private const val CARD_STATE = "state"
        private const val CARD_TYPE = "card_type"
        /**
         * The constant is named CATEGORY but its value is "sub_screen_name", and it carries the
         * subScreenName argument of logPageImpression.
         */
        private const val CATEGORY = "sub_screen_name"
        private const val COMPETITION_ID = "competition_id"
        private const val DETAIL_ID = "detail_id"
        private const val ERROR_STATUS = "error_status"
        private const val ERROR_TYPE = "error_type"
        private const val EVENT_TYPE = "event_type"
        private const val FILTER = "filter"
        private const val FORMAT = "format"
        private const val HAS_X_PROMO = "has_x_promo"
        private const val INTERACTION = "interaction"
        private const val INTERACTION_NAME = "interaction_name"
        private const val IS_FAVORITE_COMPETITION = "is_favorite_competition"
        private const val ITEM = "item"
        private const val ITEM_BIT = "item_bit"
        private const val MATCH_ID = "match_id"
        private const val MATCH_SCORE = "match_score"
        private const val MATCH_MINUTE = "match_minute"
        private const val MATCH_STATUS = "match_status"
        private const val MODE = "mode"
        private const val ORIGIN = "origin"
        private const val PAGE_NUMBER = "page_number"
        private const val PROVIDER = "provider"
        private const val PUSH_ID = "push_id"
        private const val PUSH_STATUS = "push_status"
        private const val PUSH_TYPE = "push_type"
        private const val PUSHGROUP = "pushgroup"
        private const val REASON = "reason"
        private const val ROUND_NUMBER = "round_number"
        private const val SCREEN_NAME = "screen_name"
        private const val SERVER_NAME = "server_name"
        private const val SETTINGS_TYPE = "settings_type"
        private const val TRIGGER = "trigger"
        private const val URL = "url"
        private const val USER_CONSENT = "user_consent"

        // consent:

        const val AD_GDPR_NOT_REQUESTED = "not_requested"
        /**
         * These are consent values for ads. Nothing in this class reads them; the consent sent
         * with events comes from AppModule.consentManager.
         */
        const val AD_GDPR_ALL_DENIED = "all_denied"
        const val AD_GDPR_SOME_CONSENT = "some_consent"
        const val AD_GDPR_SIMPLE_CONSENT = "simple_consent"

        // ads:
        const val AD_BACK_BUTTON = "back-button"
        /**
         * These serve as values for the eventType, format, trigger and adReference arguments of
         * logAdEvent. Only AD_FULLSCREEN and AD_ON_NOTIFICATION are checked, and only in its
         * screen-name choice.
         */
        const val AD_BANNER = "banner"
        const val AD_CLICK = "click"
        const val AD_COMPETITION_CHANGE_TAB = "competition-change-tab"
        const val AD_CROSS_APP_LINKING = "cross_app_linking"
        const val AD_OTT_PROMOTION = "ott_promotion"
        const val AD_DETAILS_CHANGE_TAB = "details_change_tab"
        const val AD_FULLSCREEN = "fullscreen"
        const val AD_HOME_CHANGE_TAB = "home_change_tab"
        const val AD_IMPRESSION = "impression"
        const val AD_MIDROLL = "midroll"
        const val AD_MRT = "mrt"
        const val AD_NATIVE = "native"
        const val AD_ODD = "odd"
        const val AD_ON_NOTIFICATION = "on-notification"
        const val AD_OPEN_COMPETITION = "open-competition"
        const val AD_OPEN_MATCH = "open-match"
        const val AD_OPEN_NEWS_ARTICLE = "open-news-article"
        const val AD_PREROLL = "preroll"
        const val AD_REF_UNDEFINED = "undefined"
        const val AD_SELECT_ROUND = "select-round"
        const val AD_START_APP = "start-app"
        const val AD_STADIUM_BOARD = "stadium_board"

        // origin / trigger:
        const val ORIGIN_ALL_NEWS = "all_news"
        const val ORIGIN_ALL_COMPETITIONS = "all_competitions"
        const val ORIGIN_ALL_PUSHGROUPS = "all_pushgroups"
        /**
         * This is the initial value of currentOrigin, and the origin logPageImpression reports
         * when appInBackground was set.
         */
        const val ORIGIN_APP_START = "app_start"
        const val ORIGIN_HOME = "home"
        const val ORIGIN_CUP_ALL_MATCHES = "cup_all_matches"
        const val ORIGIN_CUP_GROUP_MATCHES = "cup_group_matches"
        const val ORIGIN_CUP_ROUND_MATCHES = "cup_round_matches"
        const val ORIGIN_TEAM_MATCHES = "team_matches"
        const val ORIGIN_MATCHES = "matches"
        const val ORIGIN_TODAY = "today"
        const val ORIGIN_TOMORROW = "tomorrow"
        const val ORIGIN_YESTERDAY = "yesterday"
        const val ORIGIN_MATCH_DETAILS = "match_details"
        const val ORIGIN_CATEGORY_HEADER = "category_header"
        const val ORIGIN_CATEGORY_CTA = "category_cta"
        const val ORIGIN_CATEGORY_NEWS = "category_news"
        const val ORIGIN_RELATED_ARTICLE = "related_article"
        const val ORIGIN_RELATED_VIDEO = "related_video"
        const val ORIGIN_SETTINGS = "settings"
        /**
         * logPageImpression forces this origin when notificationState is ARRIVED. The interstitial
         * swallow also lets an impression with this origin through.
         */
        const val ORIGIN_NOTIFICATION = "notification"
        const val ORIGIN_BANNER_X_BUTTON = "banner-x-button"
        /**
         * This origin is forced for every SCREEN_FULLSCREEN_AD impression, whatever origin the
         * caller passes.
         */
        const val ORIGIN_AD_LIBRARY_SERVICE = "AdLibraryService"
        const val ORIGIN_DEEPLINK = "deeplink"
        const val ORIGIN_GO_BACK = "go_back"
        const val ORIGIN_NEXT_PAGE = "next_page"
        const val ORIGIN_REFRESH = "refresh"
        const val ORIGIN_FILTER = "filter"
        const val ORIGIN_SELECT_CATEGORY = "select_category"
        const val ORIGIN_SELECT_TAB = "select_tab"
        const val ORIGIN_SWIPE_TAB = "swipe_tab"
        const val ORIGIN_SELECT_ROUND = "select_round"
        const val ORIGIN_SCROLL_CATEGORY = "scroll_sub_screen"
        const val ORIGIN_BOTTOM_NAVIGATION = "bottom_navigation"

        // notification
        const val NOTIFICATION_RECEIVED = "received"
        /**
         * These are values for the eventType and pushStatus arguments of logNotificationEvent.
         * NOTIFICATION_CLOSED shares its string "closed" with NOTIFICATION_APP_CLOSED, so the two
         * cannot be told apart by value.
         */
        const val NOTIFICATION_CLICKED = "clicked"
        const val NOTIFICATION_NEW = "new"
        const val NOTIFICATION_OVERWRITE = "overwrite"
        const val NOTIFICATION_UPDATE = "update"
        const val NOTIFICATION_CLOSED = "closed"

        /**
         * logNotificationEvent chooses one of these from appStatus and sends it as app_status.
         */
        const val NOTIFICATION_APP_FOREGROUND = "foreground"
        const val NOTIFICATION_APP_BACKGROUND = "background"
        const val NOTIFICATION_APP_CLOSED = "closed"

        // support
        const val SUPPORT_SENT = "sent"
        /**
         * SUPPORT_SENT and SUPPORT_FILLED_INPUT are support event types. The SUPPORT_* values that
         * follow are error statuses for logSupportEvent.
         */
        const val SUPPORT_FILLED_INPUT = "filled_input"

        const val SUPPORT_ERROR = "error"
        const val SUPPORT_NO_NETWORK = "no_network"
        const val SUPPORT_INVALID_FORMAT = "invalid_format"
        const val SUPPORT_SERVER_ERROR = "server_error"

        // bounce reasons
        const val BOUNCE_OPEN_PRIVACY = "open_privacy_statement"
        const val BOUNCE_OPEN_LEGAL_NOTICE = "bounce_legal_notice"
        const val BOUNCE_SUBSCRIPTION_POPUP = "bounce_subscription_popup"
        const val BOUNCE_OPEN_STORE = "open_store"
        const val BOUNCE_OPEN_FACEBOOK = "open_facebook"
        const val BOUNCE_OPEN_TWITTER = "open_twitter"
        const val BOUNCE_OPEN_INSTAGRAM = "open_instagram"
        const val BOUNCE_OPEN_FAQ = "open_faq"
        const val BOUNCE_NEWS_ARTICLE = "bounce_news_article"
        const val BOUNCE_NEWS_OVERVIEW = "bounce_news_overview"

        // data error
        const val DATA_ERROR_NO_NETWORK = "no_network"
        /**
         * These values go into the errorType argument of logDataError. DATA_ERROR_NO_NETWORK and
         * DATA_ERROR_SERVER_ERROR share their strings with the matching SUPPORT_* values.
         */
        const val DATA_ERROR_TIMEOUT_ERROR = "timeout_error"
        const val DATA_ERROR_PARSER_ERROR = "parser_error"
        const val DATA_ERROR_SERVER_ERROR = "server_error"

        // rate
        const val RATE_POPUP_SHOWED = "popup_showed"
        const val RATE_INTERACTION = "interaction"
        const val RATE_CLICKED_LATER = "clicked_later"
        const val RATE_CLICKED_NO = "clicked_no"
        const val RATE_CLICKED_OUTSIDE = "clicked_outside"
        const val RATE_CLICKED_YES = "clicked_yes"

        // settings / notification / sync events
        const val SETTINGS_NOTIFICATION_CATEGORY = "notification_category"
        /**
         * These values fill the settingsType, item and eventType arguments of logSettingsEvent.
         * SETTINGS_AD_FREE has the same string as the private ad_free parameter key, but the two
         * are used for different things.
         */
        const val SETTINGS_SOUND = "sound"
        const val SETTINGS_AD_FREE = "ad_free"
        const val SETTINGS_FAVORITES = "favorites"
        const val SETTINGS_ODDS = "show_odds"
        const val SETTINGS_3RD_PARTY_CONTENT = "3rd_party_content"
        const val SETTINGS_SHOW_TEAM_MATCHES_BUTTON = "show_team_matches_button"
        const val SETTINGS_RECEIVE_NOTIFICATION = "receive_notification"
        const val SETTINGS_TEAM = "team"
        const val SETTINGS_GENERAL = "general"
        const val SETTINGS_DARKMODE = "darkmode"
        const val SETTINGS_DEFAULT = "default"
        const val SETTINGS_DARK = "dark"
        const val SETTINGS_LIGHT = "light"
        const val SETTINGS_SELECT = "select"
        const val SETTINGS_CUSTOM_THEME = "custom_theme"
        const val SETTINGS_SYSTEM_SETTINGS = "system_settings"
        const val SETTINGS_ENABLED = "enabled"
        const val SETTINGS_DISABLED = "disabled"

        const val SYNC_TEAM = "team"
        /**
         * These values fill the settingsType argument of logSyncDataEvent.
         */
        const val SYNC_NOTIFICATION_CATEGORY = "notification_category"
        const val SYNC_SOUND = "sound"
        const val SYNC_GENERAL = "general"
        const val SYNC_SUBSCRIPTION = "subscription"

        const val SYNC_FIRST_START = "first_start"
        const val SYNC_CHANGED_SETTINGS = "changed_settings"
        const val SYNC_PERIODICAL = "periodical"

        // screens
        const val SCREEN_HOME = "home"
        /**
         * SCREEN_HOME is the initial currentScreen. These SCREEN_* values are what
         * logPageImpression compares against nextKnownScreen and stores in currentScreen.
         */
        const val SCREEN_ALL_COMPETITIONS = "all_competitions"
        const val SCREEN_LEGAL_NOTICE = "legal_notice"
        const val SCREEN_SUPPORT = "support"
        const val SCREEN_ALL_NEWS = "all_news"
        const val SCREEN_SETTINGS = "settings"
        const val SCREEN_CUSTOM_THEME_SETTINGS = "custom_theme_settings"
        const val SCREEN_PUSH_CATEGORIES = "push_categories"
        const val SCREEN_AD_FREE_SETTINGS = "ad_free_settings"
        const val SCREEN_MANAGE_SUBSCRIPTION = "manage_subscription"
        const val SCREEN_FAVORITES_SETTINGS = "favorites_settings"
        const val SCREEN_SOUND_SETTINGS = "sound_settings"
        const val SCREEN_PRIVACY = "privacy" // privacy statement

        const val SCREEN_MATCHES = "matches"
        const val SCREEN_TODAY = "today"
        const val SCREEN_TOMORROW = "tomorrow"
        const val SCREEN_YESTERDAY = "yesterday"
        const val SCREEN_MATCH_DETAILS = "match_details"
        const val SCREEN_SCORERS = "scorers"
        const val SCREEN_STANDINGS = "standings"
        const val SCREEN_CUP_ALL_GROUPS_SCORERS = "cup_all_groups_scorers"
        const val SCREEN_CUP_ALL_GROUPS_STANDINGS = "cup_all_groups_standings"

        const val SCREEN_ROUNDS = "rounds"
        const val SCREEN_CUP_ROUNDS = "cup_rounds"
        const val SCREEN_CUP_ROUND_MATCHES = "cup_round_matches"
        const val SCREEN_TEAM_MATCHES = "team_matches"
        const val SCREEN_PUSHGROUP = "pushgroup"
        const val SCREEN_ALL_PUSHGROUPS = "all_pushgroups"

        const val SCREEN_NEWS_ARTICLE = "news_article"
        const val SCREEN_CATEGORY_NEWS = "category_news"
        const val SCREEN_VIDEO = "video"
        const val SCREEN_LINEUP = "lineup"
        const val SCREEN_MATCH_STATS = "match_stats"

        const val SCREEN_CUP_ALL_MATCHES = "cup_all_matches"
        const val SCREEN_CUP_GROUP_MATCHES = "cup_group_matches"

        const val SCREEN_CUP_GROUP_STANDINGS = "cup_group_standings"
        const val SCREEN_DEBUG_SETTINGS = "debug_menu"
        const val SCREEN_CUSTOM_THEME_MORE = "custom_theme_more"
        const val SCREEN_CUSTOM_THEME_PUSHGROUP = "custom_theme_pushgroup"
        /**
         * logSubscriptionEvent compares currentScreen against this value to decide popup_visible
         * and whether to attach the impression count.
         */
        const val SCREEN_SUBSCRIPTION_POPUP = "subscription_popup"
        /**
         * This screen bypasses the in-transit and next-known-screen gates, and it keeps
         * notificationState unchanged after it is logged.
         */
        const val SCREEN_FULLSCREEN_AD = "fullscreen_ad"

        // page impression / navigation:
        const val FILTER_DEFAULT = "default"
        /**
         * These are values for the filter argument of logPageImpression, sent unchanged when
         * non-null.
         */
        const val FILTER_ALL = "all"
        const val FILTER_LIVE = "live"
        const val FILTER_FAVORITES = "favorites"
        const val FILTER_EXTENDED = "extended"

        // card state
        const val CARD_STATE_COLLAPSED = "collapsed"
        /**
         * These are the expected values of the state argument of logExpandCardEvent.
         */
        const val CARD_STATE_COLLAPSED_ALL = "collapsed_all"
        const val CARD_STATE_EXPANDED = "expanded"
        const val CARD_STATE_EXPANDED_ALL = "expanded_all"

        // card type
        const val CARD_TYPE_COMPETITION_MATCHES = "competition_matches"

        // match status / period:
        const val MATCH_PERIOD_PREMATCH = "prematch"
        const val MATCH_PERIOD_LIVE = "live"
        const val MATCH_PERIOD_POSTMATCH = "postmatch"

        // live analytics
        const val LIVE_ANIMATION_AVAILABLE = "available"
        /**
         * These are values for the eventType, mode and interactionName arguments of
         * logLiveAnimationEvent.
         */
        const val LIVE_ANIMATION_STARTED = "started"
        const val LIVE_ANIMATION_AUTOPLAY = "autoplay"
        const val LIVE_ANIMATION_TAP_TO_PLAY = "tap_to_play"
        const val LIVE_ANIMATION_ROTATE_PORTRAIT = "rotate_portrait"
        const val LIVE_ANIMATION_ROTATE_LANDSCAPE = "rotate_landscape"
        const val LIVE_ANIMATION_CLICK_PORTRAIT = "click_portrait"
        const val LIVE_ANIMATION_CLICK_LANDSCAPE = "click_landscape"
        const val LIVE_ANIMATION_INTERACTION = "interaction"

        // subscription
        const val SUBSCRIPTION_SUBSCRIBED = "subscribed"
        /**
         * These are values for the eventType argument of logSubscriptionEvent.
         */
        const val SUBSCRIPTION_STATUS_UPDATE = "status_update"
        const val SUBSCRIPTION_CLICKED_RESTORE = "clicked_restore"
        const val SUBSCRIPTION_CLICKED_SUBSCRIBE = "clicked_subscribe"
        const val SUBSCRIPTION_RESTORED = "restored"
        const val SUBSCRIPTION_SWIPED_FEATURE = "swiped_feature"
        const val SUBSCRIPTION_INTERACTION = "interaction"

        /**
         * Subscription lengths in months, kept as strings so they can be passed directly as the
         * selectedMonth argument.
         */
        const val SUBSCRIPTION_ONE_MONTH = "1"
        const val SUBSCRIPTION_THREE_MONTHS = "3"
        const val SUBSCRIPTION_TWELVE_MONTHS = "12"

        // subscription parameters
        const val SUBSCRIPTION_PREMIUM_UNTIL = "premium_until"
        /**
         * These are the subscription parameter keys. Unlike the private keys above they are
         * public, but within this class only logSubscriptionEvent uses them.
         */
        const val SUBSCRIPTION_INTERACTION_NAME = "interaction_name"
        const val SUBSCRIPTION_POPUP_VISIBLE = "popup_visible"
        const val SUBSCRIPTION_POPUP_VISIBLE_COUNT = "popup_visible_count"
        const val SUBSCRIPTION_STATUS = "status"
        const val SUBSCRIPTION_VISIBLE_FEATURE_INDEX = "visible_feature_index"
        const val SUBSCRIPTION_SELECTED_MONTH = "selected_month"
        const val SUBSCRIPTION_SELECTED_PERIOD = "selected_period"

    }

}

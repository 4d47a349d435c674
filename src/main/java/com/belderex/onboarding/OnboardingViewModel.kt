/*
 * Drives an onboarding flow shown in a WebView. It builds the page URL from remote config plus
 * locale and build query parameters, and decides whether onboarding should appear. It relays
 * native results (notification state, purchase state, consent, back presses) to the page as JSON
 * passed to window.onboarding.appResponse. setWebView and then markWebViewReady must run before
 * any of these messages are delivered. It also keeps in-memory flags, stores favorite competitions
 * in preferences, and forwards events to analytics.
 */
package com.belderex.onboarding

import android.app.Application
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.webkit.WebView
import androidx.lifecycle.viewModelScope
import com.belderex.core.NotificationPermissionManager
import com.belderex.core.RemoteConfig
import com.belderex.core.SettingsSyncService
import config.ConsentManager
import app.repository.DebugEnvironmentStore as EnvironmentProfilesRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import billing.PurchaselyManager
import com.belderex.core.AnalyticsTracker as Analytics
import app.settings.SettingsHelper
import viewmodel.ApplicationViewModel
import java.util.Locale

class OnboardingViewModel(
    private val analytics: Analytics,
    val sharedPreferences: SharedPreferences,
    context: Application,
    private val environmentRepository: EnvironmentProfilesRepository,
    private val notificationService: SettingsSyncService,
    private val remoteConfigService: RemoteConfig,
    private val permissionManager: NotificationPermissionManager,
    private val consentManager: ConsentManager,
    val scope: CoroutineScope,
    val purchaselyManager: PurchaselyManager
) : ApplicationViewModel(context) {

    // Creation time in seconds since the epoch
    val launchTimestamp: Int = (System.currentTimeMillis() / 1000).toInt()
    /**
     * Held only in memory, so both flags start false each time the view model is created and are
     * read back through isPushAllowed and isTrackingAllowed.
     */
    private var pushAllowed = false
    private  var trackingAllowed = false
    /**
     * Starts false and is written by emitTrueState and emitFalseState; as a StateFlow it keeps
     * only the latest value and ignores repeats.
     */
    val booleanFlow = MutableStateFlow(false)
    /**
     * Only stored and returned through setBackCount and getBackCount; sendBackButton takes its
     * count as an argument instead.
     */
    private var backCount = 0
    private var webView: WebView? = null
    /**
     * Every send method checks this flag; while it is false the message is dropped, not queued for
     * later.
     */
    private var webViewReady = false

    fun sendNotificationsState(systemNotificationsState:String){
        Log.d("ONBOARDING", "NOTS_RESPONSE $systemNotificationsState")
        val data = JSONObject(mapOf("action" to systemNotificationsState))
        if(webViewReady) {
            // JSONObject.quote turns the JSON text into an escaped string literal, so appResponse
            // receives a string that the page must parse.
            webView?.evaluateJavascript("window.onboarding.appResponse(${JSONObject.quote(data.toString())})", null)
        }
    }

    fun sendPurchaseState(granted: Boolean) {
        Log.d("ONBOARDING", "PURCHASE_STATE ${purchaselyManager.currentPurchaseState()}")
        val subscriptionState = purchaselyManager.currentPurchaseState()
        // All three fields come from purchaselyManager's current purchase state.
        val data = JSONObject(mapOf("action" to subscriptionState.action, "status" to subscriptionState.status, "plan" to subscriptionState.plan))
        if(webViewReady) {
            webView?.evaluateJavascript("window.onboarding.appResponse(${JSONObject.quote(data.toString())})", null)
        }
    }

    /**
     * Recomputed on every read from the default locale and build info. It starts with '&', so it
     * is appended to a URL that already carries a query, giving
     * &country=<country>&device_type=1&...&app_flavor=cup.
     */
    val queryParams: String
        get() {
            val settingsHelper = SettingsHelper
            val countryCode = settingsHelper.getCountryCode(Locale.getDefault())
            val languageCode = settingsHelper.getLanguageCode(Locale.getDefault())
            val versionCode = settingsHelper.versionCode
            val versionName = settingsHelper.versionName
            val sdkVersion = Build.VERSION.SDK_INT
            val subscriptionChannel = "cup"
            return "&country=$countryCode&device_type=1&language=$languageCode&version_code=$versionCode&version_name=$versionName&sdk_version=$sdkVersion&app_flavor=$subscriptionChannel"
        }


    fun setPushAllowed(allowed: Boolean) {
        pushAllowed = allowed
    }

    fun setTrackingAllowed(allowed: Boolean) {
        trackingAllowed = allowed
    }

    fun saveFavoriteCompetitions(favoriteCompetitionsIdsList:ArrayList<String>) {
        val string = favoriteCompetitionsIdsList.joinToString(",")
        // The list ["3","7"] is stored as "3,7". The write is skipped when the value matches the
        // stored one. An empty list matches the "" default, so nothing is written when no value
        // exists yet.
        if (string != sharedPreferences.getString(environmentRepository.prefKey("PREF_ITEM_FAVORITE_COMPETITIONS"), "")) {
            sharedPreferences.edit()
                .putString(environmentRepository.prefKey("PREF_ITEM_FAVORITE_COMPETITIONS"), string)
                .apply()
        }
    }

    fun isPushAllowed(): Boolean {
        return pushAllowed
    }
    fun isTrackingAllowed(): Boolean {
        return trackingAllowed
    }

    fun setBackCount(count: Int) {
        backCount = count
    }

    fun getBackCount(): Int {
        return backCount
    }
    fun setWebView(webView: WebView){
        this.webView = webView
    }
    fun markWebViewReady() {
        webViewReady = true
    }

    fun shouldShowOnboarding(): Boolean {
        // A blank URL means there is no page to load, so this returns false even when the
        // preference is true; otherwise the stored flag decides, with a default of false.
        if(resolveOnboardingUrl().isBlank()) {
            return false
        }
        return sharedPreferences.getBoolean("SHOULD_SHOW_ONBOARDING", false)
    }
    fun emitTrueState() {
        // Launched in viewModelScope, so a pending emit is cancelled together with the view model.
        viewModelScope.launch {
            booleanFlow.emit(
                true
            )
        }
    }

    fun permissionManager(): NotificationPermissionManager {
        return permissionManager
    }

    fun consentManager(): ConsentManager {
        return consentManager
    }

    fun analytics(): Analytics {
        return analytics
    }


    val environment: String?
        get() = environmentRepository.currentEnvironment()

    @Throws(JSONException::class)
    fun trackEvent(eventType: String, params: JSONObject) {
        // Every value is copied as a string because getString coerces numbers and booleans, so
        // {"id":5} becomes the bundle entry id="5"; a JSONException reaches the caller.
        val bundle = Bundle()
        val keys = params.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            val value = params.getString(key)
            bundle.putString(key, value)
        }
        this.analytics.logEvent(bundle, eventType)
    }



    fun trackSettingsChange(appOrigin:String) {
        notificationService.syncSettings("changed_settings", appOrigin, "synced_user_data",this.environment, false).execute()
    }
    fun sendCmpResponse(cmpState:String) {
        Log.d("ONBOARDING", "CMP_RESPONSE $cmpState")
        // The action is fixed to CMP_DONE and the consent state goes in its own field.
        val data = JSONObject(mapOf("action" to "CMP_DONE", "state" to cmpState))
        if(webViewReady){
            webView?.evaluateJavascript("window.onboarding.appResponse(${JSONObject.quote(data.toString())})", null)
        }
    }

    fun sendBackButton(count: Int) {
        Log.d("ONBOARDING", "BACK_BUTTON")
        val data = JSONObject(mapOf("action" to "BACK_BUTTON", "count" to count))
        if(webViewReady) {
            webView?.evaluateJavascript("window.onboarding.appResponse('$data')", null)
        }
    }


    fun emitFalseState() {
        viewModelScope.launch {
            booleanFlow.emit(
                false
            )
        }
    }


    fun resolveOnboardingUrl(): String {
        // A non-blank forced URL wins over onboarding_url, and either one gets queryParams
        // appended. A blank onboarding_url returns "" without params, which shouldShowOnboarding
        // treats as onboarding switched off.
        val forcedUrl: String = remoteConfigService.getString("onboarding_url_forced")
        if(!forcedUrl.isBlank()) {
            Log.d("ONBOARDING_url", "[FORCED to:]$forcedUrl$queryParams")
            return forcedUrl+queryParams
        }
        val onboardingUrl: String = remoteConfigService.getString("onboarding_url")
        if(onboardingUrl.isBlank()) {
            return ""
        }
        Log.d("ONBOARDING_url", onboardingUrl+queryParams)
        return onboardingUrl+queryParams
    }

}

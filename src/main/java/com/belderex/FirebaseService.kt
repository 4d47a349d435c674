/*
 * Wraps Firebase Remote Config, Analytics, Crashlytics and Messaging as an application module that
 * serves typed config values, decides on interstitial ads and keeps a debug analytics log. Either
 * onInit or onNotificationInit sets up the config and analytics fields, and each skips setup when
 * both are already set. Until the config field is set, every value getter returns its default.
 * loadInterstitial reads a JSON list of triggers from remote config and logs through the shared
 * CyreZaAnalytics object. displayAnalytics and clearAnalyticsHistory change one AnalyticsHistory
 * object in place and post it again.
 */
package com.belderex

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.belderex.adlibrary.AdLibraryService
import com.belderex.core.ApplicationModule
import com.belderex.core.util.AnalyticsHistory
import com.belderex.core.util.Utils
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import io.reactivex.Completable
import org.json.JSONArray

class FirebaseService : ApplicationModule() {

    /**
     * Stays null until an init method runs, and the getters check it before reading.
     */
    private var firebase: FirebaseRemoteConfig? = null
    private var firebaseAnalytics: FirebaseAnalytics? = null
    private var sharedPreferences: SharedPreferences? = null
    /**
     * Receives null here because firebaseAnalytics is not set yet; onInit and onNotificationInit
     * later assign the real instance to its firebaseAnalytics property.
     */
    private var cyreZaAnalytics = CyreZaAnalytics(firebaseAnalytics)
    val analyticsHistory = MutableLiveData<AnalyticsHistory?>().apply {
        value = AnalyticsHistory()
    }

    /**
     * Opens the preference file and tags Crashlytics with the stored notification token. On a
     * first run it also starts the token fetch and sets up config and analytics. The Completable
     * completes at once and does not wait for the token.
     */
    override fun onInit(application: Application): Completable {
        sharedPreferences = application.getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE)
        FirebaseCrashlytics.getInstance()
            .setUserId(Utils.getNotificationToken(sharedPreferences!!))
        if (firebase == null || firebaseAnalytics == null) {
            // Runs asynchronously; if the fetch fails, only a warning is logged and neither the
            // Crashlytics user id nor the notification service is updated.
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    Log.w("FirebaseService", "getInstanceId failed", task.exception)
                    return@addOnCompleteListener
                }

                // Replaces the user id taken from preferences with the freshly fetched token,
                // which is also handed to notificationService.
                task.result?.let { FirebaseCrashlytics.getInstance().setUserId(it) }
                val token = task.result
                Log.d("FirebaseService", "instanceId token = $token")
                token?.let { AppModule.notificationService.updateToken(it, application) }
            }
            System.out.println("firebase init")
            firebase = FirebaseRemoteConfig.getInstance()
            // Builder defaults are applied, and setConfigSettingsAsync is not awaited.
            val configSettings = FirebaseRemoteConfigSettings.Builder().build()
            firebase!!.setConfigSettingsAsync(configSettings)
            firebaseAnalytics = FirebaseAnalytics.getInstance(application)
            cyreZaAnalytics.firebaseAnalytics = firebaseAnalytics
        }
        return Completable.complete()
    }

    /**
     * Before init this returns the shared Remote Config instance without storing it in the field.
     */
    fun getFirebaseInstance(): FirebaseRemoteConfig {
        return firebase ?: FirebaseRemoteConfig.getInstance()
    }

    /**
     * default is used only while firebase is null; once it is set, the remote value is returned
     * whatever default was passed. getLong and getDouble follow the same rule.
     */
    fun getString(key: String, default: String = ""): String {
        var stringValue = default
        if (firebase != null) {
            stringValue = firebase!!.getString(key)
        }
        return stringValue
    }

    fun getLong(key: String, default: Long = -1L): Long {
        if (firebase != null) {
            return firebase!!.getLong(key)
        }

        return default
    }

    /**
     * Unlike the other getters, this also falls back to default when the key's string form is
     * empty, through doesValueExist.
     */
    fun getBoolean(key: String, default: Boolean): Boolean {
        var boolean = default

        if (doesValueExist(key)) {
            boolean = firebase!!.getBoolean(key)
        }
        return boolean
    }

    fun getDouble(key: String, default: Double = 0.0): Double {
        if (firebase != null) {
            return firebase!!.getDouble(key)
        }

        return default
    }

    private fun doesValueExist(key: String): Boolean {
        if (firebase == null) {
            return false
        }

        return !firebase!!.getString(key).isEmpty()
    }

    /**
     * Init path for a notification context: it initializes FirebaseApp explicitly first and leaves
     * out onInit's token and Crashlytics steps.
     */
    fun onNotificationInit(context: Context) {
        if (firebase == null || firebaseAnalytics == null) {
            FirebaseApp.initializeApp(context)
            firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            cyreZaAnalytics.firebaseAnalytics = firebaseAnalytics
            firebase = FirebaseRemoteConfig.getInstance()
            val configSettings = FirebaseRemoteConfigSettings.Builder().build()
            firebase!!.setConfigSettingsAsync(configSettings)
        }
    }

    /**
     * Shows a fullscreen ad only if the ad library is resumed, the trigger is not blocked for
     * notification launches, and the trigger is in the remote JSON array. For example, the value
     * ["start-app","open-match"] with trigger "open-match" matches at index 1.
     */
    fun loadInterstitial(trigger: String) {
        if (!AdLibraryService.aatKitResumed) return

        // No interstitial for these triggers when the app was opened from a notification
        if(AdLibraryService.fromNotification &&
            (trigger == "start-app" || trigger == "open-competition" || trigger == "open-match")){
            return
        }

        val triggerJson = getString("active_interstitial_trigger")
        Log.d("loadInterstitial", "$trigger : $triggerJson")

        if (triggerJson.isEmpty()) return
        // org.json throws JSONException here if the remote value is not a JSON array, and this
        // method does not catch it.
        val jsonArray = JSONArray(triggerJson)
        for (i in 0 until jsonArray.length())
            if (jsonArray.get(i).toString() == trigger) {
                Log.d("loadInterstitial", "Showing ad ...")
                // Impression analytics and both showingInterstitial flags are set only when
                // showInterstitial reports success.
                if (AdLibraryService.showInterstitial()) {
                    analytics().logAdEvent("impression", "fullscreen", trigger)
                    analytics().logPageImpression("fullscreen_ad", "AdLibraryService")
                    analytics().showingInterstitial = true
                    AdLibraryService.showingInterstitial = true
                }
                // Stops at the first match, so one call makes at most one show attempt even if the
                // trigger is listed twice.
                break
            }
    }

    fun displayAnalytics(eventName: String, string: String) {
        // Records only events whose name equals the debug text stored in preferences.
        if (Utils.getDebugAnalyticsText(sharedPreferences).equals(eventName)) {
            val properties = analyticsHistory.value
            properties?.add(string)
            // postValue sends out the same changed object again so observers are notified, and it
            // may be called from any thread.
            analyticsHistory.postValue(analyticsHistory.value)
        }
    }

    fun clearAnalyticsHistory() {
        analyticsHistory.value?.clear()
        analyticsHistory.postValue(analyticsHistory.value)
    }

    fun analytics(): CyreZaAnalytics {
        return cyreZaAnalytics
    }
}

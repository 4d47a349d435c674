/*
 * Application module that, on init, reads the device locale and app version into a CoreDataParams,
 * opens the shared preferences file and creates the two view models, then hands init completion to
 * the core data repository. Notification settings reach the network through syncUserData. They are
 * sent either straight from the given JSON or, when none is given, once the notification view
 * model's observed settings first become non-null. The class is its own LifecycleOwner so it can
 * observe LiveData with no Activity. onInit must run before any sync, since locale, params and the
 * view models are lateinit.
 */
package com.belderex

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.util.Log

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import com.belderex.core.ApplicationModule
import com.belderex.core.util.Resource
import com.belderex.core.util.Utils
import com.belderex.models.coredata.CoreData
import com.belderex.models.coredata.CoreDataParams
import com.belderex.view_models.NotificationViewModel
import com.belderex.view_models.CyreZaNetworkingViewModel
import com.google.gson.JsonObject

import io.reactivex.Completable

import java.util.Locale

class NotificationService : ApplicationModule(), LifecycleOwner {

    var prefs: SharedPreferences? = null
    lateinit var locale: Locale
    lateinit var resources: Resources

    lateinit var notificationViewModel: NotificationViewModel
    lateinit var cyreZaNetworkingViewModel: CyreZaNetworkingViewModel
    lateinit var coreData: LiveData<Resource<CoreData>>
    lateinit var observer: Observer<JsonObject?>
    lateinit var params: CoreDataParams

    override fun onInit(application: Application): Completable {
        this.resources = application.resources
        // The same file name is opened in updateToken, so both paths read and write one
        // preferences store.
        this.prefs = application.getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE)

        this.locale = resources.configuration.locale
        val country = Utils.getCountry(locale)
        val language = Utils.getLanguage(locale)
        val versionCode = Utils.getVersionCode()
        // The second argument is fixed at 1 and is later passed to loadData as the device type.
        this.params = CoreDataParams(country, 1, language, versionCode)

        this.notificationViewModel = NotificationViewModel(application)
        this.cyreZaNetworkingViewModel = CyreZaNetworkingViewModel(application)
        // The returned Completable is the repository's, so this module's init finishes only when
        // that repository init completes.
        return AppModule.coreDataRepo.init(application)
    }

    /**
     * Each read builds a new registry already in STARTED state, so an observer added through it is
     * active at once.
     */
    override val lifecycle: Lifecycle
        get() {
            val lifecycle = LifecycleRegistry(this)
            lifecycle.markState(Lifecycle.State.STARTED)
            return lifecycle
        }

    /**
     * Can be called before onInit, so preferences are opened on demand here; onInit later points
     * the field at the same file.
     */
    fun updateToken(token: String, context: Context) {
        if (prefs == null) prefs = context.getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE)
        Utils.setNotificationToken(prefs!!, token)
    }

    fun syncSettings(settingsIn: JsonObject?, analyticsReason: String, analyticsSettingType: String? = null): Completable {
        // Nothing runs until the Completable is subscribed; it completes once a sync has been
        // started and never signals an error.
        return Completable.create { emitter ->
            val settings = settingsIn
            if (settings == null) {
                // Without given settings, load them first and sync once they arrive
                observer = object : Observer<JsonObject?> {
                    override fun onChanged(it: JsonObject?) {
                    // Null emissions are skipped, so the Completable stays pending until non-null
                    // settings arrive; the observer then unregisters itself so later changes do
                    // not sync again.
                    if (it != null) {
                        notificationViewModel.allNotificationSettings.removeObserver(this)
                        syncUserData(it, analyticsReason, analyticsSettingType)
                        emitter.onComplete()
                    } else {
                        Log.d("TEST", "TEMP")
                    }
                    }
                }
                notificationViewModel.refreshData()
                // The observer is attached before loadData is called, so the result of that load
                // reaches it; each call also replaces the shared observer field.
                notificationViewModel.allNotificationSettings.observe(this, observer)
                notificationViewModel.loadData(params.country, params.deviceType, params.language, params.versionCode)
            } else{
                syncUserData(settings, analyticsReason, analyticsSettingType)
                emitter.onComplete()
            }
        }
    }

    /**
     * Needs prefs and locale from onInit; builds the request body from preferences, settings and
     * locale, sends it, then logs an analytics event with the reason and optional setting type.
     */
    fun syncUserData(settings: JsonObject, analyticsReason: String, analyticsSettingType: String? = null) {
        val body = Utils.prepareBody(prefs!!, settings, locale)
        cyreZaNetworkingViewModel.syncUserData(body, prefs!!)
        AppModule.firebase.analytics().logSyncDataEvent(analyticsReason,analyticsSettingType)
    }

}

/*
 * Sends a user's settings payload to the user API, first overriding it when local preference flags
 * call for it. syncUserData deep-copies the body so the caller's object is left untouched. It may
 * rewrite every key of the copy's "settings" object, then subscribes to UserUseCase and records
 * the sync time in prefs on success. The subscription is kept in disposable so that onCleared can
 * dispose it.
 */
package com.belderex.view_models

import android.app.Application
import android.content.SharedPreferences
import android.util.Log

import com.belderex.AppModule
import com.belderex.Constants
import com.belderex.core.CyreZaAndroidViewModel
import com.belderex.core.util.Utils
import com.belderex.repositories.UserUseCase
import com.google.gson.JsonArray
import com.google.gson.JsonObject

import io.reactivex.disposables.Disposable

class CyreZaNetworkingViewModel(application: Application): CyreZaAndroidViewModel(application) {
    private var disposable: Disposable? = null

    fun syncUserData(body: JsonObject, prefs: SharedPreferences) {
        val finalSettings = body.deepCopy()
        // Notifications count as off when the flag for the current API mode (live or debug) is
        // unset; the flag for the other mode is ignored.
        if ((!Utils.liveNotificationsEnabled(prefs) && !AppModule.remoteService.isApiDebug()) || (!Utils.debugNotificationsEnabled(prefs) && AppModule.remoteService.isApiDebug())) {
            // override all notifications off data
            val dummyArray = JsonArray()
            // One shared array holding a single 0 becomes the value of every settings key.
            dummyArray.add(0)
            finalSettings.getAsJsonObject("settings").keySet().forEach {
                finalSettings.getAsJsonObject("settings").add(it, dummyArray)
            }
        } else {
            if (Utils.debugAllTeamsActive(prefs)) {
                // enable every team
                val dummyArray = JsonArray()
                // The range is inclusive, so the array gets 63 ones.
                for (i in 0..62) {
                    dummyArray.add(1)
                }
                finalSettings.getAsJsonObject("settings").keySet().forEach {
                    finalSettings.getAsJsonObject("settings").add(it, dummyArray)
                }
            }
        }
        val uuc = UserUseCase(AppModule.getApi(Constants.USER_API))
        disposable = uuc.syncUserData(finalSettings).subscribe({
            Log.d("CyreZaNetworkingVM", "Sync Data Success")
            // The stored timestamp is written only after a successful sync; a failure just prints
            // the stack trace.
            prefs.edit().putLong("lastUserSync", Utils.getUtcTimestamp()).apply()
        }, {
            it.printStackTrace()
        })
    }

    override fun onCleared() {
        super.onCleared()
        disposable?.dispose()
    }
}

/*
 * Reads the consent data kept under IABTCF keys in the default shared preferences and turns it
 * into flags and labels for analytics. onInit must run first; until then the existence check gives
 * false, the analytics label null and tcString an empty string.
 */
package com.belderex.repositories

import android.app.Application
import android.content.SharedPreferences
import android.util.Log
import androidx.preference.PreferenceManager
import com.belderex.AppModule
import com.belderex.adlibrary.AdLibraryService
import com.belderex.core.ApplicationModule
import com.belderex.core.util.Utils
import io.reactivex.Completable

class ConsentManagerRepository : ApplicationModule() {

    private var defaultSharedPreferences: SharedPreferences? = null

    override fun onInit(application: Application): Completable {
        defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(application)
        return Completable.complete()
    }

    /**
     * Needs the remote flag, which defaults to false, and enough days with the app: with 3 days
     * and a threshold of 7 it returns false.
     */
    fun shouldShowConsent(): Boolean =
        AppModule.firebase.getBoolean("show_cmp_popup", false)
                && Utils.daysWithApp(AppModule.sharedPreferences.preferences) >= AppModule.firebase.getLong("show_cmp_popup_after_days")

    private fun getConsentStringInPrefs(sharedPreferences: SharedPreferences): String {
        Log.d("GOOGLE_CMP", sharedPreferences.all.toString())
        val consentString = sharedPreferences.getString("IABTCF_VendorConsents", "").orEmpty()
        Log.d(
            "GOOGLE_CMP", if (consentString.isBlank()) "There are no consents saved on this device" else
                "IABTCF_VendorConsents: $consentString"
        )
        return consentString
    }

    fun consentsInSharedPrefsExists() = !defaultSharedPreferences?.let { getConsentStringInPrefs(it) }.isNullOrBlank()

    fun getConsentForAnalytics(): String? {
        defaultSharedPreferences ?: return null
        // No stored string gives not_requested or simple_consent depending on the ad library's CMP
        // flag; exactly "0" gives all_denied, and any other string, such as "0101", gives
        // some_consent.
        return if (!consentsInSharedPrefsExists()) (if (AdLibraryService.showCMP) "not_requested" else "simple_consent")
        else {
            if ("0" == getConsentStringInPrefs(defaultSharedPreferences!!)) "all_denied"
            else "some_consent"
        }
    }

    val tcString get() = (defaultSharedPreferences?.getString("IABTCF_TCString", "") ?: "")
}

/*
 * Reads the consent values that a consent platform keeps in the default SharedPreferences under
 * IABTCF_ keys, sums them up as a state label, and decides from remote config and the app's age
 * whether the ad library's consent popup is shown. getConsentState builds on the vendor consent
 * lookup, which logs on each read. showConsentWhenReady2 checks shouldShowConsentPopup first, then
 * shows the popup at once if the ad library already needs UI, or waits on its needsUi LiveData,
 * which is bound to the activity's lifecycle.
 */
package app.repository

import ads.aatkit.AdLibraryService
import android.content.SharedPreferences
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import app.analytics.AppSettings
import com.belderex.core.RemoteConfig

class ConsentManager(
    private val remoteConfigService: RemoteConfig,
    private val sharedPreferences: SharedPreferences,
    private val defaultSharedPreferences: SharedPreferences
) {

    /**
     * An empty vendor string gives "not_requested" when managed consent is enabled and
     * "simple_consent" otherwise; "0" gives "all_denied"; any other non-blank value, such as
     * "0110", gives "some_consent". The vendor string is read, and logged, twice when it is
     * present.
     */
    fun getConsentState(): String {
        return if (!hasVendorConsents())
            if (AdLibraryService.isManagedConsentEnabled()) "not_requested" else "simple_consent"
        else if (getVendorConsents() == "0") "all_denied"
        else "some_consent"
    }

    fun shouldShowConsentPopup(): Boolean {
        // Both conditions must hold; for example, with a threshold of 3 days, an app 2 days old
        // gets false even when show_cmp_popup is true.
        return remoteConfigService.getBoolean("show_cmp_popup", false) &&
                AppSettings.getAppAgeDays(sharedPreferences) >= remoteConfigService.getLong("show_cmp_popup_after_days")
    }

    fun showConsentWhenReady2(activity: AppCompatActivity) {
        if (!shouldShowConsentPopup()) return
        Log.d("GOOGLE_CMP", "showConsentWhenReady()")
        val adLib = AdLibraryService
        val needsUi = adLib.needsUi
        // A null value, meaning needsUi has not been set yet, counts as not ready and takes the
        // observer path.
        if (needsUi.value == true) {
            adLib.showConsentIfNeeded(activity)
        } else {
            // The observer stays registered while the activity's lifecycle allows, so each true
            // emission during that time calls showConsentIfNeeded.
            needsUi.observe(activity) { ready: Boolean -> if (ready) adLib.showConsentIfNeeded(activity) }
        }
    }

    private fun getVendorConsents(): String {
        Log.d("GOOGLE_CMP", defaultSharedPreferences.all.toString())
        // A null from getString becomes "", so callers only have to test for blank.
        val vendorConsents = defaultSharedPreferences.getString("IABTCF_VendorConsents", "") ?: ""
        Log.d(
            "GOOGLE_CMP",
            if (vendorConsents.isBlank()) "There are no consents saved on this device" else "IABTCF_VendorConsents: $vendorConsents"
        )
        return vendorConsents
    }


    fun hasVendorConsents(): Boolean {
        return getVendorConsents().isNotBlank()
    }

    fun getTcString(): String {
        return defaultSharedPreferences.getString("IABTCF_TCString", "") ?: ""
    }

    /**
     * Reads the same key as getVendorConsents, without the logging.
     */
    fun getVendorConsentsOrEmpty(): String {
        return defaultSharedPreferences.getString("IABTCF_VendorConsents", "") ?: ""
    }

    /** IABTCF_PurposeConsents holds one '0'/'1' per purpose, purpose 1 first. */
    fun hasConsentForPurpose(purpose: Int): Boolean =
        defaultSharedPreferences.getString("IABTCF_PurposeConsents", "")?.getOrNull(purpose - 1) == '1'

    /** IABTCF_gdprApplies is 1 where the GDPR applies to the user. */
    fun isGdprApplicable(): Boolean = defaultSharedPreferences.getInt("IABTCF_gdprApplies", 0) == 1

    /**
     * Alias for getTcString.
     */
    fun getConsentString(): String = getTcString()

    /**
     * Alias for getVendorConsentsOrEmpty.
     */
    fun getVendorConsent(): String = getVendorConsentsOrEmpty()

    fun publisherConsent(): String = defaultSharedPreferences.getString("IABTCF_PublisherConsent", "") ?: ""

    fun publisherLegitimateInterests(): String = defaultSharedPreferences.getString("IABTCF_PublisherLegitimateInterests", "") ?: ""
}

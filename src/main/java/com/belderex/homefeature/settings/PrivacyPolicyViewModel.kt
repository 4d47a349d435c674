/*
 * Serves the privacy screen: it opens the ad library's consent editor on the given activity and
 * reads the privacy link and hint texts from remote config.
 */
package com.belderex.homefeature.settings

import ads.aatkit.AdLibraryService
import android.app.Activity
import base.BaseViewModel
import com.belderex.core.AdManager
import com.belderex.core.RemoteConfig
import com.belderex.core.AnalyticsTracker as Analytics

class PrivacyPolicyViewModel(
    private val remoteConfigService: RemoteConfig,
    private val aatKitService: AdManager,
    val analytics: Analytics) : BaseViewModel(
) {

    /**
     * Needs a live Activity because the consent editor is shown over it.
     */
    fun showConsentForm(activity: Activity){
        AdLibraryService.editConsent(activity)
    }

    /**
     * Unlike the legal address, these reads pass no default of their own.
     */
    fun getPrivacyLinkText(): String? {
        return remoteConfigService.getString(
            "privacy_statement_cta_link"
        )
    }
    fun getPrivacyHintText(): String? {
        return remoteConfigService.getString(
            "privacy_statement_hint_text"
        )
    }

}

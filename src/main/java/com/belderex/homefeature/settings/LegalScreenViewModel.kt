/*
 * Supplies the legal notice address from remote config, passing a built-in address as the default.
 */
package com.belderex.homefeature.settings

import base.BaseViewModel
import com.belderex.core.RemoteConfig
import com.belderex.core.AnalyticsTracker as Analytics

class LegalScreenViewModel(private val remoteConfigService: RemoteConfig, val analytics: Analytics) : BaseViewModel(
) {


    fun getLegalUrl(): String? {
        return remoteConfigService.getString("legal_notice_url", "https://app.example/app/legal_notice.html")
    }
}

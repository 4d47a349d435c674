/*
 * Resolves the SDK version string for an AdNetwork, calling the network's own SDK where the code
 * does so and returning a fixed string for the others. Networks with no SDK, the EMPTY network and
 * any lookup that throws yield null, and a thrown failure is logged at error level first.
 */
package com.taltator.addapptr

import android.util.Log
import com.amazon.device.ads.AdRegistration
import com.applovin.sdk.AppLovinSdk
import com.appnexus.opensdk.SDKSettings
import com.criteo.publisher.Criteo
import com.google.android.gms.ads.MobileAds
import com.huawei.hms.ads.HwAds
import com.inmobi.sdk.InMobiSdk
import com.taltator.addapptr.internal.SupportedNetworks
import com.taltator.addapptr.internal.module.Logger
import com.ironsource.mediationsdk.utils.IronSourceUtils
import com.ogury.sdk.Ogury
import com.smaato.sdk.core.SmaatoSdk
import versions.SdkVersionProvider
import java.util.Locale
import tv.teads.sdk.TeadsSDK

object AdNetworkUtils {
    /**
     * This function returns the SDK version of provided ad network. If the SDK is not present, or the
     * version check fails, the function will return null. Versions of some networks are hardcoded.
     */
    fun getSDKVersionName(adNetwork: AdNetwork): String? {
        // Checked first, so a network without an SDK returns null without any call into that SDK.
        if (!SupportedNetworks.hasSDKForNetwork(adNetwork)) return null

        return try {
            // Used as an expression with no else branch, so every AdNetwork constant needs its own
            // branch; adding a constant means adding one here.
            when (adNetwork) {
                AdNetwork.ADMOB, AdNetwork.RTB2, AdNetwork.DFP, AdNetwork.DFPDIRECT -> {
                    val version = MobileAds.getVersion()
                    // Locale.US keeps the digits ASCII whatever the device locale: major 23, minor
                    // 0, micro 0 becomes "23.0.0".
                    String.format(Locale.US, "%d.%d.%d", version.majorVersion, version.minorVersion, version.microVersion)
                }
                AdNetwork.AMAZONHB -> {
                    val version = AdRegistration.getVersion()
                    // Only the third dash-separated part is returned: "a-b-c-d" gives "c", while a
                    // string with fewer than two dashes gives null.
                    val parts = version.split('-')
                    if (parts.size >= 3) parts[2] else null
                }
                AdNetwork.APPLOVIN -> AppLovinSdk.VERSION
                AdNetwork.APPLOVINMAX -> AppLovinSdk.VERSION
                AdNetwork.APPNEXUS -> SDKSettings.getSDKVersion()
                AdNetwork.BLUESTACK -> "4.1.4"
                AdNetwork.CRITEOSDK -> Criteo.getVersion()
                AdNetwork.EMPTY -> null
                AdNetwork.FACEBOOK -> "6.17.0"
                AdNetwork.FEEDAD -> "1.6.0"
                AdNetwork.HUAWEI -> HwAds.getSDKVersion()
                AdNetwork.INMOBI -> InMobiSdk.getVersion()
                AdNetwork.IRONSOURCENEW -> IronSourceUtils.getSDKVersion()
                AdNetwork.MINTEGRAL -> "16.6.34"
                AdNetwork.KIDOZ -> "9.1.2"
                AdNetwork.OGURY -> Ogury.getSdkVersion()
                AdNetwork.PUBNATIVE -> "3.0.0"
                AdNetwork.SMAATO -> SmaatoSdk.getVersion()
                AdNetwork.SMARTAD, AdNetwork.SMARTADSERVERDIRECT -> "7.23.1"
                AdNetwork.TAPPX -> "4.0.8"
                AdNetwork.TEADS -> TeadsSDK.getSdkVersion()
                AdNetwork.UNITY -> "4.10.0"
                AdNetwork.YOC -> "4.1.2"
                AdNetwork.VUNGLE2 -> "7.3.1"
                AdNetwork.GRAVITERTB, AdNetwork.ADMOBBIDDING -> SdkVersionProvider.getVersion()
                AdNetwork.SUPERAWESOME -> "9.3.2"
            }
        } catch (ex: Throwable) {
            if (Logger.isLoggable(Log.ERROR)) {
                Logger.log(Log.ERROR, Logger.formatMessage(this, "Error checking network SDK version for $adNetwork"), ex)
            }
            null
        }
    }
}

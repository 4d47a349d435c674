package com.taltator.addapptr

import android.graphics.drawable.Drawable

/**
 * Debug Screen configuration. Use this object to turn on/off specific sections of the Debug Screen.
 */
class AATKitDebugScreenConfiguration {

    /**
     * Whenever the application bundle ID is visible or not.
     * @property showBundleId Show bundle ID value
     */
    var showBundleId = true

    /**
     * Show or hide test mode
     * @property showTestMode Whenever test mode value is visible
     */
    var showTestMode = true

    /**
     * Show or hide info about loaded and loading ads
     * @property showLoadedAndLoadingAds Show loaded and loading ads
     */
    var showLoadedAndLoadingAds = true

    /**
     * Show or hide info about available networks
     * @property showAvailableNetworks Show available networks
     */
    var showAvailableNetworks = true

    /**
     * Show or hide info about disabled networks
     * @property showDisabledNetworks Show disabled networks
     */
    var showDisabledNetworks = true

    /**
     * Show or hide info about removed SDKs
     * @property showRemovedNetworkSDKs Show removed SDKs
     */
    var showRemovedNetworkSDKs = true

    /**
     * Show or hide info about unsupported networks
     * @property showUnsupportedNetworks Show unsupported networks
     */
    var showUnsupportedNetworks = true

    /**
     * Show or hide info about extra SDKs
     * @property showExtraSDKs Show extra SDKs
     */
    var showExtraSDKs = true

    /**
     * Show or hide consent information
     * @property showConsent Show consent
     */
    var showConsent = true

    /**
     * Show or hide advertising Id value
     * @property showAdvertisingId Show advertising ID
     */
    var showAdvertisingId = true

    /**
     * Internal, so only library code can change the alignment; it defaults to Left.
     */
    internal var logoAlignment = AATKitShakeScreenLogoAlignment.Left

    /**
     * Show or hide type of the device
     * @property showDeviceType Show device type
     */
    var showDeviceType = true

    /**
     * Only one of appLogoDrawable and appLogoFromResources is set, depending on which constructor
     * ran. The other stays null.
     */
    var appLogoDrawable: Drawable? = null
        private set

    /**
     * Drawable resource id of the logo; null when the Drawable constructor was used.
     */
    var appLogoFromResources: Int? = null
        private set

    /**
     * The private setters fix logo and title at construction, while the show flags stay mutable
     * and default to true.
     */
    var title: String? = null
        private set

    /**
     * Debug Screen configuration constructor with logo as drawable.
     */
    constructor(appLogo: Drawable?, title: String?) {
        appLogoDrawable = appLogo
        this.title = title
    }

    /**
     * Debug Screen configuration constructor with logo as drawable resource int.
     */
    constructor(appLogo: Int, title: String?) {
        appLogoFromResources = appLogo
        this.title = title
    }

    /**
     * Horizontal position of app logo.
     */
    enum class AATKitShakeScreenLogoAlignment {
        /** Logo will appear in center. */
        Center,

        /** Logo will appear on left side. */
        Left,

        /** Logo will appear on right side. */
        Right
    }

}

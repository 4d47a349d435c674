/*
 * Compile-time settings for one app flavour: the flavour code, feature switches, storage path
 * segments that the URL bases build on, ad placement names, the bottom navigation menu, a premium
 * switch and a competition id. Every entry is const, so a change needs a rebuild, and the derived
 * paths and URLs follow BASE_PATH.
 */
package com.belderex

object FlavourConstants {

    const val APP_FLAVOR: String = "ec"

    const val ENABLE_CUSTOM_THEMING: Boolean = false
    const val ENABLE_PREMIUM_PUSH: Boolean = true

    // Paths

    const val BASE_PATH: String = "em4/"
    /**
     * Built from BASE_PATH at compile time, so USER_PATH is "em4/users/" and IMAGE_PATH is
     * "em4/images/".
     */
    const val USER_PATH: String = "${BASE_PATH}users/"
    const val IMAGE_PATH: String = "${BASE_PATH}images/"

    //URL

    const val BASE_URL: String = "https://data.example/${BASE_PATH}"
    /**
     * Each URL base ends with its path constant, so changing BASE_PATH moves the user and image
     * URLs together; BASE_URL appends BASE_PATH directly.
     */
    const val BASE_USER_URL: String = "https://user.example/${USER_PATH}"
    const val BASE_IMAGES_URL: String = "https://images.example/${IMAGE_PATH}"

    // ADJUST

    const val ADJUST_TOKEN = ""
    const val ADJUST_MIDROLL_VIEWED = ""
    const val ADJUST_MIDROLL_CLICKED = ""
    const val ADJUST_PREROLL_VIEWED = ""
    const val ADJUST_PREROLL_CLICKED = ""

    const val ADJUST_CONTENT_AD_VIEWED = ""
    const val ADJUST_STADIUM_BANNER_VIEWED = ""
    const val ADJUST_STADIUM_BANNER_CLICKED = ""
    const val ADJUST_OTT_VIEWED = ""
    const val ADJUST_OTT_CLICKED = ""
    const val ADJUST_DAZN_PLAYER_LOADED = ""
    const val ADJUST_LIVE_WIDGET_LOADED = ""
    const val ADJUST_NEWS_LOADED = ""
    const val ADJUST_NOTIFICATION_CLICKED = ""
    const val ADJUST_NOTIFICATION_RECEIVED = ""
    const val ADJUST_NOTIFICATION_SHARED = ""
    const val ADJUST_ODD_VIEWED = ""
    const val ADJUST_ODD_CLICKED = ""
    const val ADJUST_SCREEN_VIEWED = ""
    const val ADJUST_LONG_SESSION = ""
    const val ADJUST_SETTINGS_CHANGED = ""
    const val ADJUST_AD_NATIVE_VIEWED = ""
    const val ADJUST_AD_MRT_VIEWED = ""
    const val ADJUST_AD_FULLSCREEN_VIEWS = ""
    const val ADJUST_AD_BANNER_VIEWED = ""

    const val ADJUST_IS_LOYAL_USER = ""
    const val ADJUST_REVENUE_EARNED = ""

    /**
     * These placement names share the wm-android- prefix and differ only in their suffix.
     */
    const val PLACEMENT_NATIVE = "wm-android-native"
    const val PLACEMENT_MRT = "wm-android-mrt"
    const val PLACEMENT_FULL_SCREEN = "wm-android-fullscreen"
    const val PLACEMENT_BANNER = "wm-android-banner"
    const val PLACEMENT_BANNER_BELOW_NAV = "wm-android-banner-below-nav"

    const val BOTTOM_NAV_MENU = R.menu.ec_nav_menu

    /*******************
     *     PREMIUM
     ******************/
    const val PREMIUM_SUBSCRIPTION_AVAILABLE = false

    const val CUP_COMPETITION_ID = 4100

}

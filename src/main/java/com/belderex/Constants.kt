/*
 * Holds the app's fixed keys and codes in one object: notification sound options, remote-config
 * keys, analytics event names, shared-preference keys, navigation argument keys, interstitial
 * trigger names and backend base URLs for production and test. The only logic builds image URLs.
 * Every public icon builder first calls getImageUrl to pick the test or production image base,
 * then appends a category path, the id or code, a size segment and an optional suffix. There is no
 * mutable state, and the debug flag is read again on every call.
 */
package com.belderex

import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.util.Locale

/**
 * As a Kotlin object it has exactly one instance. Each const val is inlined into its callers at
 * compile time, so changing a value means recompiling the code that uses it.
 */
object Constants {

    /**
     * Four distinct Int codes, 0 to 3, for the notification sound choice. They are plain Ints, so
     * nothing here rejects a stored value outside that range.
     */
    const val SOUND_PREF_ITEM_DEFAULT = 0
    const val SOUND_PREF_ITEM_SYSTEM = 1
    const val SOUND_PREF_ITEM_LEGACY = 2
    const val SOUND_PREF_NO_SOUND = 3

    /**
     * String identifiers, one per notification event kind, that sound settings can be keyed by.
     */
    const val SOUND_ITEM_GOAL = "goal"
    const val SOUND_ITEM_MATCH_ENDED = "match_ended"
    const val SOUND_ITEM_MATCH_STATUS = "match_status"
    const val SOUND_ITEM_NEWS = "news"
    const val SOUND_ITEM_SENT_OFF = "sent_off"
    const val SOUND_ITEM_MATCH_INFO = "match_info"
    const val SOUND_ITEM_GOAL_DISALLOWED = "goal_disallowed"

    /**
     * Three distinct Int codes, 0 to 2. Their names match the data, user and image base URLs
     * below, but nothing in this object links a code to a URL.
     */
    const val DATA_API = 0
    const val USER_API = 1
    const val IMAGE_API = 2

    const val FIREBASE_LIVE_ANIMATION_AUTOPLAY = "live_animation_autoplay"
    const val FIREBASE_SHOW_X_PROMO_ON_BANNER = "show_x_promo_on_banner"
    const val FIREBASE_ODDS_REFRESH_AFTER_SECONDS = "odds_refresh_after_seconds"

    const val FIREBASE_ADJUST_FULLSCREEN_VIEWED = "adjust_cpm_ad_fullscreen_viewed"
    const val FIREBASE_ADJUST_NATIVE_AD_VIEWED = "adjust_cpm_ad_native_viewed"
    const val FIREBASE_ADJUST_BANNER_VIEWED = "adjust_cpm_ad_banner_viewed"
    const val FIREBASE_ADJUST_MRT_VIEWED = "adjust_cpm_ad_mrt_viewed"
    /**
     * Unlike its neighbours, this is a template containing the token #FORMAT#, so it is not a
     * finished event name until that token is replaced.
     */
    const val FIREBASE_ADJUST_CONTENT_AD_VIEWED = "adjust_cpm_ad_#FORMAT#"
    const val FIREBASE_ADJUST_PREROLL_VIEWED = "adjust_cpm_ad_preroll_viewed"
    const val FIREBASE_ADJUST_MIDROLL_VIEWED = "adjust_cpm_ad_midroll_viewed"
    const val FIREBASE_ADJUST_STADIUM_BANNER_VIEWED = "adjust_cpm_ad_stadium_board_viewed"
    const val FIREBASE_ADJUST_ODD_VIEWED = "adjust_cpm_ad_odd"
    const val FIREBASE_ADJUST_OTT_VIEWED = "adjust_cpm_ad_ott_viewed"

    /**
     * This one and the next carry the token #PROVIDER_NAME#, so they are templates too. The key
     * after them is a complete name.
     */
    const val FIREBASE_ADJUST_NEWS_LOADED = "adjust_cpm_news_loaded_#PROVIDER_NAME#"
    const val FIREBASE_ADJUST_VIDEO_LOADED = "adjust_cpm_video_loaded_#PROVIDER_NAME#"
    const val FIREBASE_ADJUST_DAZN_PLAYER_LOADED = "adjust_cpm_dazn_player_loaded"

    /**
     * Only the key names of remote-config entries live here. Their default values and types are
     * not defined in this object.
     */
    const val REMOTE_CONFIG_COUNT_POPUP_USE = "rate_popup_use_count"
    const val REMOTE_CONFIG_DAYS_POPUP_USE = "rate_popup_use_days"
    const val REMOTE_CONFIG_RATE_POPUP_ACTIVE = "rate_popup_active"
    const val REMOTE_CONFIG_DAYS_WITHOUT_BANNER = "days_wo_ads_banner"
    const val REMOTE_CONFIG_DAYS_WITHOUT_FULLSCREEN = "days_wo_ads_fullscreen"
    const val REMOTE_CONFIG_DAYS_WITHOUT_CONTENT = "days_wo_ads_content"
    const val REMOTE_CONFIG_DAYS_WITHOUT_MRT = "days_wo_ads_mrt"
    const val REMOTE_CONFIG_DAYS_WITHOUT_NATIVE = "days_wo_ads_native"
    const val REMOTE_LOYAL_USER_DAYS = "loyal_user_after_days"
    const val REMOTE_CONFIG_STACK_SIZE = "ads_native_stack_size"
    const val REMOTE_CONFIG_LEGAL = "legal_notice_url"
    const val REMOTE_CONFIG_FAQ = "faq_url"

    const val REMOTE_AD_FIRST_ITEM = "ads_news_first_item"
    const val REMOTE_AD_NEWS_INTERVAL = "ads_news_interval"

    const val REMOTE_CONFIG_SHOW_BANNER_BELOW_NAVIGATION_BAR = "banner_below_navigation_bar"
    const val REMOTE_CONFIG_SHOW_CMP = "show_cmp_popup"
    const val REMOTE_CONFIG_SHOW_CMP_AFTER_DAYS = "show_cmp_popup_after_days"
    const val REMOTE_CONFIG_PRIVACY_HINT = "privacy_statement_hint_text"
    const val REMOTE_CONFIG_PRIVACY_CTA = "privacy_statement_cta_link"
    const val REMOTE_CONFIG_USE_CHROME_TABS = "use_chrome_tabs_for_news"

    const val REMOTE_CONFIG_NEWS_FOR_LANGUAGES = "news_for_languages"
    const val REMOTE_CONFIG_NEWS_FOR_COUNTRIES = "news_for_countries"

    const val REMOTE_CONFIG_SOCIAL_FACEBOOK_URL = "social_facebook_url"
    const val REMOTE_CONFIG_SOCIAL_FACEBOOK_PROFILE = "social_facebook_profile"
    const val REMOTE_CONFIG_SOCIAL_INSTAGRAM_URL = "social_instagram_url"
    const val REMOTE_CONFIG_SOCIAL_TWITTER_URL = "social_twitter_url"

    const val REMOTE_CONFIG_NOTIFICATION_ACTION_SHARE_BUTTON = "notification_action_share_button"
    const val REMOTE_CONFIG_EC_IS_FINAL_STAGE = "ec_app_is_final_stage"
    const val REMOTE_CONFIG_ACTIVE_INTERSTITIAL_TRIGGERS = "active_interstitial_trigger"
    const val REMOTE_CONFIG_HOME_FORCE_GRID_COUNTRIES = "home_force_grid_countries"
    const val REMOTE_CONFIG_AATKIT_PRELOAD_CACHE = "aatkit_preload_cache"
    const val REMOTE_CONFIG_NEWS_INTERNAL_URL_PATTERNS = "news_internal_url_patterns"
    const val REMOTE_CONFIG_HOME_DEEPLINK_CONFIG = "home_deeplink_configs"
    const val REMOTE_CONFIG_DISABLED_AATKIT_NETWORKS = "disabled_aatkit_networks"

    const val REMOTE_CONFIG_THEME_POPUP_CONFIG = "theming_popup"

    const val REMOTE_CONFIG_PREMIUM_CONTINUE_FREE = "premium_view_continue_free"
    const val REMOTE_CONFIG_PREMIUM_CONFIG = "premium_view_configuration"
    const val REMOTE_CONFIG_PREMIUM_LOGO = "premium_view_logo"
    const val REMOTE_CONFIG_PREMIUM_BACKGROUND = "premium_view_background"
    const val REMOTE_CONFIG_PREMIUM_PURCHASE_ITEMS = "premium_view_purchase_items"
    const val REMOTE_CONFIG_PREMIUM_LEGAL = "premium_view_legal"
    const val REMOTE_CONFIG_PREMIUM_VIEW_SUBSCRIBED = "premium_view_subscribed"
    const val REMOTE_CONFIG_PREMIUM_ABOUT_US = "premium_view_about_us"
    const val REMOTE_CONFIG_PREMIUM_FEATURES = "premium_view_features"

    const val WIDGET_EXPANDABLE = true

    /** ISO 3166 country codes
     *
     * United Kingdom -> GB
     * Germany -> DE
     * France -> FR
     * Italy -> IT
     * Switzerland -> CH
     * Austria -> AT
     */
    val COUNTRY_FILTER = listOf("GB", "DE", "FR", "IT", "CH", "AT", "TR", "PT", "NL", "ES", "BE")

    /**
     * Each base URL ends with a slash, so the path fragments that the builders below append, such
     * as "teams/…", join without an extra separator.
     */
    const val BASE_URL = "https://data.example/em4/"
    const val BASE_USER_URL = "https://user.example/em4/users/"
    const val BASE_IMAGE_URL = "https://images.example/em4/images/"

    /**
     * These are the test counterparts of the three bases above. Within this object only
     * TEST_IMAGES_URL is ever selected, by getImageUrl.
     */
    const val TEST_BASE_URL = "https://test-data.example/em4/"
    const val TEST_USER_URL = "https://test-user.example/em4/users/"
    const val TEST_IMAGES_URL = "https://test-images.example/em4/images/"

    const val PREFS_KEY_FAVORITES_CAROUSEL = "PREFS_KEY_FAVORITES_CAROUSEL"
    const val PREFS_KEY_THEME_POPUP_SHOWN = "PREFS_KEY_THEME_POPUP_SHOWN"
    const val PREFS_KEY_PREMIUM_TIME_OF_LAST_POPUP = "total_app_days_since_popup"
    const val PREFS_KEY_PREMIUM_APP_STARTS_SINCE_POPUP = "total_app_starts_since_popup"
    const val PREFS_KEY_PREMIUM_TIMES_POPUP_SHOWN = "times_popup_shown"

    const val PREF_ITEM_DARK_MODE = "PREF_ITEM_DARK_MODE"
    const val PREF_ITEM_CUP_DESELECTED = "PREF_ITEM_CUP_DESELECTED"
    const val PREF_ITEM_SHOW_FAVOURITE_TEAM = "PREF_ITEM_SHOW_FAVOURITE_TEAM"
    const val PREF_ITEM_TODAY_ONLY_FAVE_ON = "PREF_ITEM_TODAY_ONLY_FAVORITE_CMP"
    const val PREF_ITEM_FAVOURITE_TEAM_ID = "PREF_ITEM_FAVOURITE_TEAM_ID"
    const val PREF_ITEM_FAVOURITE_TEAM_GUID = "PREF_ITEM_FAVOURITE_TEAM_GUID"
    const val PREF_ITEM_FAVOURITE_TEAM_NAME = "PREF_ITEM_FAVOURITE_TEAM_NAME"
    /**
     * Unlike the other preference keys in this group, this value ends in an underscore.
     */
    const val PREF_ITEM_ACTIVE_TEAMS = "PREF_ITEM_ACTIVE_TEAMS_"

    const val PREF_ITEM_NOTIFICATION_ENABLED = "PREF_ITEM_NOTIFICATION_ENABLED"
    const val PREF_ITEM_NOTIFICATION_NEWS_ENABLED = "PREF_ITEM_NOTIFICATION_NEWS_ENABLED"
    const val PREF_ITEM_NOTIFICATION_SOUND_PREFERENCES = "PREF_ITEM_SOUND_PREFERENCES"
    const val PREF_ITEM_NOTIFICATION_SOUND = "PREF_ITEM_SELECTED_SOUND_FILE"
    const val PREF_ITEM_NOTIFICATION_SOUND_SELECTED = "PREF_ITEM_NOTIFICATION_SOUND_SELECTED"
    const val PREF_ITEM_NOTIFICATION_SOUND_ENABLED = "PREF_ITEM_SOUND_IS_ENABLED"
    const val PREF_ITEM_VIBRATION_ENABLED = "PREF_ITEM_VIBRATION_ENABLED"
    const val PREF_ITEM_NOTIFICATION_SETTINGS = "PREF_ITEM_NOTIFICATION_SETTINGS"
    const val PREF_ITEM_POPUP_NOTIFICATION = "PREF_ITEM_POPUP_NOTIFICATION"

    const val PREF_ITEM_LAST_MATCH_EVENT_ID = "LAST_MATCH_EVENT_ID"

    const val USER_FAVOURITES = "PREF_ITEM_FAVORITE_COMPETITIONS"

    const val PREFS_KEY_USE_COUNT = "useCount"
    const val PREFS_KEY_LAST_RATE_POPUP_SHOWED = "lastRatePopupShowed"

    const val PREF_CHANNEL_ID = "PREF_CHANNEL_ID"
    /**
     * Kept as a val because arrays cannot be const. Read as an Android vibration pattern of
     * alternating off and on millisecond durations, it means no delay, then 500 ms of vibration.
     */
    val VIBRATE_PATTERN = longArrayOf(0, 500)

    /**
     * Keys for arguments passed between screens. The sender and receiver must use the same
     * constant, since a typo in a literal would silently miss the value.
     */
    const val STRING_MATCH_INFO = "matchInfo"
    const val STRING_PREV_NAV_ID = "previousNavId"
    const val STRING_MATCH_ID = "matchId"
    const val STRING_COMPETITION_ID = "competitionId"

    const val STRING_NEWS_LINK = "newsLink"
    const val STRING_NEWS_LINK_TO_SHARE = "newsLinkShare"

    const val STRING_VIDEO_ID = "videoArticleId"
    const val STRING_VIDEO_PROVIDER_NAME = "videoProviderName"

    const val STRING_ARTICLE_ID = "articleId"
    const val STRING_ARTICLE_PROVIDER_ID = "articleProviderId"
    const val STRING_ARTICLE_PROVIDER_NAME = "acrticleProviderName"
    const val STRING_ARTICLE_PROVIDER_COLOR = "acrticleProviderColor"
    const val STRING_ARTICLE_TITLE = "acrticleProviderTitle"

    /**
     * Keys for flags that choose which sections a screen shows.
     */
    const val STRING_SHOW_TABLE = "showTable"
    const val STRING_SHOW_STATS = "showStats"
    const val STRING_SHOW_LINEUP = "showLineUp"
    const val STRING_SHOW_SCORER = "showScorers"
    const val STRING_SHOW_VIDEO_HIGHLIGHT = "showVideoHighlight"

    const val MATCH_EVENT_ID_EXTRA = "match_event_id_extra"

    /**
     * A fixed 64-character run of zeros. emptySelections builds the same kind of run for any
     * length.
     */
    const val EMPTY_SELECTIONS = "0000000000000000000000000000000000000000000000000000000000000000"

    /**
     * This is the name of the preferences file, and the constants after it are keys inside that
     * file.
     */
    const val PREF_USER_SETTINGS = "ta4PrefFile"
    const val PREFS_IS_TABLET = "isTablet"
    const val PREF_UNIQUE_USER_ID = "uniqueUserId"
    const val PREF_FIRST_START_TIME = "userHasAppSince"
    const val PREF_IS_FIRST_START = "PREF_FIRST_START"
    const val PREFS_KEY_LAST_ICON_SYNC = "lastIconSync"
    const val PREFS_KEY_ADJUST_REVENUE_STACK = "adjustRevenueStack"
    const val NOTIFICATION_TOKEN = "notificationDeviceToken"
    const val PREFS_KEY_LAST_USER_SYNC = "lastUserSync"
    const val FILTER_OTHER = "OTHER"

    const val PUSH_TYPE_KEY = "push_type_key"
    const val PUSH_ID_KEY = "push_id_key"
    const val PUSH_TRACKING_TYPE = "push_tracking_type"

    const val DEFAULT_DECORATION_PIXELS = 8

    const val ROTATION_DEGREES_VARIATION = 30

    /**
     * Each trigger is a distinct hyphenated lowercase name. Keep them unique, because two equal
     * strings could not be told apart.
     */
    const val INTERSTITIAL_TRIGGER_OPEN_GROUP = "open-group"
    const val INTERSTITIAL_TRIGGER_OPEN_KNOCKOUT_PHASE = "open-knockout-phase"
    const val INTERSTITIAL_TRIGGER_OPEN_MATCH = "open-match"
    const val INTERSTITIAL_TRIGGER_OPEN_COMPETITION = "open-competition"
    const val INTERSTITIAL_TRIGGER_SELECT_ROUND = "select-round"
    const val INTERSTITIAL_TRIGGER_OPEN_NEWS_ARTICLE = "open-news-article"
    const val INTERSTITIAL_TRIGGER_HOME_CHANGE_TAB = "home-change-tab"
    const val INTERSTITIAL_TRIGGER_COMPETITION_CHANGE_TAB = "competition-change-tab"
    const val INTERSTITIAL_TRIGGER_DETAILS_CHANGE_TAB = "details-change-tab"
    const val INTERSTITIAL_TRIGGER_BACK_BUTTON = "back-button"
    const val INTERSTITIAL_TRIGGER_START_APP = "start-app"
    const val INTERSTITIAL_TRIGGER_ON_NOTIFICATION = "on-notification"

    const val DEVICE_TYPE = 1

    const val URL_ADFREE_IMG = "subscription_image_url"

    const val ADJUST_CONTENT_AD_VIEWED = ""

    const val ADJUST_AD_FULLSCREEN_VIEWS = ""
    const val ADJUST_AD_BANNER_VIEWED = ""
    const val ADJUST_AD_MRT_VIEWED = ""
    const val ADJUST_AD_NATIVE_VIEWED = ""

    const val ADJUST_NEWS_LOADED = ""
    const val ADJUST_DAZN_PLAYER_LOADED = ""
    const val ADJUST_PREROLL_VIEWED = ""
    const val ADJUST_STADIUM_BANNER_VIEWED = ""
    const val ADJUST_ODD_VIEWED = ""
    const val ADJUST_OTT_VIEWED = ""

    const val ADJUST_LONG_SESSION = ""
    const val ADJUST_IS_LOYAL_USER = ""
    const val ADJUST_REVENUE_EARNED = ""

    const val ADJUST_LIVE_WIDGET_LOADED = ""

    const val ADJUST_SCREEN_VIEWED = ""
    const val ADJUST_NOTIFICATION_SHARED = ""
    const val ADJUST_NOTIFICATION_RECEIVED = ""
    const val ADJUST_NOTIFICATION_CLICKED = ""

    const val ADJUST_SETTINGS_CHANGED = ""

    const val ADJUST_ODD_CLICKED = ""
    const val ADJUST_OTT_CLICKED = ""
    const val ADJUST_PREROLL_CLICKED = ""
    const val ADJUST_MIDROLL_VIDEO_CLICKED = ""
    const val ADJUST_MIDROLL_VIDEO_VIEWED = ""
    const val ADJUST_STADIUM_BANNER_CLICKED = ""

    /**
     * Appends one "0" per step from 0 up to amnt, so emptySelections(3) returns "000". With amnt
     * of 0 or less the range is empty and the result is "".
     */
    fun emptySelections(amnt: Int): String {
        val sb = StringBuilder()
        for (i in 0 until amnt) {
            sb.append("0")
        }
        return sb.toString()
    }

    // GET IMAGE URLS
    private fun getImageUrl(): String {
        // The debug flag is read on every call rather than cached, so a change to it affects the
        // next URL built.
        try {
            if (AppModule.remoteService.isApiDebug()) {
                return Constants.TEST_IMAGES_URL
            }
        } catch (e: Exception) {
            // Any exception thrown while reading the flag is reported to Crashlytics and
            // swallowed. The method then falls through to the production base instead of failing
            // the caller.
            FirebaseCrashlytics.getInstance().recordException(e)
        }

        // Reached when the flag is false or when reading it threw.
        return Constants.BASE_IMAGE_URL
    }

    /**
     * Has no size segment, and the inverted suffix is required. It is appended straight after the
     * id, so id 5 with "" gives the image base plus "pushsettings/5".
     */
    fun getNotificationSettingIcon(id: Int, inverted: String): String {
        val imageUrl = getImageUrl()
        return "${imageUrl}pushsettings/$id$inverted"
    }

    /**
     * Only an imgSize of exactly 256 selects the "256" segment. Any other value, such as 128 or
     * 512, falls back to "64", so getTeamIconUrl(42, 512) ends in "teams/42/64". The inverted
     * suffix is appended with no separator, so callers supply any leading character it needs.
     */
    fun getTeamIconUrl(teamId: Int, imgSize: Int, inverted: String = ""): String {

        val imageUrl = getImageUrl()

        return if (imgSize == 256) {
            imageUrl + "teams/$teamId/256$inverted"
        } else {
            imageUrl + "teams/$teamId/64$inverted"
        }
    }

    /**
     * Follows the same size rule as team icons, under the "competitions/" path.
     */
    fun getCompetitionIconUrl(competitionId: Int, imgSize: Int, inverted: String = ""): String {
        val imageUrl = getImageUrl()

        return if (imgSize == 256) {
            imageUrl + "competitions/$competitionId/256$inverted"
        } else {
            imageUrl + "competitions/$competitionId/64$inverted"
        }
    }

    /**
     * Follows the same size rule, under the "pushgroups/" path, with the suffix appended directly
     * after the size.
     */
    fun getPushgroupIconUrl(pushgroupId: Int, imgSize: Int, inverted: String = ""): String {
        val imageUrl = getImageUrl()

        return if (imgSize == 256) {
            imageUrl + "pushgroups/$pushgroupId/256$inverted"
        } else {
            imageUrl + "pushgroups/$pushgroupId/64$inverted"
        }
    }

    fun getFlagIconUrl(flagCode: String, imgSize: Int, inverted: String = ""): String {
        val imageUrl = getImageUrl()

        return if (imgSize == 256) {
            imageUrl + "countries/${flagCode.lowercase(Locale.ROOT)}/256$inverted"
        } else {
            imageUrl + "countries/${flagCode.lowercase(Locale.ROOT)}/64$inverted"
        }
    }

    /**
     * Works exactly like getFlagIconUrl, with the same lowercasing and size rule, but under the
     * "other/" path.
     */
    fun getOtherIconUrl(flagCode: String, imgSize: Int, inverted: String = ""): String {
        val imageUrl = getImageUrl()

        return if (imgSize == 256) {
            imageUrl + "other/${flagCode.lowercase(Locale.ROOT)}/256$inverted"
        } else {
            imageUrl + "other/${flagCode.lowercase(Locale.ROOT)}/64$inverted"
        }
    }
}

/*
 * Holds the app's shared constants: preference file names and keys, remote-configuration keys,
 * request tags, ad settings, service base URLs and list view-type numbers. It also has a few
 * helpers that build image URLs or choose values from a fixed platform tag. Every member is
 * static, so all callers share one copy, and the non-final fields are global mutable state. Class
 * initialization runs the static initializers in textual order and reads string resources through
 * BaseApplication.getContext(). That context must therefore be reachable before any non-constant
 * member of Config is first touched.
 */
package com.belderex;

import eu.cyreza.cyreza_wm.R;

public class Config {
    /**
     * Two distinct preference file names; a key is only found in the file it was written to, so
     * readers and writers must agree on which one they use.
     */
    public static final String PREF_FILE = "ta4PrefFile";
    public static final String PREF_FILE_NOTIFICATIONS = "ta4PrefFileNotifications";

    public static final String BULI_APP_PACKAGE_NAME = "com.belderex";
    public static final String GOL_APP_PACKAGE_NAME = "com.gol_footbal_sa";

    //REMOTE CONFIG VALUES
    public static final String REMOTE_CONFIG_PRIVACY_TEXT = "privacy_statement_hint_text";
    /**
     * The string values, not the constant names, are the lookup keys, so editing a value changes
     * which remote entry is read, while renaming a constant does not.
     */
    public static final String REMOTE_CONFIG_PRIVACY_LINK = "privacy_statement_cta_link";
    public static final String REMOTE_CONFIG_COUNT_POPUP_USE = "rate_popup_use_count";
    public static final String REMOTE_CONFIG_DAYS_POPUP_USE = "rate_popup_use_days";
    public static final String REMOTE_CONFIG_DAYS_POPUP_LATER = "rate_popup_later_days";
    public static final String REMOTE_CONFIG_HOURS_COMP_SYNC = "hours_between_competition_sync";
    public static final String REMOTE_CONFIG_HOURS_USER_SYNC = "hours_between_user_sync";
    public static final String REMOTE_CONFIG_NEWS_FOR_LANGUAGES = "news_for_languages";
    public static final String REMOTE_CONFIG_NEWS_FOR_LANGUAGES_WM_ONLY = "news_for_languages_wm_app_only";
    public static final String REMOTE_CONFIG_SCORER_TAB = "scorers_tab_wm_app_only";
    public static final String REMOTE_CONFIG_START_TAB = "start_tab_wm_app_only";
    public static final String REMOTE_CONFIG_DAYS_WO_ADS_BANNER = "days_wo_ads_banner";
    public static final String REMOTE_CONFIG_DAYS_WO_ADS_NATIVE = "days_wo_ads_native";
    public static final String REMOTE_CONFIG_DAYS_WO_ADS_ODDS = "days_wo_ads_odds";
    public static final String REMOTE_CONFIG_DAYS_WO_ADS_FULLSCREEN = "days_wo_ads_fullscreen";
    public static final String REMOTE_CONFIG_DAYS_WO_ADS_MADVERTISE = "days_wo_ads_madvertise";
    public static final String REMOTE_CONFIG_ADS_NEWS_FIRST_ITEM = "ads_news_first_item";
    public static final String REMOTE_CONFIG_ADS_NEWS_INTERVAL = "ads_news_interval";
    public static final String REMOTE_CONFIG_SECONDS_ODDS_REFRESH = "odds_refresh_after_seconds";
    public static final String REMOTE_CONFIG_NATIVE_STACK_SIZE = "ads_native_stack_size";
    public static final String REMOTE_CONFIG_SHOW_DEEPLINK = "show_ta_deeplink_nav_drawer";
    public static final String REMOTE_CONFIG_DEEPLINK_URL = "ta_deeplink_nav_drawer_cta_url";
    public static final String REMOTE_CONFIG_LOYAL_USER = "loyal_user_after_days";
    public static final String REMOTE_CONFIG_SOCIAL_TWITTER_URL = "social_twitter_url";
    public static final String REMOTE_CONFIG_SOCIAL_FACEBOOK_URL = "social_facebook_url";
    public static final String REMOTE_CONFIG_SOCIAL_FACEBOOK_PROFILE = "social_facebook_profile";
    public static final String REMOTE_CONFIG_SOCIAL_INSTAGRAM_URL = "social_instagram_url";
    public static final String REMOTE_CONFIG_PROMO_AD_SHOW = "wc_2018_show_promotion_schedule";
    public static final String REMOTE_CONFIG_PROMO_AD_DATA = "wc_2018_promotion_data_schedule";

    //SP KEYS
    public static final String PREFS_KEY_LAST_COMPETITIONS_SYNC = "lastHomeSync";
    /**
     * Stored keys are used exactly as spelled, such as lastNotication or lastHomeSync. Changing a
     * value would orphan data already saved under the old key.
     */
    public static final String PREFS_KEY_LAST_USER_SYNC = "lastUserSync";
    public static final String PREFS_KEY_LAST_SYNC_LNG = "lastSyncLng";
    public static final String PREFS_KEY_LAST_ICON_SYNC = "lastIconSync";
    public static final String PREFS_KEY_NOTIFICATION_LAST_PUSH = "lastNotication";
    public static final String PREFS_KEY_UNIQUE_USER_ID = "uniqueUserId";
    public static final String PREFS_KEY_USE_COUNT = "useCount";
    public static final String PREFS_KEY_USER_IS_LOYAL = "userIsLoyal";
    public static final String PREFS_KEY_USER_HAS_RATED_APP = "userHasRatedApp";
    public static final String PREFS_KEY_USER_HAS_APP_SINCE = "userHasAppSince";
    public static final String PREFS_KEY_LAST_RATE_POPUP_SHOWED = "lastRatePopupShowed";
    public static final String PREFS_KEY_NTP_TIME_DIFF = "ntpTimeDiff";
    public static final String PREFS_KEY_USER_OPT_OUT_AGOF = "userIsOptOutAgof";

    //REQUEST CODES
    public static final String REQUEST_CODE = "requestCode";
    /**
     * Each tag is a distinct string, so one tag identifies one request; REQUEST_STADIUM carries
     * requestVenues, so its value does not follow its name.
     */
    public static final String REQUEST_COMPETITIONS = "requestCompetitions";
    public static final String REQUEST_ALL_MATCHES = "requestAllMatches";
    public static final String REQUEST_TODAY_MATCHES = "requestTodayMatches";
    public static final String REQUEST_MATCHES = "requestMatches";
    public static final String REQUEST_DETAILS = "requestDetails";
    public static final String REQUEST_TABLES = "requestTables";
    public static final String REQUEST_SCORERS = "requestScorers";
    public static final String REQUEST_TEAMS = "requestTeams";
    public static final String REQUEST_SCORERS_SPECIAL = "requestSpecialScorers";
    public static final String REQUEST_LINEUP = "requestLineup";
    public static final String REQUEST_SQUAD_LIST = "requestSquadList";
    public static final String REQUEST_NEWS = "requestNews";
    public static final String REQUEST_NEWS_DETAIL = "requestNewsDetail";
    public static final String REQUEST_ICONS = "requestIcons";
    public static final String REQUEST_RECOMMENDATIONS = "requestRecommendations";
    public static final String REQUEST_FAQ = "requestFAQ";
    public static final String REQUEST_STATS = "requestStats";
    public static final String REQUEST_PUSHGROUP = "requestPushgroup";
    public static final String REQUEST_SETTINGS = "requestSettings";
    public static final String REQUEST_SUPPORT = "requestSupport";
    public static final String REQUEST_STADIUM = "requestVenues";
    public static final String REQUEST_SCHEDULE_PROMOTION = "schedulePromotion";

    public static final String DEBUG_KEY_DEBUG_SHAKE = "DEBUG_KEY_DEBUG_SHAKE";
    public static final String DEBUG_KEY_FORCE_ADS = "DEBUG_KEY_FORCE_ADS";

    //MNGADS VALUES
    public static final String MNGADS_APP_ID = "YOUR_MNGADS_APP_ID";
    /**
     * Tablet placements are the phone ids with a tab prefix after the slash.
     */
    public static final String MNGADS_BANNER_PLACEMENT_ID = "/ctb";
    public static final String MNGADS_BANNER_PLACEMENT_ID_TABLET = "/tabctb";
    public static final String MNGADS_INFEED_PLACEMENT_ID = "/isc";
    public static final String MNGADS_INFEED_PLACEMENT_ID_TABLET = "/tabisc";
    public static final int MNGADS_REQUEST_TIMEOUT = 3;
    public static final int MNGADS_PARALLAX_MAX_HEIGHT = 300;
    public static final int MNGADS_KEEP_AD_SECONDS = 30;
    public static final int NEWS_MAX_PAGES_WITHOUT_DATA = 5;

    /**
     * Non-final, so any class can switch ads at runtime and every later reader sees the change.
     */
    public static boolean ADS_ENABLED = true;

    //CONTENT URLS
    public static String BASE_URL_DATA = "https://api-data.example/em4/data";
    public static String BASE_URL_USER = "https://api-user.example/em4/users";
    public static String BASE_URL_IMAGES = "https://api-images.example/em4/images";
    /**
     * Derived URLs are built once, during class initialization, from the base values as they stand
     * then. Reassigning a BASE_URL field later leaves these strings unchanged.
     */
    public static String URL_SETTINGS = Config.BASE_URL_USER + "/settings";
    public static String URL_SUPPORT = Config.BASE_URL_USER + "/support";
    public static String URL_COMPETITIONS = Config.BASE_URL_DATA + "/competitions";
    public static String URL_TODAY = Config.BASE_URL_DATA + "/today";
    /**
     * Order matters: this reads URL_COMPETITIONS, and if it were declared first, the qualified
     * reference would still compile but see null, giving null/4000/matches/all.
     */
    public static String URL_ALL_MATCHES = Config.URL_COMPETITIONS + "/4000/matches/all";
    //IAP INFO
    public static String URL_ADFREE_IMG_DE = "https://www.api-images.example/ta/images/news/iap_de";
    public static String URL_ADFREE_IMG_EN = "https://www.api-images.example/ta/images/news/iap_en";
    public static String IAB_PACKAGE = "com.belderex";
    //ADJUST
    public static boolean ADJUST_DEBUG = false;
    //INFORMATION
    public static final String AGOF_CATEGORY_SPORT_HOMEPAGE = BaseApplication.getContext().getString(R.string.agof_category_ta_sport_homepage);
    /**
     * These resource lookups run during class initialization. If one throws, Config cannot be
     * initialized again, and every later use of the class fails for the rest of the process.
     */
    public static final String AGOF_CATEGORY_SPORT = BaseApplication.getContext().getString(R.string.agof_category_ta_sport);
    public static final String AGOF_CATEGORY_SETTINGS = BaseApplication.getContext().getString(R.string.agof_category_ta_sport_settings);
    public static final String AGOF_CATEGORY_OFFER_INFORMATION = BaseApplication.getContext().getString(R.string.agof_category_ta_sport_offer_information);


    //Mobile platform definitions
    public static int getDeviceType() {
        // The switch selects on a fixed literal, so only the first case can match and the method
        // returns 1 on every call.
        switch ("google_play_") {
            case "google_play_":
                return 1; // Smartphone-App/Tablet-App;

            case "google_play_pro_":
                return 3; // Mobile App; Ger√§te-Id: 3;

            case "amazon_fire_":
                return 30; // Tablet-App AMAZON FIRE Streaming

            case "amazon_android_":
                return 99;

            default:
                return -1;
        }
    }

    /**
     * Numeric view-type ids for list items. The final ones are compile-time constants usable as
     * switch case labels; the non-final ones are not and can be reassigned, and the ids must stay
     * distinct for item kinds to be told apart.
     */
    public static int CARD_INVISIBLE = 0;
    public static final int CARD_MATCHES = 1;
    public static int CARD_TABLE = 2;
    public static int CARD_ARTICLE = 3;
    public static int CARD_MATCH = 4;
    public static int CARD_DETAILS = 5;
    public static int CARD_ODDS = 6;
    public static final int CARD_AD_BANNER = 7;
    public static final int CARD_AD_LARGE = 8;
    public static int CARD_NEWS = 10;
    public static int CARD_NEWS_SMALL = 11;
    public static int CARD_RECOMMENDATION = 12;
    public static int CARD_FAQ = 13;
    public static int CARD_FAQ_SUPPORT = 14;
    public static int CARD_MATCHES_CMP = 15;
    public static int CARD_MATCHES_HEADER = 16;
    public static int CARD_STATS = 17;
    public static int CARD_LINEUP_FIELD = 18;
    public static int CARD_LINEUP_SUBSTITUTE = 19;
    public static int CARD_SCORER = 20;
    public static int FOOTER_LOAD_DATA = 21;
    public static int CARD_TABLE_COLORS = 23;
    public static int CARD_TABLE_PUNISHMENTS = 24;
    public static int CARD_INFO = 25;
    public static int CARD_MATCH_INFO = 26;
    public static int CARD_TEAMS = 27;
    public static int CARD_TEAM = 28;
    public static final int CARD_GROUP = 29;
    public static final int CARD_ROUND = 30;

    /**
     * These continue above the card ids, 31 to 35 against 0 to 30, so header and item types never
     * collide with a card id.
     */
    public static final int TYPE_HEADER = 31;
    public static final int TYPE_ITEM = 32;
    public static final int TYPE_ITEM_SWITCH = 33;
    public static final int CARD_PROMO_BANNER = 34;
    public static final int CARD_PROMO_LARGE = 35;

    /**
     * Only size 256 selects the large image; any other value falls back to 64. For example, teamId
     * 12 with size 128 yields BASE_URL_IMAGES plus /teams/12/64.
     */
    public static String getTeamIconUrl(int teamId, int size) {
        if (size == 256){
            return Config.BASE_URL_IMAGES + "/teams/" + teamId + "/256";
        }
        return Config.BASE_URL_IMAGES + "/teams/" + teamId + "/64";
    }
    /**
     * Same size rule as team icons under the competitions path; compId 4000 with size 256 yields
     * BASE_URL_IMAGES plus /competitions/4000/256.
     */
    public static String getCompetitionIconUrl(int compId, int size) {
        if (size == 256){
            return Config.BASE_URL_IMAGES + "/competitions/" + compId + "/256";
        }
        return Config.BASE_URL_IMAGES + "/competitions/" + compId + "/64";
    }

    /**
     * Returns the token only for device type 1 and an empty string otherwise; with getDeviceType
     * always returning 1, callers always receive the token.
     */
    public static String getAdjustToken() {
        if(getDeviceType() == 1) return "YOUR_ADJUST_APP_TOKEN";
        return "";
    }

    /**
     * Plain placement names, separate from the slash-prefixed MNGADS placement ids above.
     */
    public static final String PlacementBanner = "wm-android-banner";
    public static final String PlacementNative = "wm-android-native";
    public static final String PlacementFullscreen = "wm-android-fullscreen";

    /**
     * Read as an Android vibration pattern, this waits 0 ms and then vibrates for 500 ms. The
     * array is final only as a reference, so any caller can change its elements for every other
     * user.
     */
    public static final long[] VIBRATE_PATTERN = new long[] { 0, 500};
}

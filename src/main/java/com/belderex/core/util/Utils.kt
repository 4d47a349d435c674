/*
 * Collects stateless app helpers in one object. Most are thin readers and writers over a
 * SharedPreferences instance the caller passes in, so each setting lives under a fixed string key
 * shared with its paired getter. prepareBody combines many of these readers with AppModule's
 * premium and theme state into one Gson JsonObject describing the device. Other helpers format
 * relative dates, durations and cup rounds from Unix-second timestamps, open external apps with a
 * fallback and analytics logging, resolve resources by name, and describe connectivity. The object
 * holds no fields of its own; every value comes from the passed preferences, AppModule or the
 * platform.
 */
package com.belderex.core.util

import android.content.ActivityNotFoundException
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.media.RingtoneManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Base64
import android.util.Patterns
import android.util.TypedValue
import androidx.appcompat.app.AppCompatDelegate

import com.belderex.AppModule
import com.belderex.Constants
import com.belderex.R
import com.belderex.core.remote.CupDeepLink
import com.google.gson.JsonArray
import com.google.gson.JsonObject

import java.util.Calendar
import java.util.Locale
import java.util.UUID
import java.util.zip.GZIPInputStream

import kotlin.math.ceil

import org.json.JSONException
import org.json.JSONObject

object Utils {
    fun isTesting(): Boolean = false

    @Suppress("deprecation")
    fun decodeBase64Gzip(string:String) : String
    {
        // The input must be Base64 of gzip data. Invalid Base64 makes decode throw
        // IllegalArgumentException, and a non-gzip payload makes the GZIPInputStream constructor
        // throw, so the caller sees the exception.
        var gzipData : ByteArray = Base64.decode(string, Base64.DEFAULT)
        // use closes the gzip stream after readBytes has drained it, even if decompression fails
        // partway.
        gzipData = GZIPInputStream(gzipData.inputStream()).use { it.readBytes() }
        return gzipData.toString(Charsets.UTF_8)
    }


    fun getLanguage(locale: Locale) : String
    {
        return locale.language
    }

    fun getCountry(locale: Locale) : String
    {
        return locale.country
    }

    fun dpToPx(unit: Float, resources: Resources) : Float {
        // Scales by the display density, so with density 2.0 an input of 16 dp becomes 32 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, unit, resources.displayMetrics)
    }

    fun pxToDp(unit: Float, resources: Resources) : Float {
        // Inverse of dpToPx: with density 2.0, 32 px gives 16 dp.
        return unit / resources.displayMetrics.density
    }

    fun getCountryFilter(country : String): String
    {
        // Any country code not listed in Constants.COUNTRY_FILTER is bucketed as the literal
        // "OTHER". The match is exact and case-sensitive.
        return if(country in Constants.COUNTRY_FILTER) {
            country
        }else{
            "OTHER"
        }
    }

    fun isUserFromKnownCountry(locale: Locale): Boolean
    {
        return getCountry(locale) in Constants.COUNTRY_FILTER
    }

    /**
     * Assembles the device payload as a Gson JsonObject from stored preferences, the locale, the
     * build and AppModule services. Calling it can persist a new unique ID, because both
     * getNotificationToken and getUniqueID create one when it is missing.
     */
    fun prepareBody(prefs: SharedPreferences, settingsJSON: JsonObject, locale: Locale): JsonObject
    {

        val notificationsEnabled = notificationsEnabled(prefs)

        val deviceBody = JsonObject()

        deviceBody.addProperty("token", getNotificationToken(prefs))

        deviceBody.add("push_type_settings", getUserPushSettings(prefs))

        deviceBody.add("settings", settingsJSON)
        deviceBody.addProperty("type", 1)
        deviceBody.addProperty("lng", getLanguage(locale))
        deviceBody.addProperty("notification_enabled",  notificationsEnabled)
        // News pushes are reported as on only when notifications as a whole are on, so disabling
        // notifications forces push_news to false whatever the news preference says.
        deviceBody.addProperty("push_news", notificationsEnabled && isNotificationNewsEnabled(prefs))
        deviceBody.addProperty("app_version", versionName)

        deviceBody.addProperty("os", deviceOS)
        deviceBody.addProperty("device", deviceModel)
        deviceBody.addProperty("is_tablet", isTablet(prefs))

        deviceBody.addProperty("has_watch", false)

        deviceBody.addProperty("app_starts", getAppStarts(prefs))

        // Sends the same value as premium_until, so ads are reported hidden exactly as long as
        // premium lasts.
        deviceBody.addProperty("hide_ads_until",
            adsHiddenUntil()
        )

        deviceBody.addProperty("sound", getSoundFileName(prefs))

        deviceBody.addProperty("country", getCountry(locale))
        deviceBody.addProperty("user_id", getUniqueID(prefs))

        deviceBody.addProperty("ta3_token", getTA3Token(prefs))
        deviceBody.addProperty("classic_layout", false)

        deviceBody.addProperty("premium_until", AppModule.premiumService.premiumUntil)
        // Sends the favourite team only when all three conditions hold: an active subscription,
        // the theme showing the favourite team, and that team being available. Otherwise it sends
        // 0.
        deviceBody.addProperty("premium_team_id",
            when {
                AppModule.premiumService.isActiveSubscription()
                        && AppModule.themeRepo.showFavoriteTeam()
                        && AppModule.themeRepo.favoriteTeamAvailable() -> AppModule.themeRepo.favoriteTeamId
                else -> 0
            })

        return deviceBody
    }

    /**
     * The setting is stored as a string of digits, one per push type, and returned as a JsonArray
     * of ints in the same order. For example, "101" gives [1,0,1], and a missing or empty value
     * gives an empty array.
     */
    fun getUserPushSettings(prefs: SharedPreferences): JsonArray {

        val preference = prefs.getString("PREF_ITEM_NOTIFICATION_SETTINGS", "") ?: ""

        val jsonArray = JsonArray()

        // Each character of the stored preference is a single digit setting
        for ((_, setting) in preference.withIndex()) {
            // Each character must be a decimal digit. A letter or sign would make toInt throw
            // NumberFormatException, which is not caught here.
            jsonArray.add(setting.toString().toInt())
        }

        return jsonArray
    }

    private val deviceOS: String
        get() = Build.VERSION.RELEASE

    private val deviceModel: String
        get() = Build.MANUFACTURER + " " + Build.MODEL

    private fun isTablet(prefs: SharedPreferences): Boolean {
        return prefs.getBoolean("isTablet", false)
    }

    fun debugAllTeamsActive(prefs: SharedPreferences): Boolean {
        return prefs.getBoolean("DEBUG_KEY_ACTIVATE_ALL_TEAMS", false)
    }

    fun isTestEnvironment(prefs: SharedPreferences): Boolean {
        return prefs.getBoolean("DEBUG_TEST_ENVIRONMENT", false)
    }

    private fun isNotificationNewsEnabled(prefs: SharedPreferences): Boolean {
        return prefs.getBoolean("PREF_ITEM_NOTIFICATION_NEWS_ENABLED", true)
    }

    private fun getTA3Token(prefs: SharedPreferences): String {
        return prefs.getString("oldTA3Token", "")!!
    }

    private fun adsHiddenUntil(): Long {
        return AppModule.premiumService.premiumUntil
    }

    fun getAppStarts(prefs: SharedPreferences): Int {

        // Both branches yield 0 when the key is absent, so the contains check only guards getInt.
        return if (prefs.contains("useCount")) {
            prefs.getInt("useCount", 0)
        } else {
            0
        }
    }

    fun getDaysSinceLastPopUpShown(prefs: SharedPreferences): Int {

        // Without a stored timestamp, the days are counted from Unix time 0. That is days since
        // 1970, a very large number, so the popup is treated as shown long ago.
        return if (prefs.contains("lastRatePopupShowed")) {
            getDaysSinceTime(prefs.getLong("lastRatePopupShowed", 0))
        } else {
            getDaysSinceTime(0)
        }
    }

    /**
     * Returns the stored push token if one exists, otherwise a synthetic "ID_" token built from
     * the unique user ID.
     */
    fun getNotificationToken(prefs: SharedPreferences): String {

        return if (prefs.contains("notificationDeviceToken")) {
            // The default argument is evaluated eagerly, so getUniqueID runs on this path too and
            // may create and persist an ID even when a token is already stored.
            prefs.getString("notificationDeviceToken", "ID_" + getUniqueID(prefs))!!
        } else {
            "ID_" + getUniqueID(prefs)
        }
    }

    /**
     * Creates the ID lazily. The first call stores a random UUID and every later call returns that
     * same string. apply writes asynchronously, but the in-memory preference value is visible to
     * later reads immediately.
     */
    fun getUniqueID(prefs: SharedPreferences): String {

        return if (prefs.contains("uniqueUserId")) {
            prefs.getString("uniqueUserId", "")!!
        } else {
            val currentUiId = UUID.randomUUID().toString()
            prefs.edit().putString("uniqueUserId", currentUiId).apply()
            currentUiId
        }
    }

    fun formatNewsDate(
        timestamp: Long,
        shortFormat: Boolean,
        context: Context
    ): String {

        // Both timeNow and timestamp are in Unix seconds. A millisecond timestamp would give a
        // large negative age and fall through to "just now".
        val timeNow = Calendar.getInstance().timeInMillis / 1000

        if (timestamp < 0) {
            return ""
        }

        // The age is truncated to whole minutes, then hours and days are derived by integer
        // division. For example, 7,500 seconds gives 125 minutes, 2 hours and 0 days, which
        // selects the hours branch.
        var minutesAgo = (timeNow - timestamp).toInt() / 60

        val hours = (minutesAgo / 60)
        val days = hours / 24

        // Branches are tested from the largest unit down. Exactly 24 hours shows the last-day
        // text, and 48 hours or more shows the day count.
        return when {
            days >= 2 -> {
                (String.format(context.getString(R.string.days_ago), days))
            }
            days >= 1 -> {
                (context.getString(R.string.last_day))
            }
            hours >= 1 -> {
                // The short format always shows the hour count. The long format shows a count only
                // from 2 hours; exactly 1 hour uses the last-hour text.
                if (shortFormat) (String.format(context.getString(R.string.hours_ago_short), hours))
                else if (hours >= 2) (String.format(context.getString(R.string.hours_ago), hours))
                else (context.getString(R.string.last_hour))
            }
            // Ages of 0 or 1 minute, and future timestamps that produce a negative age, fall
            // through to the just-now text.
            minutesAgo >= 2 -> {
                if (shortFormat) (String.format(context.getString(R.string.minutes_ago_short), minutesAgo))
                else (String.format(context.getString(R.string.minutes_ago), minutesAgo))
            }
            else -> {
                (context.getString(R.string.just_now))
            }
        }
    }


    fun setNotificationToken(prefs: SharedPreferences, token: String) {
        prefs.edit().putString("notificationDeviceToken", token).apply()
    }

    fun liveNotificationsEnabled(prefs: SharedPreferences): Boolean {
        return prefs.getBoolean("PREF_ITEM_NOTIFICATION_ENABLED", true)
    }

    fun debugNotificationsEnabled(prefs: SharedPreferences): Boolean {
        return prefs.getBoolean("DEBUG_KEY_ACTIVATE_TEST_PUSHES", false)
    }

    /**
     * In API debug mode the separate debug switch applies, and it defaults to off. Otherwise the
     * user's live notification setting applies, and it defaults to on.
     */
    fun notificationsEnabled(prefs: SharedPreferences) : Boolean {

        return if (AppModule.remoteService.isApiDebug())
        {
            debugNotificationsEnabled(prefs)
        }
        else
        {
            liveNotificationsEnabled(prefs)
        }
    }

    /**
     * getIdentifier returns 0 for an unknown name, and getString(0) then throws. The catch turns
     * that, or any other failure, into an empty string.
     */
    fun getStringResourceFromName(setting: String, resources: Resources, packageName: String): String {
        return try {
            resources.getString(
                resources.getIdentifier(
                    setting,
                    "string",
                    packageName
                )
            )
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * As with strings, an unknown drawable name resolves to id 0 and the resulting exception
     * becomes a null return.
     */
    fun getDrawableResourceFromName(icon: String, resources: Resources, packageName: String, theme: Resources.Theme) : Drawable?{

        return try{
            resources.getDrawable(resources.getIdentifier(icon, "drawable", packageName), theme)
        } catch(exception: Exception)
        {
            null
        }
    }

    fun setSoundEnabled(prefs: SharedPreferences, soundOn: Boolean) {
        prefs.edit().putBoolean("PREF_ITEM_SOUND_IS_ENABLED", soundOn).apply()
    }

    fun soundEnabled(prefs: SharedPreferences): Boolean {
        return prefs.getBoolean("PREF_ITEM_SOUND_IS_ENABLED", true)
    }

    fun popupNotificationsEnabled(prefs: SharedPreferences): Boolean {
        return prefs.getBoolean("PREF_ITEM_POPUP_NOTIFICATION", true)
    }

    fun soundUserSelected(prefs: SharedPreferences): Boolean {
        return prefs.getBoolean("PREF_ITEM_NOTIFICATION_SOUND_SELECTED", false)
    }

    fun vibrationEnabled(prefs: SharedPreferences): Boolean {
        return prefs.getBoolean("PREF_ITEM_VIBRATION_ENABLED", true)
    }

    fun darkModeEnabled(prefs: SharedPreferences): Int {
        // The default is to follow the system theme above API 28 (Android P) and light mode on
        // older versions, until the user stores an explicit mode via setDarkMode.
        return prefs.getInt("PREF_ITEM_DARK_MODE", if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.P) AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM else AppCompatDelegate.MODE_NIGHT_NO)
    }


    fun getVersionCode(): Long = 202107300
    val versionName: String
        get() = "5.7.7"


    /**
     * The URL comes from Firebase remote config. Unlike the other open helpers, nothing here
     * catches ActivityNotFoundException, so it propagates to the caller; the analytics event is
     * logged before the attempt.
     */
    fun openFAQ(context: Context) {
        AppModule.firebase.analytics().logBounceApp("open_faq")
        val faqUrl = AppModule.firebase.getString("faq_url")
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(faqUrl)))
    }


    fun openFacebook(context: Context) {
        val firebaseService = AppModule.firebase
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + firebaseService.getString("social_facebook_profile")
            )))
        }catch (activityNotFoundException : ActivityNotFoundException){

            activityNotFoundException.printStackTrace()
            // The fallback opens the web URL from remote config. If this also finds no handler,
            // the exception escapes after the finally block has still logged the bounce.
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse( firebaseService.getString("social_facebook_url"))))
        } finally {
            AppModule.firebase.analytics().logBounceApp("open_facebook")
        }
    }

    fun openInstagram(context: Context) {
        val launchURI: Uri = Uri.parse(AppModule.firebase.getString("social_instagram_url"))
        val likeIng = Intent(Intent.ACTION_VIEW, launchURI)
        // Restricting the intent to the app's package means startActivity throws when that app is
        // absent, which triggers the unrestricted fallback below.
        likeIng.setPackage("com.instagram.android")

        try {
            context.startActivity(likeIng)
        } catch (e: ActivityNotFoundException) {
            // The same URI without a package is resolved by any handler, typically a browser.
            context.startActivity(Intent(Intent.ACTION_VIEW, launchURI))
        } finally {
            AppModule.firebase.analytics().logBounceApp("open_instagram")
        }
    }

    fun openTwitter(context: Context) {
        val launchURI: Uri = Uri.parse(AppModule.firebase.getString("social_twitter_url"))
        val launchTwitter = Intent(Intent.ACTION_VIEW, launchURI)
        // As with the Instagram intent, the package restriction makes a missing app throw, so the
        // generic view intent below is used instead.
        launchTwitter.setPackage("com.twitter.android")

        try {
            context.startActivity(launchTwitter)
        } catch (e: ActivityNotFoundException) {
            context.startActivity(Intent(Intent.ACTION_VIEW, launchURI))
        } finally {
            AppModule.firebase.analytics().logBounceApp("open_twitter")
        }
    }

    fun getSoundPreference(sharedPreferences: SharedPreferences): Int {
        // Users who once picked a sound themselves default to the legacy choice. Everyone else
        // gets the current default until a choice is stored.
        val default: Int = if (Utils.soundUserSelected(sharedPreferences)) Constants.SOUND_PREF_ITEM_LEGACY else Constants.SOUND_PREF_ITEM_DEFAULT
        return sharedPreferences.getInt("PREF_ITEM_SOUND_PREFERENCES", default)
    }

    fun setSoundPreference(prefs: SharedPreferences, soundChoice: Int){
        prefs.edit().putInt("PREF_ITEM_SOUND_PREFERENCES", soundChoice).apply()
    }

    fun getSound(sharedPreferences: SharedPreferences, packageName: String): Uri {
        val fileName = getSoundFileName(sharedPreferences)
        // A null or empty stored file name falls back to the system default notification sound.
        return if (fileName.isNullOrEmpty()) {
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        } else {
            Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + packageName + "/raw/" + fileName)
        }
    }

    fun getSoundFileName(sharedPreferences: SharedPreferences): String? {
        // Returns "sound_1" when nothing is stored. A stored null or empty string is returned
        // unchanged and handled by getSound.
        return sharedPreferences.getString("PREF_ITEM_SELECTED_SOUND_FILE", "sound_1")
    }

    fun setSoundFileName(sharedPreferences: SharedPreferences, fileName: String) {
        sharedPreferences.edit().putString("PREF_ITEM_SELECTED_SOUND_FILE", fileName).apply()
    }

    fun setNotificationSoundSelected(prefs: SharedPreferences, isPersonalised: Boolean) {
        prefs.edit().putBoolean("PREF_ITEM_NOTIFICATION_SOUND_SELECTED", isPersonalised).apply()
    }

    fun setDarkMode(sharedPreferences: SharedPreferences, mode: Int){
        sharedPreferences.edit().putInt("PREF_ITEM_DARK_MODE", mode).apply()
    }

    /**
     * Empty input returns false before the pattern is tried. Otherwise the platform email pattern
     * must match the whole string.
     */
    fun isValidEmail(target: String): Boolean {
        return if (TextUtils.isEmpty(target)) {
            false
        } else {
            Patterns.EMAIL_ADDRESS.matcher(target).matches()
        }
    }

    fun openGooglePlay(context: Context, packageName: String) {
        val uri = Uri.parse("market://details?id=$packageName")
        // NO_HISTORY keeps the store screen out of the back stack, and MULTIPLE_TASK lets it open
        // in its own task.
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
            .addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY or
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK
            )
        try {
            context.startActivity(goToMarket)
        } catch (e: Exception) {
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)
                )
            )
        } finally {
            AppModule.firebase.analytics().logBounceApp("open_store")
        }
    }

    fun isAppInstalled(context: Context, packageName: String): Boolean {
        try {
            // An app counts as installed only if it exposes a launch intent. Any exception is
            // printed and treated as not installed.
            return context.packageManager.getLaunchIntentForPackage(packageName) != null
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return false
    }

    fun openAppIfInstalled(context: Context, packageName: String) {
        try {
            // Launches the app when it has a launch intent, and otherwise opens its market: page.
            // Failures of either are printed and swallowed.
            context.startActivity(
                context.packageManager.getLaunchIntentForPackage(packageName)
                    ?: Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=$packageName")
                    )
            )
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun getUtcTimestamp(): Long {
        return System.currentTimeMillis() / 1000
    }

    fun formatDuration(seconds: Int): String {
        // Minutes are not capped at 60 and seconds are zero-padded, so 125 gives "2:05" and 3,725
        // gives "62:05".
        return ("" + (seconds / 60) + ":"
                + (if (seconds % 60 < 10) "0" else "") + seconds % 60)
    }

    /**
     * With no stored install time the default is now, so this yields 0. getDaysSinceFirstStart
     * instead defaults to 0 and yields days since 1970.
     */
    fun daysWithApp(sharedPrefs: SharedPreferences): Int {
        return getDaysSinceTime(
            sharedPrefs.getLong( "userHasAppSince", getUtcTimestamp())
        )
    }

    fun getDaysSinceTime(timestamp: Long): Int {
        // Whole days by integer division: a difference of 90,000 seconds is 1.04 days and gives 1.
        return ((getUtcTimestamp() - timestamp) / 60 / 60 / 24).toInt()
    }

    fun getDaysSinceFirstStart(sharedPrefs: SharedPreferences): Int {
        return getDaysSinceTime(
            sharedPrefs.getLong("userHasAppSince", 0)
        )
    }

    fun shouldShowActionButton(context: Context, showNotificationActionButton: Boolean): Boolean {
        return try {
            // The remote-config value must be a JSON object with a button_visible boolean; a
            // malformed value or a missing key throws JSONException and yields false. Because &&
            // short-circuits, the installed-app check runs only after the flag reads true.
            JSONObject(AppModule.firebase.getString("notification_action_share_button")).getBoolean("button_visible")
                    && isAppInstalled(context, "com.whatsapp")
                    && showNotificationActionButton
                    && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
        } catch (e: JSONException) {
            e.printStackTrace()
            false
        }
    }

    fun isNewsAvailable(): Boolean {
        // The list is split on bare commas with no trimming, so "DE,AT" matches a device in AT,
        // but "DE, AT" does not, since the entry is " AT".
        val newsCountries = AppModule.firebase.getString("news_for_countries").split(",")
        return newsCountries.any { it == getCountry(Locale.getDefault()) }
    }

    fun getCurrentRoundForDeeplink(cupDeepLink: CupDeepLink, resources: Resources, packageName: String): String {

        // The offset is in seconds at the current instant, including daylight saving. For UTC+1 it
        // is 3,600, and nowLocal becomes UTC time minus 3,600.
        val localTimeZoneOffset = Calendar.getInstance().timeZone.getOffset(System.currentTimeMillis()) / 1000
        val nowLocal = getUtcTimestamp() - localTimeZoneOffset

        val round: String
        // Branches are checked in order, so a time equal to a boundary belongs to the earlier
        // phase. A time between compStart and groupPhase matches no branch and gives an empty
        // string.
        when {
            cupDeepLink.compStart > nowLocal ->
            {
                val daysUntilStart = (cupDeepLink.compStart - nowLocal).toFloat()
                // Remaining days are rounded up. For example, 1.5 days gives 2 and the x_days_left
                // text, while 0.3 days gives 1 and the one_day_left text.
                val numberOfDays = ceil(daysUntilStart / 60 / 60/ 24).toInt()

                round = if(numberOfDays == 1 || numberOfDays == 0)
                {
                    getStringResourceFromName("one_day_left", resources, packageName)
                }
                else
                {
                    String.format(getStringResourceFromName("x_days_left", resources, packageName), numberOfDays)
                }
            }
            cupDeepLink.groupPhase <= nowLocal
                    && cupDeepLink.finalSixteen >= nowLocal -> round =
                getStringResourceFromName("table_header_group_phase", resources, packageName)
            cupDeepLink.finalSixteen <= nowLocal
                    && cupDeepLink.quarterFinal >= nowLocal -> round =
                getStringResourceFromName("round_item_final_of_16", resources, packageName)
            cupDeepLink.quarterFinal <= nowLocal
                    && cupDeepLink.semiFinal >= nowLocal -> round =
                getStringResourceFromName("round_item_quarter_final", resources, packageName)
            // A thirdPlace value above 0 means a third-place date is set, and the semi-final phase
            // ends there. With no such date, the semi-final phase runs until the final.
            cupDeepLink.thirdPlace > 0 && cupDeepLink.semiFinal <= nowLocal && cupDeepLink.thirdPlace >= nowLocal
                    || cupDeepLink.thirdPlace <= 0 && cupDeepLink.semiFinal <= nowLocal && cupDeepLink.final >= nowLocal -> round =
                getStringResourceFromName("round_item_semi_final", resources, packageName)
            cupDeepLink.thirdPlace > 0 && cupDeepLink.thirdPlace <= nowLocal
                    && cupDeepLink.final >= nowLocal -> round =
                getStringResourceFromName("round_item_3rd_place_playoff", resources, packageName)
            // Only a time strictly after the final timestamp shows the final label.
            nowLocal > cupDeepLink.final -> round =
                getStringResourceFromName("round_item_final", resources, packageName)
            else -> round = ""
        }

        return round
    }

    // Check if it is a Huawei device
    fun isHuaweiEmuiDevice(context: Context): Boolean {
        try {
            // A proxy to find out what the default launcher is in order to find out if we actually work with an Huawei device
            val intent = Intent(Intent.ACTION_MAIN)
            // This resolves the activity that currently handles the home intent, which is the
            // default launcher. The check compares only that launcher's package name.
            intent.addCategory(Intent.CATEGORY_HOME)
            val resolveInfo = context.packageManager.resolveActivity(intent, 0)

            val currentHomePackage = resolveInfo?.activityInfo?.packageName

            if (currentHomePackage == "com.huawei.android.launcher") {
                return true
            }
        } catch (Exception : Exception) {
            Exception.printStackTrace()
        }

        return false
    }

    fun blockCupDeepLink(sharedPreferences: SharedPreferences?, competitionName: String){
        // A null preferences object makes this a no-op. Only one deselected competition name is
        // stored, and a new call overwrites it.
        sharedPreferences?.edit()?.putString("PREF_ITEM_CUP_DESELECTED", competitionName)?.apply()
    }

    fun clearCupDeeplink(sharedPreferences: SharedPreferences?){
        // Clearing stores an empty string instead of removing the key, so contains checks on this
        // key stay true.
        sharedPreferences?.edit()?.putString("PREF_ITEM_CUP_DESELECTED", "")?.apply()
    }

    fun setDebugAnalyticsText(sharedPreferences: SharedPreferences?, analyticsString: String)
    {
        sharedPreferences?.edit()?.putString("DEBUG_KEY_SHOW_ANALYTICS", analyticsString)?.apply()
    }

    fun getDebugAnalyticsText(sharedPreferences: SharedPreferences?) : String {
        return sharedPreferences?.getString("DEBUG_KEY_SHOW_ANALYTICS", "") ?: ""
    }

    // Network Helpers

    fun isOffline(context: Context): Boolean{
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        val netInfo = connectivityManager.activeNetworkInfo
        // A missing active network and a network that is present but not connected both count as
        // offline.
        return  netInfo == null || !netInfo.isConnected
    }

    @Suppress("deprecation")
    fun getNetworkState(context: Context): String? {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        return when {
            android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> {
                // From API 23 the active network's capabilities decide. A missing network or
                // missing capabilities returns early with the same "No active network" text.
                val network: Network = connectivityManager.activeNetwork ?: return "No active network"

                val actNw = connectivityManager.getNetworkCapabilities(network) ?: return "No active network"

                // Transports are checked in a fixed order, so a network reporting both Wi-Fi and
                // VPN is labelled "Wi-Fi". The internet-capability check runs only when none of
                // the listed transports matched.
                when {
                    actNw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                        "Wi-Fi"
                    }
                    actNw.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                        "Data"
                    }
                    actNw.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) -> {
                        "Bluetooth"
                    }
                    actNw.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> {
                        "Ethernet"
                    }
                    actNw.hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> {
                        "VPN"
                    }
                    !actNw.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) -> {
                        "Network has no internet connection"
                    }
                    else -> {
                        "Unknown connection"
                    }
                }
            }
            else -> {
                // Before API 23 the legacy network type is used. A null activeNetworkInfo gives a
                // null type and lands in the else branch.
                when(connectivityManager.activeNetworkInfo?.type) {
                    @Suppress("deprecation")
                    ConnectivityManager.TYPE_WIFI -> {
                        "Wi-Fi"
                    }
                    @Suppress("deprecation")
                    ConnectivityManager.TYPE_MOBILE -> {
                        "Data"
                    }
                    @Suppress("deprecation")
                    ConnectivityManager.TYPE_BLUETOOTH -> {
                        "Bluetooth"
                    }
                    @Suppress("deprecation")
                    ConnectivityManager.TYPE_ETHERNET -> {
                        "Ethernet"
                    }
                    @Suppress("deprecation")
                    ConnectivityManager.TYPE_VPN -> {
                        "VPN"
                    }
                    else -> {
                        // An unmatched type reads as "Unknown connection" when the network is
                        // available, and as no internet otherwise, including when there is no
                        // network info at all.
                        if(connectivityManager.activeNetworkInfo?.isAvailable == true) {
                            "Unknown connection"
                        }else{
                            "Network has no internet connection"
                        }
                    }
                }
            }
        }
    }
}

/*
 * Keeps app-wide settings helpers in one stateless object. Most functions read or write one
 * SharedPreferences key, such as the user id, push token, sound, mute or notification flags, or
 * app-start data, and return a default when that key is missing. buildSettingsJson joins many of
 * these readers with PremiumManager, ThemeRepository and the notification permission flow into one
 * JsonObject. Profile-scoped keys go through environmentKey(profileName), and an empty profile
 * name gets different defaults than a named one. The rest covers epoch-second date arithmetic, cup
 * phase labels, connectivity checks, Base64+GZIP decoding and starting external activities, most
 * of which log a bounce event through AnalyticsTracker.
 */
package app.analytics

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ResolveInfo
import android.content.res.Resources
import android.media.RingtoneManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.util.Base64
import android.util.Patterns
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.net.toUri
import app.repository.ThemeRepository
import app.repository.environmentKey
import com.belderex.Constants
import com.belderex.core.AnalyticsTracker
import com.belderex.core.AppUrls
import com.belderex.core.NotificationPermissionManager
import com.belderex.core.PremiumManager
import com.belderex.core.RemoteConfig
import com.belderex.core.base.remote.CupDeepLink
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.joda.time.DateTime
import java.io.ByteArrayInputStream
import java.io.InputStreamReader
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.zip.GZIPInputStream
import kotlin.math.ceil

object AppSettings {

    /** The form callers reach the object through. */
    val instance: AppSettings get() = this

    /**
     * True when the resolved name contains the literal text [TA]. Because deviceName never returns
     * a blank value, a device with no name gets the fallback text instead, and that text does not
     * contain the marker.
     */
    val Context.isTaDevice: Boolean
        get() = deviceName.contains("[TA]")

    /**
     * Prefers the secure bluetooth_name setting and reads the global DEVICE_NAME only when that is
     * null or empty. Each lookup failure is reported to Crashlytics and treated as empty. A blank
     * result becomes ta_undefined. A bluetooth name made only of spaces is not empty, so the
     * global name is skipped and the result is ta_undefined.
     */
    val Context.deviceName: String
        get() {
            val bluetoothName = try {
                Settings.Secure.getString(contentResolver, "bluetooth_name") ?: ""
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                ""
            }
            return if (bluetoothName.isEmpty()) {
                try {
                    Settings.Global.getString(contentResolver, Settings.Global.DEVICE_NAME) ?: ""
                } catch (e: Exception) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                    ""
                }
            } else {
                bluetoothName
            }.ifBlank { "ta_undefined" }
        }

    /**
     * Integer division truncates to whole epoch seconds, e.g. 1999 ms gives 1. This is the unit
     * the other time helpers here work in.
     */
    val DateTime.timestampSeconds: Long
        get() = this.toInstant().millis / 1000L

    /**
     * Drops the seconds and milliseconds, so a mute range ends on a whole minute.
     */
    fun DateTime.truncate(): DateTime = this.withSecondOfMinute(0).withMillisOfSecond(0)

    fun currentTimeSeconds(): Long = System.currentTimeMillis() / 1000L

    /**
     * With forced premium the end is now plus 31,536,000 seconds (365 days), recomputed on every
     * call. Otherwise the manager's expiryTime is passed through. The same value feeds both
     * hide_ads_until and premium_until.
     */
    private fun getPremiumEndTime(premiumService: PremiumManager) = if (premiumService.isForcePremium) {
        System.currentTimeMillis() / 1000L + (365 * 24 * 60 * 60)
    } else {
        premiumService.expiryTime
    }

    val buildNumber: Long
        get() = 202211180L

    /**
     * Fixed string sent as app_version in the settings JSON.
     */
    val appVersion: String
        get() = "6.3.4"

    /**
     * Any code not in AppUrls.getCountryCodes() collapses to OTHER. The membership test is exact,
     * so case must match the list.
     */
    fun normalizeCountry(country: String): String {
        if (country !in AppUrls.getCountryCodes()) {
            return "OTHER"
        }
        return country
    }

    /**
     * Returns the locale's region code, which is empty for a locale without a country.
     */
    fun getCountryCode(locale: Locale): String = locale.country

    fun getLanguageCode(locale: Locale): String = locale.language

    /**
     * A null or empty stored name falls back to the system default notification sound. Otherwise
     * the name is resolved as a raw resource of packageName. Since getSoundFileName defaults to
     * sound_1, the default sound is used in practice only when an empty name was stored.
     */
    fun getNotificationSoundUri(sharedPreferences: SharedPreferences, packageName: String): Uri {
        val soundName = getSoundFileName(sharedPreferences)
        return if (soundName.isNullOrEmpty()) {
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        } else {
            Uri.parse("android.resource://$packageName/raw/$soundName")
        }
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk later, so an immediate
     * read in the same process already sees the token.
     */
    fun saveDeviceToken(prefs: SharedPreferences, token: String) {
        prefs.edit().apply {
            putString("notificationDeviceToken", token)
        }.apply()
    }

    /**
     * A stored token wins. Otherwise ID_ plus the user id is returned, e.g. ID_abc for user id
     * abc. The default argument is evaluated in both branches, so this always creates and stores a
     * user id if none exists.
     */
    fun getNotificationToken(prefs: SharedPreferences): String = if (prefs.contains("notificationDeviceToken")) {
        prefs.getString("notificationDeviceToken", "ID_" + getOrCreateUserId(prefs))!!
    } else {
        "ID_" + getOrCreateUserId(prefs)
    }

    /**
     * Empty when no legacy token was saved; it is sent as ta3_token.
     */
    private fun getLegacyToken(preferences: SharedPreferences) = preferences.getString("oldTA3Token", "")!!

    /**
     * Needs at least 3 whole days since userHasAppSince and more than 3 recorded starts: 3 days
     * with 3 starts is still new, 3 days with 4 starts is loyal. With no stored start time the day
     * count is measured from 0 and is huge, so only the start count decides.
     */
    fun isLoyalUser(sharedPrefs: SharedPreferences) = getDaysSinceStart(sharedPrefs) >= 3 && getUseCount(sharedPrefs) > 3

    fun isNewUser(sharedPrefs: SharedPreferences) = !isLoyalUser(sharedPrefs)

    fun isNotificationEnabled(prefs: SharedPreferences) = prefs.getBoolean("PREF_ITEM_NOTIFICATION_ENABLED", true)

    /**
     * Defaults to true, but buildSettingsJson sends push_news as false whenever the permission
     * flow reports notifications off.
     */
    private fun isNewsNotificationEnabled(preferences: SharedPreferences) = preferences.getBoolean("PREF_ITEM_NOTIFICATION_NEWS_ENABLED", true)

    private fun isTablet(preferences: SharedPreferences) = preferences.getBoolean("isTablet", false)

    private fun getDeviceModel(): String = Build.MANUFACTURER + " " + Build.MODEL

    private fun getOsVersion(): String = Build.VERSION.RELEASE

    fun buildSettingsJson(
        prefs: SharedPreferences,
        premiumService: PremiumManager,
        themeRepository: ThemeRepository,
        permissionManager: NotificationPermissionManager,
        settingsJSON: JsonObject,
        locale: Locale,
        context: Context,
        externalDeviceId: String,
        profileName: String = ""
    ): JsonObject {
        // Read once, so push_type_settings, notification_enabled and push_news all see the same
        // permission state.
        val notificationEnabled = permissionManager.permissionFlow.value
        return JsonObject().apply {
            addProperty("token", getNotificationToken(prefs))
            add("push_type_settings", loadPushTypeSettings(prefs, profileName, notificationEnabled))
            add("settings", settingsJSON)
            addProperty("type", 1)
            addProperty("lng", getLanguageCode(locale))
            addProperty("notification_enabled", notificationEnabled)
            addProperty("pause_notifications_until", getNotificationMuteUntil(prefs, profileName))
            addProperty("push_news", if (notificationEnabled) isNewsNotificationEnabled(prefs) else false)
            addProperty("device_name", context.deviceName)
            addProperty("app_version", appVersion)
            addProperty("os", getOsVersion())
            addProperty("device", getDeviceModel())
            addProperty("is_tablet", isTablet(prefs))
            addProperty("has_watch", false)
            addProperty("app_starts", getUseCount(prefs))
            // hide_ads_until and premium_until carry the same computed value.
            addProperty("hide_ads_until", getPremiumEndTime(premiumService))
            // Maps the three known sound constants to fixed names. Any other value sends the
            // stored sound file name, which is sound_1 when nothing is stored.
            addProperty(
                "sound", when (getSoundPreference(prefs)) {
                    Constants.SOUND_PREF_ITEM_DEFAULT -> "default"
                    Constants.SOUND_PREF_ITEM_SYSTEM -> "system"
                    Constants.SOUND_PREF_NO_SOUND -> "mute"
                    else -> getSoundFileName(prefs)
                })
            addProperty("country", getCountryCode(locale))
            // getNotificationToken above has already created and stored the id, so this value
            // matches the one behind an ID_ token.
            addProperty("user_id", getOrCreateUserId(prefs))
            // When blank, external_device_id is left out entirely rather than sent empty.
            if (externalDeviceId.isNotBlank()) {
                addProperty("external_device_id", externalDeviceId)
            }
            addProperty("ta3_token", getLegacyToken(prefs))
            addProperty("classic_layout", false)
            addProperty("premium_until", getPremiumEndTime(premiumService))
            // A team id is sent only for subscribed users whose theme both shows and has
            // configured a team; otherwise 0.
            addProperty("premium_team_id", if (premiumService.isSubscribed && themeRepository.isShowTeam() && themeRepository.isTeamConfigured()) themeRepository.getTeamId() else 0)
        }
    }

    fun isTestEnvironment(prefs: SharedPreferences) = prefs.getBoolean("DEBUG_TEST_ENVIRONMENT", false)

    /**
     * Scoped to the profile through environmentKey, unlike the other two debug flags.
     */
    fun isAllTeamsDebugActive(prefs: SharedPreferences, profileName: String) = prefs.getBoolean("DEBUG_KEY_ACTIVATE_ALL_TEAMS".environmentKey(profileName), false)

    fun isTestPushEnabled(prefs: SharedPreferences) = prefs.getBoolean("DEBUG_KEY_ACTIVATE_TEST_PUSHES", false)

    /**
     * Returns 0 when the counter was never written; nothing in this object increments it.
     */
    fun getUseCount(prefs: SharedPreferences): Int {
        return if (prefs.contains("useCount")) {
            prefs.getInt("useCount", 0)
        } else {
            0
        }
    }

    /**
     * userHasAppSince is in epoch seconds. A missing value counts from 0, which gives the days
     * since the epoch.
     */
    fun getDaysSinceStart(sharedPrefs: SharedPreferences): Int {
        return daysBetweenNow(sharedPrefs.getLong("userHasAppSince", 0L))
    }

    /**
     * Floors the elapsed time to whole 24-hour blocks: 90000 s (25 h) gives 1 and 86399 s gives 0.
     * Truncation goes toward zero, so a start up to a day in the future also gives 0.
     */
    fun daysBetweenNow(since: Long): Int {
        val now = System.currentTimeMillis() / 1000L
        return ((now - since) / 60   / 60   / 24).toInt()
    }

    /**
     * Counts 24-hour blocks like daysBetweenNow, then adds one when the current local hour is
     * earlier than the start's local hour. Example: a start at 22:00 and now at 09:00 the next day
     * is 0.46 days, which truncates to 0, and 9 < 22 makes it 1. Only hours are compared, so two
     * times within the same hour never add a day.
     */
    fun daysSince(since: Long): Int {
        val now = System.currentTimeMillis() / 1000L
        val daysSince = (now - since) / 60.0 / 60.0 / 24.0
        val dateNow = Date(now * 1000L); // *1000 is to convert seconds to milliseconds
        val cal = Calendar.getInstance(TimeZone.getDefault())
        cal.time = dateNow
        val hourNow = cal.get(Calendar.HOUR_OF_DAY)

        val dateSince = Date(since * 1000L); // *1000 is to convert seconds to milliseconds
        val calSince = Calendar.getInstance(TimeZone.getDefault())
        calSince.time = dateSince
        val hourSince = calSince.get(Calendar.HOUR_OF_DAY)
        if (hourNow < hourSince) {
            return daysSince.toInt() + 1
        }
        return daysSince.toInt()
    }

    /**
     * Unlike getDaysSinceStart, a missing start time defaults to now, which gives 0 rather than
     * the days since the epoch.
     */
    fun getAppAgeDays(sharedPrefs: SharedPreferences): Int {
        return AppSettings.daysBetweenNow(sharedPrefs.getLong("userHasAppSince", System.currentTimeMillis() / 1000L))
    }

    /**
     * Uses the same now fallback, but counts with the hour-adjusted daysSince.
     */
    fun getAppAgeDaysCalendar(sharedPrefs: SharedPreferences): Int {
        return AppSettings.daysSince(sharedPrefs.getLong("userHasAppSince", System.currentTimeMillis() / 1000L))
    }

    /**
     * Creates a random UUID once and stores it; later calls return the stored value. apply()
     * updates the in-memory preferences at once, so back-to-back calls get the same id.
     */
    fun getOrCreateUserId(prefs: SharedPreferences): String {
        return if (prefs.contains("uniqueUserId")) {
            prefs.getString("uniqueUserId", "")!!
        } else {
            val userId = UUID.randomUUID().toString()
            prefs.edit().putString("uniqueUserId", userId).apply()
            userId
        }
    }

    fun isPopupNotificationEnabled(prefs: SharedPreferences) = prefs.getBoolean("PREF_ITEM_POPUP_NOTIFICATION", true)

    fun isSoundSelected(prefs: SharedPreferences): Boolean {
        return prefs.getBoolean("PREF_ITEM_NOTIFICATION_SOUND_SELECTED", false)
    }

    /**
     * Inside the block, apply() is called on the editor itself and commits asynchronously.
     */
    fun setSoundSelected(prefs: SharedPreferences, soundSelected:  Boolean) {
        prefs.edit().apply {
            putBoolean("PREF_ITEM_NOTIFICATION_SOUND_SELECTED", soundSelected)
            apply()
        }
    }

    fun isSoundEnabled(prefs: SharedPreferences): Boolean {
        return prefs.getBoolean("PREF_ITEM_SOUND_IS_ENABLED", true)
    }

    fun setSoundEnabled(prefs: SharedPreferences, soundEnabled: Boolean) {
        prefs.edit().apply {
            putBoolean("PREF_ITEM_SOUND_IS_ENABLED", soundEnabled)
            apply()
        }
    }

    fun setSoundPreference(prefs: SharedPreferences, soundPref: Int) { // Sound preference: 0=Default, 1=System, 3=Mute, otherwise the selected sound file
        prefs.edit().apply {
            putInt("PREF_ITEM_SOUND_PREFERENCES", soundPref)
            apply()
        }
    }

    /**
     * When no preference is stored, users who once chose a sound (the sound-selected flag) get the
     * legacy constant and everyone else gets the default constant.
     */
    fun getSoundPreference(sharedPreferences: SharedPreferences): Int {
        return sharedPreferences.getInt("PREF_ITEM_SOUND_PREFERENCES", if (isSoundSelected(sharedPreferences)) Constants.SOUND_PREF_ITEM_LEGACY else Constants.SOUND_PREF_ITEM_DEFAULT )
    }

    /**
     * Defaults to sound_1 when nothing is stored.
     */
    fun getSoundFileName(sharedPreferences: SharedPreferences): String? {
        return sharedPreferences.getString("PREF_ITEM_SELECTED_SOUND_FILE", "sound_1")
    }

    fun isVibrationEnabled(prefs: SharedPreferences): Boolean {
        return prefs.getBoolean("PREF_ITEM_VIBRATION_ENABLED", true)
    }

    /**
     * Scoped per profile. With no stored value the main profile (empty name) is not muted (0),
     * while any named profile counts as muted until Long.MAX_VALUE.
     */
    fun getNotificationMuteUntil(prefs: SharedPreferences, profileName: String): Long {
        return prefs.getLong("PREF_ITEM_NOTIFICATION_MUTE_DURATION".environmentKey(profileName), if (profileName == "") 0L else Long.MAX_VALUE)
    }

    /**
     * Null preferences make this call and clearDeselectedCompetition no-ops. Clearing stores an
     * empty string rather than removing the key.
     */
    fun saveDeselectedCompetition(preferences: SharedPreferences?, competitionName: String, profileName: String) {
        preferences?.edit()?.putString("PREF_ITEM_CUP_DESELECTED".environmentKey(profileName), competitionName)
            ?.apply()
    }

    fun clearDeselectedCompetition(preferences: SharedPreferences?, profileName: String) {
        preferences?.edit()?.putString("PREF_ITEM_CUP_DESELECTED".environmentKey(profileName), "")?.apply()
    }

    /**
     * The default depends on the profile: true for the empty name, false for any named profile.
     */
    fun isNotificationEnabledForProfile(prefs: SharedPreferences, profileName: String = ""): Boolean = prefs.getBoolean("PREF_ITEM_NOTIFICATION_ENABLED".environmentKey(profileName), profileName == "")

    /**
     * Each character of the stored string becomes one integer entry, e.g. 101 gives [1,0,1]. A
     * non-digit character makes toInt throw NumberFormatException. With no stored value, disabled
     * notifications use 000 and give [0,0,0], while enabled notifications give an empty array.
     */
    fun loadPushTypeSettings(prefs: SharedPreferences, profileName: String = "", areNotificationsEnabled: Boolean = true): JsonArray {
        val key = "PREF_ITEM_NOTIFICATION_SETTINGS".environmentKey(profileName)
        val enabledString = prefs.getString(key, if (areNotificationsEnabled) "" else "000") ?: if (areNotificationsEnabled) "" else "000"

        val pushTypeSettings = JsonArray()
        // One entry per stored digit, all zero while notifications are disabled
        for ((_, enabled) in enabledString.withIndex()) {
            pushTypeSettings.add(if (areNotificationsEnabled) enabled.toString().toInt() else 0)
        }
        return pushTypeSettings
    }

    /**
     * Without a stored choice, API 29 and above follow the system theme and older versions default
     * to light mode.
     */
    fun getDarkModePreference(prefs: SharedPreferences): Int {
        return prefs.getInt("PREF_ITEM_DARK_MODE", if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM else AppCompatDelegate.MODE_NIGHT_NO)
    }

    /**
     * getIdentifier returns 0 for an unknown name and getString(0) then throws, so a missing
     * resource, or any other failure, yields an empty string.
     */
    fun getStringByName(setting: String, resources: Resources, packageName: String): String {
        return try {
            val id = resources.getIdentifier(
                setting,
                "string",
                packageName
            )
            resources.getString(id)
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Moves the value into the zone of DateTime.now(), Joda's current default zone; the instant
     * itself stays the same.
     */
    fun DateTime.toLocalTime(): DateTime =
        this.withZone(DateTime.now().zone)

    /**
     * nowSeconds is the current epoch second minus the device's present UTC offset, e.g. 7200 less
     * at UTC+2. Every cup timestamp below is compared against that shifted value.
     */
    fun getCupCountdownText(cupDeepLink: CupDeepLink, resources: Resources, packageName: String): String {
        val defaultZone = Calendar.getInstance().timeZone
        val offset = defaultZone.getOffset(System.currentTimeMillis()) / 1000
        val nowSeconds = currentTimeSeconds() - offset

        // Before the start, days round up: 90000 s is 1.04 days, which ceils to 2 and is formatted
        // into x_days_left. Any gap of up to one full day gives one_day_left.
        if (cupDeepLink.compStart > nowSeconds) {
            val timeDiff = cupDeepLink.compStart - nowSeconds
            val timeLeft = ceil((timeDiff / 60f / 60f / 24)).toInt()
            return if (timeLeft == 0 || timeLeft == 1) {
                getStringByName("one_day_left", resources, packageName)
            } else {
                // x_days_left must hold one integer placeholder; String.format fills it using the
                // default locale.
                val stringForDays = getStringByName("x_days_left", resources, packageName)
                String.format(stringForDays, timeLeft)
            }
        }

        // Ranges are inclusive and tried in order, so a time exactly on a boundary such as
        // finalSixteen gets the earlier phase. A thirdPlace of 0 or less means no third-place
        // round, so the semi-final lasts until final. Only times strictly after final show the
        // final label. Times after compStart but before groupPhase give an empty string.
        val remainingTimeText = when {
            nowSeconds in cupDeepLink.groupPhase..cupDeepLink.finalSixteen -> {
                getStringByName("table_header_group_phase", resources, packageName)
            }
            nowSeconds in cupDeepLink.finalSixteen..cupDeepLink.quarterFinal -> {
                getStringByName("round_item_final_of_16", resources, packageName)
            }
            nowSeconds in cupDeepLink.quarterFinal..cupDeepLink.semiFinal -> {
                getStringByName("round_item_quarter_final", resources, packageName)
            }
            nowSeconds in cupDeepLink.semiFinal..cupDeepLink.thirdPlace && cupDeepLink.thirdPlace > 0 -> {
                getStringByName("round_item_semi_final", resources, packageName)
            }
            cupDeepLink.thirdPlace <= 0 && nowSeconds in cupDeepLink.semiFinal..cupDeepLink.final -> {
                getStringByName("round_item_semi_final", resources, packageName)
            }

            cupDeepLink.thirdPlace > 0 && nowSeconds in cupDeepLink.thirdPlace..cupDeepLink.final -> {
                getStringByName("round_item_3rd_place_playoff", resources, packageName)
            }
            nowSeconds > cupDeepLink.final -> {
                getStringByName("round_item_final", resources, packageName)
            }
            else -> ""
        }

        return remainingTimeText
    }

    // Check the connection type here
    fun getConnectionType(context: Context): String {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // From API 23, transports are tested in the listed order, so a network with both Wi-Fi and
        // VPN transports reports Wi-Fi. Older versions switch on the NetworkInfo type.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val network = cm.activeNetwork ?: return "No active network"
            val capabilities = cm.getNetworkCapabilities(network)
            when {
                capabilities == null -> "No active network"
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "Wi-Fi"
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "Data"
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) -> "Bluetooth"
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "Ethernet"
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> "VPN"
                // Reached only when none of the listed transports matched, so a Wi-Fi network
                // without internet still reports Wi-Fi.
                !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) -> "Network has no internet connection"
                else -> "Unknown connection"
            }
        } else {
            when (cm.activeNetworkInfo?.type) {
                ConnectivityManager.TYPE_WIFI -> "Wi-Fi"
                ConnectivityManager.TYPE_MOBILE -> "Data"
                ConnectivityManager.TYPE_ETHERNET -> "Ethernet"
                ConnectivityManager.TYPE_BLUETOOTH -> "Bluetooth"
                ConnectivityManager.TYPE_VPN -> "VPN"
                else -> when (cm.activeNetworkInfo?.isAvailable == true) {
                    false -> "Network has no internet connection"
                    true -> "Unknown connection"
                }
            }
        }
    }

    /**
     * Empty or null-free empty strings fail at once; any other string must fully match the
     * platform email pattern.
     */
    fun String.isValidEmail(): Boolean {
        return if (TextUtils.isEmpty(this))
            false
        else Patterns.EMAIL_ADDRESS.matcher(this).matches()
    }

    /**
     * Resolves which activity handles the HOME intent, i.e. the default launcher, and compares its
     * package to one fixed launcher package. A null result or any exception gives false.
     */
    fun isHuaweiLauncher(context: Context): Boolean {
        try {
            val intent = Intent(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_HOME)
            val res: ResolveInfo? =
                context.packageManager.resolveActivity(intent, 0)

            return res?.activityInfo?.packageName == "com.huawei.android.launcher"
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    /**
     * Counts an app as installed only if it has a launch intent, so an installed app with no
     * launcher activity reads as absent.
     */
    fun isAppInstalled(context: Context, packageName: String): Boolean {
        return try {
            context.packageManager.getLaunchIntentForPackage(packageName) != null
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Offline means there is no active network or the active one is not connected.
     */
    fun isOffline(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = cm.activeNetworkInfo
        return networkInfo == null || !networkInfo.isConnected
    }

    /**
     * Undoes gzip-then-Base64: decodes the Base64, inflates the GZIP data and reads the whole text
     * as UTF-8. Invalid Base64 throws IllegalArgumentException and non-GZIP bytes throw
     * IOException. use closes the whole reader chain.
     */
    fun decodeCompressed(string: String): String {
        val bytes = Base64.decode(string, Base64.DEFAULT)
        val reader = InputStreamReader(GZIPInputStream(ByteArrayInputStream(bytes)), "UTF-8")
        return reader.buffered().use { it.readText() }
    }

    fun openApp(context: Context, packageName: String) {
        try {
            val launchIntent = context.packageManager.getLaunchIntentForPackage(packageName)
            context.startActivity(launchIntent ?: Intent(Intent.ACTION_VIEW, "market://details?id=$packageName".toUri()))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * First targets the social app's own package. If no activity accepts that, the same URL opens
     * in whatever handles it. The bounce event is logged in finally, so it is recorded even when a
     * start fails, and an exception from the fallback start still propagates.
     */
    fun openTwitter(context: Context, remoteConfigService: RemoteConfig, analytics: AnalyticsTracker) {
        val twitterUri = remoteConfigService.getString("social_twitter_url").toUri()

        val twitterIntent = Intent(Intent.ACTION_VIEW, twitterUri).apply {
            setPackage("com.twitter.android")
        }
        try {
            context.startActivity(twitterIntent)
        } catch (e: ActivityNotFoundException) {
            context.startActivity(Intent(Intent.ACTION_VIEW, twitterUri))
        } finally {
            analytics.logBounceApp("open_twitter")
        }
    }

    /**
     * Follows the same pattern as openTwitter, with its own URL key, package and event name.
     */
    fun openInstagram(context: Context, remoteConfigService: RemoteConfig, analytics: AnalyticsTracker) {
        val instagramUri = remoteConfigService.getString("social_instagram_url").toUri()

        val instagramIntent = Intent(Intent.ACTION_VIEW, instagramUri).apply {
            setPackage("com.instagram.android")
        }
        try {
            context.startActivity(instagramIntent)
        } catch (e: ActivityNotFoundException) {
            context.startActivity(Intent(Intent.ACTION_VIEW, instagramUri))
        } finally {
            analytics.logBounceApp("open_instagram")
        }
    }

    fun openFacebook(context: Context, remoteConfigService: RemoteConfig, analytics: AnalyticsTracker) {
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, "fb://page/${remoteConfigService.getString("social_facebook_profile")}".toUri()))
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            context.startActivity(Intent(Intent.ACTION_VIEW, remoteConfigService.getString("social_facebook_url").toUri()))
        } finally {
            analytics.logBounceApp("open_facebook")
        }
    }

    fun openFaq(context: Context, remoteConfigService: RemoteConfig, analytics: AnalyticsTracker) {
        // Logs before starting the activity, so the event is recorded even if startActivity
        // throws, which is not caught here.
        analytics.logBounceApp("open_faq")

        context.startActivity(
            Intent(Intent.ACTION_VIEW, remoteConfigService.getString("faq_url").toUri())
        )
    }

    /** Shares the app's store page through the system chooser. */
    fun share(context: Context, remoteConfigService: RemoteConfig, analytics: AnalyticsTracker) {
        // Logs first. The chooser gets FLAG_ACTIVITY_NEW_TASK so that a non-activity context can
        // start it.
        analytics.logBounceApp("share_app")
        val text = "https://play.google.com/store/apps/details?id=${context.packageName}"
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /**
     * Opens the store page for this app's own package.
     */
    fun rate(context: Context, remoteConfigService: RemoteConfig, analytics: AnalyticsTracker) =
        openPlayStore(context, context.packageName, analytics)

    /** Feedback goes through the FAQ page (faq_url). */
    fun sendFeedback(context: Context, remoteConfigService: RemoteConfig, analytics: AnalyticsTracker) =
        openFaq(context, remoteConfigService, analytics)

    /** Contact is the app's social page (social_facebook_*). */
    fun contact(context: Context, remoteConfigService: RemoteConfig, analytics: AnalyticsTracker) =
        openFacebook(context, remoteConfigService, analytics)

    fun openPlayStore(context: Context, packageName: String, analytics: AnalyticsTracker?) {
        // NO_HISTORY keeps the store activity out of the back stack once the user leaves it.
        // MULTIPLE_TASK is set alongside it.
        val marketIntent = Intent(Intent.ACTION_VIEW, "market://details?id=$packageName".toUri())
            .addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY or
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK
            )
        try {
            context.startActivity(marketIntent)
        } catch (e: Exception) {
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    "http://play.google.com/store/apps/details?id=$packageName".toUri()
                )
            )
        } finally {
            // analytics may be null, in which case nothing is logged.
            analytics?.logBounceApp("open_store")
        }
    }
}

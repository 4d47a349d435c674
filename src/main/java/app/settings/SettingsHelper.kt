/*
 * Gathers helpers that read or write SharedPreferences keys passed in by the caller, plus clock,
 * network, device and intent utilities. Install age comes from the "userHasAppSince" seconds
 * timestamp and the use count from "useCount", and both feed the engagement check and the push
 * payload. buildPushPayload is the main consumer. It pulls the token, user id, sound, onboarding
 * and notification values from the other getters, adds premium, theme, permission and consent
 * state from injected collaborators, and puts them into one JsonObject. Profile-scoped values go
 * through ProfileKeys.forProfile with a profile name, so reads and writes must use the same
 * profile name. The helpers that launch other apps or links fall back to a second intent when the
 * first has no handler.
 */
package app.settings

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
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

import com.belderex.core.AnalyticsTracker as Analytics

import com.belderex.core.PremiumManager
import billing.PurchaselyManager

import app.repository.ConsentManager
import app.config.ProfileKeys
import app.config.ThemeManager
import com.belderex.Constants

import com.belderex.core.AccessibilityService
import com.belderex.core.AppUrls
import com.belderex.core.NotificationPermissionManager
import com.belderex.core.RemoteConfig
import com.belderex.core.ThemeUtils
import com.belderex.core.base.remote.CupDeepLink

import com.google.firebase.crashlytics.FirebaseCrashlytics

import org.joda.time.DateTime

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject

import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.InputStreamReader
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.zip.GZIPInputStream

import kotlin.math.ceil

/**
 * Suppresses the lint missing-permission check for the whole object, which covers the
 * ConnectivityManager queries below.
 */
@SuppressLint("MissingPermission")
object SettingsHelper {

    /** The form callers reach the object through. */
    val instance: SettingsHelper get() = this

    /**
     * Integer division truncates, so 1999 ms past a second counts as 1 second. Every day count and
     * timestamp calculation here uses this seconds clock.
     */
    val nowSeconds: Long get() = System.currentTimeMillis() / 1000
    /**
     * The getter is renamed for the JVM because its default name, getVersionCode, would clash with
     * the explicit getVersionCode() function below.
     */
    @get:JvmName("versionCode")
    val versionCode: Long get() = 202310250L
    fun getVersionCode() = versionCode
    val versionName: String get() = "6.5.7"
    /**
     * Re-expresses the same instant in the device's current default zone, taken from
     * DateTime.now(). The point in time does not change, only the zone fields do.
     */
    val DateTime.toLocalZone: DateTime get() = this.withZone(DateTime.now().zone)

    /**
     * Truncates milliseconds toward zero, so 1500 ms past a second yields that second.
     */
    fun DateTime.toEpochSeconds(): Long = this.toInstant().millis / 1000

    /**
     * An empty string returns false without running the platform email pattern. Otherwise the
     * whole string must match, not just a part of it.
     */
    fun String.isValidEmail(): Boolean {
        return if (TextUtils.isEmpty(this)) {
            false
        } else {
            Patterns.EMAIL_ADDRESS.matcher(this).matches()
        }
    }

    /**
     * Resolves which activity handles the HOME intent and compares its package with the fixed
     * launcher package. A null resolution or any thrown exception yields false.
     */
    fun isHuaweiLauncher(context: Context): Boolean {
        return try {
            val intent = Intent(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_HOME)
            val resolveInfo = context.packageManager.resolveActivity(intent, 0)
            val currentHomePackage = resolveInfo?.activityInfo?.packageName
            currentHomePackage == "com.huawei.android.launcher"
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * No active network gives null, which counts as offline, as does a network that reports it is
     * not connected.
     */
    fun isOffline(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val isConnected = cm.activeNetworkInfo
        return isConnected?.isConnected != true
    }

    fun isNotEngaged(sharedPrefs: SharedPreferences): Boolean = !isEngagedUser(sharedPrefs)

    /**
     * Both conditions must hold: at least 3 whole days since install and a use count of 4 or more.
     * The days come from the stored variant, which defaults to 0 when "userHasAppSince" is
     * missing. A missing key therefore counts days from the epoch, and the day test passes.
     */
    fun isEngagedUser(sharedPrefs: SharedPreferences): Boolean = getDaysSinceInstallStored(sharedPrefs) >= 3 && getUseCount(sharedPrefs) > 3

    /**
     * A missing "userHasAppSince" defaults to the current time, so this returns 0 days rather than
     * a count from the epoch.
     */
    fun getDaysSinceInstall(sharedPrefs: SharedPreferences): Int {
        val userHasAppSince = sharedPrefs.getLong("userHasAppSince", nowSeconds)
        return daysSince(userHasAppSince)
    }

    fun getDaysSinceInstallStored(sharedPrefs: SharedPreferences): Int {
        val userHasAppSince = sharedPrefs.getLong("userHasAppSince", 0)
        return daysSince(userHasAppSince)
    }

    /**
     * Counts whole 86400-second periods by integer division, dropping the remainder: a difference
     * of 172799 seconds gives 1. A future timestamp gives zero or a negative count.
     */
    fun daysSince(timestampSeconds: Long): Int {

        val nowDate = nowSeconds
        val diff = nowDate - timestampSeconds
        val diffDays = (diff / 60 / 60 / 24)

        return diffDays.toInt()
    }

    /**
     * Starts from the truncated 24-hour count and adds one day when the current hour of day is
     * earlier than the timestamp's hour, meaning a midnight fell in the leftover time. Example:
     * stored at 22:00 and now 08:00 the next day, the 10-hour difference gives a base of 0, and 8
     * < 22 adds 1, for a result of 1. Only hours are compared, so 22:10 to 22:50 on a later day
     * adds nothing.
     */
    fun daysSinceCalendar(timestampSeconds: Long): Int {

        val nowDate = nowSeconds

        val diff: Double = (nowDate - timestampSeconds).toDouble()
        val diffDays = (diff / 60 / 60 / 24)
        val now = Date(nowDate * 1000)
        val then = Date(timestampSeconds * 1000)

        val calendarNow = Calendar.getInstance(TimeZone.getDefault())
        calendarNow.time = now

        val calendarThen = Calendar.getInstance(TimeZone.getDefault())
        calendarThen.time = then

        val nowHourOfDay = calendarNow[Calendar.HOUR_OF_DAY]
        val thenHourOfDay = calendarThen[Calendar.HOUR_OF_DAY]
        val addDay = (nowHourOfDay < thenHourOfDay)

        if(addDay) return diffDays.toInt() + 1

        return diffDays.toInt()
    }

    /**
     * Uses the same default as getDaysSinceInstall: a missing timestamp reads as now, giving 0
     * days.
     */
    fun getCalendarDaysSinceInstall(sharedPrefs: SharedPreferences): Int {
        val userHasAppSince = sharedPrefs.getLong("userHasAppSince", nowSeconds)
        return daysSinceCalendar(userHasAppSince)
    }



    /**
     * The stored key comes from ProfileKeys.forProfile with the profile name. Nothing stored for
     * that profile returns 0.
     */
    fun getFavoriteTeamId(prefs: SharedPreferences, profileName: String): Int {
        val key = ProfileKeys.forProfile("favorite_team_id", profileName)
        return prefs.getInt(key, 0)
    }

    fun setFavoriteTeamId(prefs: SharedPreferences, id: Int, profileName: String) {
        val key = ProfileKeys.forProfile("favorite_team_id", profileName)
        prefs.edit().putInt(key, id).apply()
    }

    /**
     * A null string from preferences collapses to an empty string, as it does for the bounce
     * screen name below.
     */
    fun getOnboardingId(prefs: SharedPreferences, profileName: String): String =
        prefs.getString(ProfileKeys.forProfile("onboarding_id", profileName), "") ?: ""

    fun setOnboardingId(prefs: SharedPreferences, onboardingId: String, profileName: String) {
        prefs.edit().putString(ProfileKeys.forProfile("onboarding_id", profileName), onboardingId).apply()
    }

    fun getOnboardingBounceScreenName(prefs: SharedPreferences, profileName: String): String =
        prefs.getString(ProfileKeys.forProfile("onboarding_bounce_screen_name", profileName), "") ?: ""

    fun setOnboardingBounceScreenName(prefs: SharedPreferences, onboardingIdBounceScreenName: String, profileName: String) {
        prefs.edit().putString(ProfileKeys.forProfile("onboarding_bounce_screen_name", profileName), onboardingIdBounceScreenName).apply()
    }

    fun getOnboardingPagesTotal(prefs: SharedPreferences, profileName: String): Int =
        prefs.getInt(ProfileKeys.forProfile("onboarding_pages_total", profileName), 0)

    fun setOnboardingPagesTotal(prefs: SharedPreferences, v: Int, profileName: String) {
        prefs.edit().putInt(ProfileKeys.forProfile("onboarding_pages_total", profileName), v).apply()
    }

    /**
     * These onboarding counters and timestamps default to 0 and are sent unchanged in the push
     * payload.
     */
    fun getOnboardingPagesCompleted(prefs: SharedPreferences, profileName: String): Int =
        prefs.getInt(ProfileKeys.forProfile("onboarding_pages_completed", profileName), 0)

    fun setOnboardingPagesCompleted(prefs: SharedPreferences, v: Int, profileName: String) {
        prefs.edit().putInt(ProfileKeys.forProfile("onboarding_pages_completed", profileName), v).apply()
    }

    fun getOnboardingStartedAt(prefs: SharedPreferences, profileName: String): Int =
        prefs.getInt(ProfileKeys.forProfile("onboarding_started_at", profileName), 0)

    fun setOnboardingStartedAt(prefs: SharedPreferences, v: Int, profileName: String) {
        prefs.edit().putInt(ProfileKeys.forProfile("onboarding_started_at", profileName), v).apply()
    }

    fun getOnboardingCompletedAt(prefs: SharedPreferences, profileName: String): Int =
        prefs.getInt(ProfileKeys.forProfile("onboarding_completed_at", profileName), 0)

    fun setOnboardingCompletedAt(prefs: SharedPreferences, v: Int, profileName: String) {
        prefs.edit().putInt(ProfileKeys.forProfile("onboarding_completed_at", profileName), v).apply()
    }


    /**
     * Debug flags default to false; of these, only the all-teams flag is scoped per profile.
     */
    fun isTestEnvironment(prefs: SharedPreferences): Boolean =
        prefs.getBoolean("DEBUG_TEST_ENVIRONMENT", false)

    fun isAllTeamsDebugActive(prefs: SharedPreferences, profileName: String): Boolean =
        prefs.getBoolean(ProfileKeys.forProfile("DEBUG_KEY_ACTIVATE_ALL_TEAMS", profileName), false)

    fun isTestPushesActive(prefs: SharedPreferences): Boolean =
        prefs.getBoolean("DEBUG_KEY_ACTIVATE_TEST_PUSHES", false)

    /**
     * The popup, vibration and sound switches default to true, so an untouched install has them
     * on.
     */
    fun isPopupNotificationEnabled(prefs: SharedPreferences): Boolean =
        prefs.getBoolean("PREF_ITEM_POPUP_NOTIFICATION", true)

    fun isVibrationEnabled(prefs: SharedPreferences): Boolean =
        prefs.getBoolean("PREF_ITEM_VIBRATION_ENABLED", true)

    fun isSoundEnabled(prefs: SharedPreferences): Boolean =
        prefs.getBoolean("PREF_ITEM_SOUND_IS_ENABLED", true)
    fun setSoundEnabled(prefs: SharedPreferences, value: Boolean) =
        prefs.edit().putBoolean("PREF_ITEM_SOUND_IS_ENABLED", value).apply()

    /**
     * With no stored value, the default depends on the profile: the empty profile name gives 0 and
     * any other name gives Long.MAX_VALUE. The value is sent as pause_notifications_until in the
     * push payload.
     */
    fun getPauseNotificationsUntil(prefs: SharedPreferences, profileName: String): Long {
        val default = if (profileName == "") 0L else Long.MAX_VALUE
        return prefs.getLong(ProfileKeys.forProfile("PREF_ITEM_NOTIFICATION_MUTE_DURATION", profileName), default)
    }

    /**
     * The fallback depends on the legacy selection flag. When
     * PREF_ITEM_NOTIFICATION_SOUND_SELECTED is true, an unset preference reads as
     * Constants.SOUND_PREF_ITEM_LEGACY; otherwise it reads as Constants.SOUND_PREF_ITEM_DEFAULT. A
     * stored value always wins.
     */
    fun getSoundPreference(sharedPreferences: SharedPreferences): Int {
        val defaultSoundPreference =
            if (isNotificationSoundSelected(prefs = sharedPreferences)) Constants.SOUND_PREF_ITEM_LEGACY
            else Constants.SOUND_PREF_ITEM_DEFAULT
        return sharedPreferences.getInt("PREF_ITEM_SOUND_PREFERENCES", defaultSoundPreference)
    }

    fun setSoundPreference(prefs: SharedPreferences, v: Int) =
        prefs.edit().putInt("PREF_ITEM_SOUND_PREFERENCES", v).apply()

    fun isNotificationSoundSelected(prefs: SharedPreferences): Boolean {
        return prefs.getBoolean("PREF_ITEM_NOTIFICATION_SOUND_SELECTED", false)
    }

    fun setSoundNotificationSelected(prefs: SharedPreferences, value: Boolean) {
        prefs.edit().putBoolean("PREF_ITEM_NOTIFICATION_SOUND_SELECTED", value).apply()
    }

    /**
     * Returns "sound_1" only when the key is absent. A stored empty string comes back as empty.
     */
    fun getSelectedSoundFile(sharedPreferences: SharedPreferences): String? {
        return sharedPreferences.getString("PREF_ITEM_SELECTED_SOUND_FILE", "sound_1")
    }

    fun getNotificationSoundUri(sharedPreferences: SharedPreferences, packageName: String): Uri {
        val mSelectedSoundFile = getSelectedSoundFile(sharedPreferences)
        return if (mSelectedSoundFile.isNullOrEmpty()) {
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        } else {
            Uri.parse("android.resource://$packageName/raw/$mSelectedSoundFile")
        }
    }

    /**
     * The first call generates a random UUID and stores it, and later calls return the stored
     * value, so the id stays fixed for the life of these preferences. apply() updates the
     * in-memory preferences at once, so a second call right after sees the same id.
     */
    fun getOrCreateUserId(prefs: SharedPreferences): String {
        val uniqueIDKey = "uniqueUserId"
        return if(prefs.contains(uniqueIDKey)) {
            prefs.getString(uniqueIDKey, "")!!
        } else {
            val uniqueID = UUID.randomUUID().toString()
            prefs.edit().putString(uniqueIDKey, uniqueID).apply()
            uniqueID
        }
    }

    /**
     * Falls back to "ID_" followed by the user id when no device token is stored. Building that
     * fallback may itself create and store the user id.
     */
    fun getPushToken(prefs: SharedPreferences): String=
        if (prefs.contains("notificationDeviceToken")) {
            prefs.getString("notificationDeviceToken", "ID_" + getOrCreateUserId(prefs))!!
        } else {
            "ID_" + getOrCreateUserId(prefs)
        }

    fun isNotificationEnabled(prefs: SharedPreferences): Boolean =
        prefs.getBoolean("PREF_ITEM_NOTIFICATION_ENABLED", true)

    fun setNotificationDeviceToken(prefs: SharedPreferences, token: String) {
        prefs.edit().putString("notificationDeviceToken", token).apply()
    }

    /**
     * Defaults to true and is read only to fill push_news in the payload.
     */
    private fun isNewsPushEnabled(prefs: SharedPreferences): Boolean =
        prefs.getBoolean("PREF_ITEM_NOTIFICATION_NEWS_ENABLED", true)

    /**
     * The default depends on the profile: true for the empty profile name and false for any named
     * profile, so a named profile starts with notifications off.
     */
    fun isNotificationEnabledFor(prefs: SharedPreferences, profileName: String = ""): Boolean =
        prefs.getBoolean(ProfileKeys.forProfile("PREF_ITEM_NOTIFICATION_ENABLED", profileName), profileName == "")

    /**
     * Turns the stored string into one number per character: "102" becomes [1, 0, 2], and a
     * missing or empty value becomes an empty array. Any character that is not a decimal digit
     * makes toInt throw NumberFormatException.
     */
    fun getNotificationSettings(prefs: SharedPreferences, profileName: String): JsonArray {
        val notificationSettings = prefs.getString(
            ProfileKeys.forProfile("PREF_ITEM_NOTIFICATION_SETTINGS", profileName), "",
        ) ?: ""
        val settingsArray = JsonArray()
        for ((index, character) in notificationSettings.withIndex()) settingsArray.add(character.toString().toInt())
        return settingsArray
    }

    /**
     * A null preferences object makes this a no-op through the safe calls.
     */
    fun saveDeselectedCup(preferences: SharedPreferences?, competitionName: String, profileName: String) {
        preferences?.edit()?.putString(ProfileKeys.forProfile("PREF_ITEM_CUP_DESELECTED", profileName), competitionName)
            ?.apply()
    }

    /**
     * Clearing stores an empty string rather than removing the key.
     */
    fun clearDeselectedCup(preferences: SharedPreferences?, profileName: String) {
        preferences?.edit()?.putString(ProfileKeys.forProfile("PREF_ITEM_CUP_DESELECTED", profileName), "")?.apply()
    }


    /**
     * getIdentifier returns 0 for an unknown name and getString(0) throws. An unknown setting name
     * therefore yields an empty string instead of an exception.
     */
    fun getLocalizedString(setting: String, resources: Resources, packageName: String): String {
        return try {
            val resId = resources.getIdentifier(setting, "string", packageName)
            resources.getString(resId)
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Picks a label from the cup phase timestamps. now is shifted by the device's current UTC
     * offset: at UTC+2 the offset is 7200, so now moves two hours back. Before the start, days
     * left are rounded up: 90000 seconds left is about 1.04 days, which becomes 2 and uses
     * x_days_left, while 86400 seconds or less gives one_day_left. Branches are tested in order,
     * so on a shared boundary the earlier round wins.
     */
    fun getCupRoundLabel(cupDeepLink: CupDeepLink, resources: Resources, packageName: String): String {
        val compOffset: Int = Calendar.getInstance().timeZone.getOffset(System.currentTimeMillis()) / 1000
        val now = nowSeconds - compOffset
        val cupStartDate = cupDeepLink.compStart
        return when {
            cupStartDate > now -> {
                val daysLeft = ceil(
                    (cupDeepLink.compStart - now).toFloat() / 60 / 60 / 24
                ).toInt()
                if (daysLeft == 0 || daysLeft == 1) {
                    getLocalizedString("one_day_left", resources, packageName)
                } else {
                    String.format(getLocalizedString("x_days_left", resources, packageName), daysLeft)
                }
            }
            now <= cupDeepLink.finalSixteen && cupDeepLink.groupPhase <= now ->
                getLocalizedString("table_header_group_phase", resources, packageName)
            now <= cupDeepLink.quarterFinal && cupDeepLink.finalSixteen <= now ->
                getLocalizedString("round_item_final_of_16", resources, packageName)
            now <= cupDeepLink.semiFinal && cupDeepLink.quarterFinal <= now ->
                getLocalizedString("round_item_quarter_final", resources, packageName)
            // When thirdPlace is 0 or less there is no playoff, and the semi-final window runs up
            // to the final. Otherwise the window ends at thirdPlace, and the playoff window
            // follows up to the final.
            now <= cupDeepLink.final && cupDeepLink.thirdPlace <= 0 && cupDeepLink.semiFinal <= now ||
            now <= cupDeepLink.thirdPlace && cupDeepLink.thirdPlace > 0  && cupDeepLink.semiFinal <= now ->
                getLocalizedString("round_item_semi_final", resources, packageName)
            now <= cupDeepLink.final && cupDeepLink.thirdPlace > 0 && cupDeepLink.thirdPlace <= now ->
                getLocalizedString("round_item_3rd_place_playoff", resources, packageName)
            // Any time after the final keeps showing the final label. A gap not covered by the
            // windows above, such as between the start and the group phase, yields an empty
            // string.
            now > cupDeepLink.final -> getLocalizedString("round_item_final", resources, packageName)
            else -> ""
        }
    }

    /**
     * Reads the secure bluetooth_name setting first, then the global device_name setting. Read
     * failures are reported to Crashlytics and treated as empty, and a blank result becomes the
     * literal "ta_undefined".
     */
    fun Context.getBluetoothDeviceName(): String {
        var deviceName = ""
        try {
            deviceName = Settings.Secure.getString(contentResolver, "bluetooth_name") ?: ""
        } catch (ex: Exception) {
            FirebaseCrashlytics.getInstance().recordException(ex)
            deviceName = ""
        }
        // fall back to the global device name when no bluetooth name is set
        if (deviceName.isEmpty()) {
            var globalDeviceName = ""
            try {
                globalDeviceName = Settings.Global.getString(contentResolver, "device_name") ?: globalDeviceName
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
            deviceName = globalDeviceName
        }
        return if (deviceName.isBlank()) "ta_undefined" else deviceName
    }

    /**
     * The flag in the separate "ta4PrefFile" preferences is checked first and short-circuits.
     * Otherwise the device name must contain "[TA]". "ta_undefined" does not contain it, so a
     * device with no name is not matched.
     */
    fun Context.isTaDevice(): Boolean {
        val isTaThroughAdjust = getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE)
            .getBoolean("isTADevice", false)
        if (isTaThroughAdjust) return true

        val deviceName = getBluetoothDeviceName()
        return deviceName.contains("[TA]")
    }

    /**
     * Collects every value into body and then copies each entry into result in the same order.
     * Gson's JsonObject keeps insertion order, so keys appear in the order they are added here.
     * Optional keys such as device_name, external_device_id, purchase_token, premium_product_id
     * and last_pushes_android are left out rather than sent empty.
     */
    fun buildPushPayload(
        prefs: SharedPreferences,
        premiumManager: PremiumManager,
        purchaselyManager: PurchaselyManager,
        themeRepository: ThemeManager,
        permissionManager: NotificationPermissionManager,
        accessibilityService: AccessibilityService,
        consentManager: ConsentManager,
        settingsJSON: JsonObject,
        locale: Locale,
        context: Context,
        externalDeviceId: String,
        profileName: String = "",
        lastPushes: List<String>?,
    ): JsonObject {
        val result = JsonObject()
        // Reads the permission flow's current value once. The payload therefore reflects the
        // system permission at build time, independent of the stored notification switch.
        val notificationEnabled = permissionManager.permissionFlow.value
        val body = JsonObject()

        body.addProperty("token", getPushToken(prefs))
        body.add("push_type_settings", getNotificationSettings(prefs, profileName))
        body.add("settings", settingsJSON)
        body.addProperty("type", 1)
        body.addProperty("lng", getLanguageCode(locale))
        body.addProperty("notification_enabled", notificationEnabled)
        body.addProperty("push_news", isNewsPushEnabled(prefs))
        // The device name is sent only for devices that isTaDevice matches.
        if (context.isTaDevice()) body.addProperty("device_name", context.getBluetoothDeviceName())
        body.addProperty("app_version", versionName)
        body.addProperty("os", getOsVersion())
        body.addProperty("device", getDeviceModel())
        body.addProperty("is_tablet", isTablet(prefs))
        body.addProperty("has_watch", false)
        body.addProperty("app_starts", getUseCount(prefs))
        // hide_ads_until and premium_until carry the same expiry value.
        body.addProperty("hide_ads_until", premiumExpiry(premiumManager))
        // The three named constants map to fixed labels. Any other value, including the legacy
        // one, sends the selected sound file name, which may be null.
        val sound = when (getSoundPreference(prefs)) {
            Constants.SOUND_PREF_ITEM_DEFAULT -> "default"
            Constants.SOUND_PREF_ITEM_SYSTEM -> "system"
            Constants.SOUND_PREF_NO_SOUND -> "mute"
            else -> getSelectedSoundFile(prefs)
        }
        body.addProperty("sound", sound)
        body.addProperty("country", getCountryCode(locale))
        body.addProperty("user_id", getOrCreateUserId(prefs))
        if (externalDeviceId.isNotBlank())  body.addProperty("external_device_id", externalDeviceId)
        body.addProperty("classic_layout", false)
        body.addProperty("premium_until", premiumExpiry(premiumManager))
        body.addProperty("did_migrate_to_purchasely", purchaselyManager.didMigrate())
        body.addProperty("purchasely_device_id", purchaselyManager.deviceId())
        // The team id is sent only when the user is premium and the theme both shows and has a
        // team; otherwise 0 is sent.
        body.addProperty("premium_team_id", if (premiumManager.isPremium() && themeRepository.isShowTeam() && themeRepository.hasTeam()) themeRepository.getTeamId() else 0)
        premiumManager.purchaseToken().takeIf { it.isNotBlank() }?.let { body.addProperty("purchase_token", it) }
        premiumManager.productId().takeIf { it.isNotBlank() }?.let { body.addProperty("premium_product_id", it) }
        body.addProperty("package_name", "com.example.scores")

        // Onboarding data
        body.addProperty("first_app_start_date", getFirstAppStartDate(prefs))
        body.addProperty("onboarding_id", getOnboardingId(prefs, profileName))
        body.addProperty("favorite_team_id", getFavoriteTeamId(prefs, profileName))
        body.addProperty(
            "onboarding_bounce_screen_name",
            getOnboardingBounceScreenName(prefs, profileName)
        )
        body.addProperty("onboarding_pages_total", getOnboardingPagesTotal(prefs, profileName))
        body.addProperty("onboarding_pages_completed", getOnboardingPagesCompleted(prefs, profileName))
        body.addProperty("onboarding_started_at", getOnboardingStartedAt(prefs, profileName))
        body.addProperty("onboarding_completed_at", getOnboardingCompletedAt(prefs, profileName))

        body.addProperty("app_ui_mode", ThemeUtils.darkModePreference(prefs))
        body.addProperty("pause_notifications_until", getPauseNotificationsUntil(prefs, profileName))

        // These four display and accessibility values are added only when the consent manager
        // reports consent for purpose 1.
        if (consentManager.hasConsentForPurpose(1)) {
            body.addProperty("display_zoom", ThemeUtils.densityScalePercent(context))
            body.addProperty("dynamic_text_size", ThemeUtils.fontScalePercent(context))
            body.addProperty("has_bold_text", ThemeUtils.isBoldTextEnabled(context))
            body.addProperty("system_ui_mode", accessibilityService.language)
        }
        body.addProperty("iabtcf_tcstring", consentManager.getTcString())
        body.addProperty("iabtcf_vendor_consents", consentManager.getVendorConsentsOrEmpty())
        // The publisher consent strings are sent as digit arrays through toCharCodes, which throws
        // if either string holds a non-digit character.
        body.add("iabtcf_publisher_consent", consentManager.publisherConsent().toCharCodes())
        body.add("iabtcf_publisher_legitimate_interests", consentManager.publisherLegitimateInterests().toCharCodes())
        if (lastPushes != null && lastPushes.isNotEmpty()) {
            body.add("last_pushes_android", Gson().toJsonTree(lastPushes))
        }

        // sent_at is in milliseconds, unlike the second-based timestamps elsewhere in the payload.
        body.addProperty("sent_at", System.currentTimeMillis())
        for (key in body.keySet().toList()) {
            result.add(key, body.get(key))
        }
        return result
    }

    /**
     * Lifetime premium reports a rolling expiry of now plus 31536000 seconds, which is 365 days,
     * recomputed on each call. Otherwise the manager's own premiumUntil value is used.
     */
    private fun premiumExpiry(premiumManager: PremiumManager): Long {
        return if (premiumManager.hasLifetimePremium()) System.currentTimeMillis() / 1000 + 31536000
        else premiumManager.premiumUntil()
    }

    /**
     * Narrows the stored seconds to Int, so the value survives unchanged only while it is at most
     * Int.MAX_VALUE. A missing key gives 0.
     */
    fun getFirstAppStartDate(prefs: SharedPreferences): Int {
        if (prefs.contains("userHasAppSince")) {
            val timeSinceInstallSeconds = prefs.getLong("userHasAppSince", 0)
            return timeSinceInstallSeconds.toInt()
        }
        return 0
    }

    /**
     * A missing "useCount" gives 0, so isEngagedUser fails until the count exceeds 3.
     */
    fun getUseCount(prefs: SharedPreferences): Int {
        if (prefs.contains("useCount")) {
            return prefs.getInt("useCount", 0)
        }
        return 0
    }

    private fun isTablet(prefs: SharedPreferences) = prefs.getBoolean("isTablet", false)

    fun getLanguageCode(locale: Locale): String {
        return locale.language
    }

    fun getCountryCode(locale: Locale): String {
        return locale.country
    }

    private fun getOsVersion(): String = Build.VERSION.RELEASE

    private fun getDeviceModel(): String = Build.MANUFACTURER + " " + Build.MODEL

    /**
     * With no stored choice, devices above Android 9 (P) default to following the system theme and
     * older ones default to light mode.
     */
    fun getDarkMode(prefs: SharedPreferences): Int {
        val initialValue = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM else AppCompatDelegate.MODE_NIGHT_NO
        return prefs.getInt("PREF_ITEM_DARK_MODE", initialValue)
    }

    fun normalizeCountry(country: String): String {
        // Any code not in AppUrls.getCountryCodes() collapses to "OTHER".
        return if (country in AppUrls.getCountryCodes()) country else "OTHER"
    }

    /**
     * From Android 6 (M) on, the active network's capabilities are checked and the first matching
     * transport in the listed order wins, so a network reporting both Wi-Fi and VPN returns
     * "Wi-Fi". A known network with internet capability but none of these transports returns
     * "Unknown connection".
     */
    @Suppress("DEPRECATION")
    fun getNetworkType(context: Context): String {
        var networkStatus = "Unknown connection"
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val activeNetwork = cm.activeNetwork
            if (activeNetwork != null) {
                val networkCapabilities = cm.getNetworkCapabilities(activeNetwork)
                if (networkCapabilities != null) {
                    return when {
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "Wi-Fi"
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "Data"
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) -> "Bluetooth"
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "Ethernet"
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> "VPN"
                        !networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) -> "Network has no internet connection"
                        else -> networkStatus
                    }
                }
            }
            // no active network, or no capabilities known for it
            networkStatus = "No active network"
        } else {
            // Older versions map the legacy network type. A null or unmatched type reports
            // "Unknown connection" if the network info says available, and the no-internet message
            // otherwise. A null network info also gives the no-internet message.
            networkStatus = when(cm.activeNetworkInfo?.type)  {
                ConnectivityManager.TYPE_WIFI -> "Wi-Fi"
                ConnectivityManager.TYPE_MOBILE -> "Data"
                ConnectivityManager.TYPE_BLUETOOTH -> "Bluetooth"
                ConnectivityManager.TYPE_ETHERNET -> "Ethernet"
                ConnectivityManager.TYPE_VPN -> "VPN"
                else -> if (cm.activeNetworkInfo?.isAvailable == true) networkStatus else "Network has no internet connection"
            }
        }
        return networkStatus
    }

    /**
     * A package counts as installed only if it has a launch intent, so installed packages without
     * a launcher activity also return false.
     */
    fun isAppInstalled(context: Context, packageName: String): Boolean {
        return try {
            val pm = context.packageManager
            pm.getLaunchIntentForPackage(packageName) != null
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Launches the package if it has a launch intent, and otherwise opens its store listing by
     * market URI. Any failure, such as no handler for the market scheme, is only printed.
     */
    fun openAppOrStore(context: Context, packageName: String) {
        try {
            val intent: Intent? = context.packageManager.getLaunchIntentForPackage(packageName)
            if (intent != null) {
                context.startActivity(intent)
            } else {
                val appStoreIntent = Intent(Intent.ACTION_VIEW, "market://details?id=$packageName".toUri())
                context.startActivity(appStoreIntent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * First tries the URL pinned to the Instagram package, and without that app reopens the same
     * URL with any handler. The event is logged in finally, so it is logged even when the fallback
     * also throws and the exception propagates.
     */
    fun openInstagram(context: Context, remoteConfigService: RemoteConfig, analytics: Analytics) {
        val uri = remoteConfigService.getString("social_instagram_url").toUri()
        val instagram = Intent(Intent.ACTION_VIEW, uri).apply {
            setPackage("com.instagram.android")
        }
        try {
            context.startActivity(instagram)
        }
        catch (e: ActivityNotFoundException) {
            context.startActivity(Intent(Intent.ACTION_VIEW, uri))
        }
        finally {
            analytics.logEvent("open_instagram")
        }
    }

    /**
     * Follows the same pattern as openInstagram, pinned to the Twitter package and logging
     * open_twitter.
     */
    fun openTwitter(context: Context, remoteConfigService: RemoteConfig, analytics: Analytics) {
        val uri = remoteConfigService.getString("social_twitter_url").toUri()
        val twitter = Intent(Intent.ACTION_VIEW, uri).apply {
            setPackage("com.twitter.android")
        }
        try {
            context.startActivity(twitter)
        }
        catch (e: ActivityNotFoundException) {
            context.startActivity(Intent(Intent.ACTION_VIEW, uri))
        }
        finally {
            analytics.logEvent("open_twitter")
        }
    }

    fun openFacebook(context: Context, remoteConfigService: RemoteConfig, analytics: Analytics) {
        try {
            context.startActivity(
                Intent(Intent.ACTION_VIEW, "fb://page/${remoteConfigService.getString("social_facebook_profile")}".toUri())
            )
        }
        catch (ex: ActivityNotFoundException) {
            ex.printStackTrace()
            context.startActivity(Intent(Intent.ACTION_VIEW, remoteConfigService.getString("social_facebook_url").toUri()))
        }
        finally {
            analytics.logEvent("open_facebook")
        }
    }

    /**
     * Falls back from the market scheme to the web listing on any exception, not only a missing
     * handler. analytics may be null, in which case nothing is logged.
     */
    fun openPlayStore(context: Context, packageName: String, analytics: Analytics?) {
        val uri = "market://details?id=$packageName".toUri()
        val marketIntent = Intent(Intent.ACTION_VIEW, uri)
            .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
        try {
            context.startActivity(marketIntent)
        }
        catch (e: Exception) {
            context.startActivity(
                Intent(Intent.ACTION_VIEW,
                    Uri.parse(
                        "http://play.google.com/store/apps/details?id="
                        + packageName)
                )
            )
        }
        finally {
            analytics?.logEvent("open_store")
        }
    }

    fun openFaq(context: Context, remoteConfigService: RemoteConfig, analytics: Analytics) {
        // The event is logged before launching, so it is recorded even if startActivity throws for
        // the FAQ URL.
        analytics.logEvent("open_faq")
        context.startActivity(
            Intent(Intent.ACTION_VIEW, remoteConfigService.getString("faq_url").toUri())
        )
    }

    /**
     * Decodes Base64, gunzips the bytes and reads them as UTF-8 text. Invalid Base64 throws
     * IllegalArgumentException, and bytes that are not gzip data throw an IOException from the
     * GZIPInputStream constructor. use closes the reader, which closes the streams beneath it.
     */
    fun decompressBase64(input: String): String {
        val decoded: ByteArray = Base64.decode(input, Base64.DEFAULT)
        var inputStream: GZIPInputStream? = null
        inputStream = GZIPInputStream(ByteArrayInputStream(decoded))
        val bf = BufferedReader(InputStreamReader(inputStream, "UTF-8"), 8192)
        return bf.use { it.readText() }
    }

    /**
     * Converts each character to its decimal digit value, so "101" becomes [1, 0, 1], and an empty
     * string gives an empty array. digitToInt throws IllegalArgumentException for any non-digit
     * character.
     */
    private fun String.toCharCodes(): JsonArray {
        val arr = JsonArray()
        for (c in this) arr.add(c.digitToInt())
        return arr
    }
}

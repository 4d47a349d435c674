/*
 * Keeps the app's settings in one shared instance. It builds the main and debug settings menus
 * from bundled JSON resources, keeping only entries that suit the device's API level and language.
 * It reads and writes values in a private SharedPreferences file, and keeps the favourite
 * competitions both in memory and as a comma-separated string. It stores each pushgroup's
 * notification flags as a string of digits. buildUserData and buildSettingsJson gather all of this
 * into JSON that NetworkingManager posts for settings sync and support requests. Call init first:
 * the menus and the favourites list stay empty or null until it runs.
 */
package com.belderex.utils.manager;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;

import com.belderex.BaseApplication;
import com.belderex.Config;
import com.belderex.Interfaces.SimpleLoadingCompletionHandler;
import com.belderex.data.Competition;
import com.belderex.data.NotificationSound;
import com.belderex.data.Pushgroup;
import com.belderex.data.SettingsGroup;
import com.belderex.data.SettingsItem;
import com.belderex.utils.Utils;
import com.belderex.utils.helper.NetworkingManager;

import eu.cyreza.cyreza_wm.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsManager {


    /**
     * The one shared instance, created on the first getInstance call and returned on every later
     * call.
     */
    private static SettingsManager manager;
    private String TAG = "SettingsManager";

    /**
     * Created lazily by getPreferences; every other preference method goes through that getter
     * rather than this field.
     */
    private SharedPreferences prefs;

    private boolean isInitialized = false;
    /**
     * Stays null until initFavoriteCompetitions runs, so the favourite methods below depend on
     * init having been called.
     */
    private List<Integer> favoriteCompetitions = null;
    /**
     * Starts empty and is replaced only when the settings JSON parses; if parsing fails, the menu
     * getter returns this empty list.
     */
    private List<SettingsGroup> settingsMainMenu = new ArrayList<>();
    private List<SettingsGroup> settingsDebugMenu = new ArrayList<>();

    public static final String PREF_ITEM_NOTIFICATION_ENABLED = "PREF_ITEM_NOTIFICATION_ENABLED";
    public static final String PREF_ITEM_NOTIFICATION_NEWS_ENABLED = "PREF_ITEM_NOTIFICATION_NEWS_ENABLED";
    public static final String PREF_ITEM_SOUND_ENABLED = "PREF_ITEM_SOUND_ENABLED";
    public static final String PREF_ITEM_VIBRATION_ENABLED = "PREF_ITEM_VIBRATION_ENABLED";
    public static final String PREF_ITEM_TODAY_ONLY_FAVORITE_CMP = "PREF_ITEM_TODAY_ONLY_FAVORITE_CMP";
    public static final String PREF_ITEM_POPUP_NOTIFICATION = "PREF_ITEM_POPUP_NOTIFICATION";
    public static final String PREF_ITEM_CLASSIC_HOMESCREEN_ENABLED = "PREF_ITEM_CLASSIC_HOMESCREEN_ENABLED";
    public static final String PREF_ITEM_FAVORITE_COMPETITIONS = "PREF_ITEM_FAVORITE_COMPETITIONS";
    /**
     * Used as a key prefix and joined with a pushgroup id, so pushgroup 5 is stored under
     * "PREF_ITEM_ACTIVE_TEAMS_5".
     */
    public static final String PREF_ITEM_ACTIVE_TEAMS = "PREF_ITEM_ACTIVE_TEAMS_";

    public static final String PREF_ITEM_SELECTED_SOUND_KEY = "PREF_ITEM_SELECTED_SOUND_KEY";
    public static final String PREF_ITEM_SELECTED_SOUND_FILE = "PREF_ITEM_SELECTED_SOUND_FILE";

    public static final String PREF_FIRST_START_TIME = "PREF_FIRST_START_TIME";

    public static SettingsManager getInstance() {
        if (manager == null) {
            manager = new SettingsManager();
        }
        return manager;
    }

    /**
     * Runs the three loaders in order. On first use the favourites default to the competitions
     * DataManager holds at that moment, so DataManager should already be filled. The context
     * argument is not used; resources come from BaseApplication.getContext().
     */
    public void init(Context c) {

        initSettings();
        initDebugSettings();
        initFavoriteCompetitions();

        isInitialized = true;
    }

    /**
     * Builds settingsMainMenu from the raw "settings" resource, a JSON array of groups that each
     * hold an "items" array.
     */
    private void initSettings() {

        String jsonString = "";

        try {
            Resources resources = BaseApplication.getContext().getResources();
            InputStream in_s = resources.openRawResource(R.raw.settings);
            // available() sizes the buffer, and one read call is expected to fill it. If opening
            // or reading fails, jsonString stays empty, the JSONArray constructor below throws,
            // and the menu keeps its previous value.
            byte[] b = new byte[in_s.available()];
            in_s.read(b);
            in_s.close();
            jsonString = new String(b);
        } catch (Exception e) {
            Log.e(TAG, "SettingsManager failed to read json from raw");
        }

        try {
            JSONArray json = new JSONArray(jsonString);
            List<SettingsGroup> settingsGroups = new ArrayList<>();

            for (int i = 0; i < json.length(); i++) {
                JSONObject group = json.optJSONObject(i);
                List<SettingsItem> groupitems = new ArrayList<>();

                String groupKey = group.optString("settings_group");

                // Every group needs an "items" array. optJSONArray gives null when it is missing,
                // and the loop would then throw a NullPointerException, which the JSONException
                // handler does not catch.
                JSONArray itemsJson = group.optJSONArray("items");
                for (int j = 0; j < itemsJson.length(); j++) {
                    JSONObject itemJson = itemsJson.optJSONObject(j);
                    String key = itemJson.optString("key");
                    String icon = itemJson.optString("icon");
                    boolean isSwitch = itemJson.optBoolean("is_switch");
                    // optInt gives 0 when "min_api" is missing, and every SDK level passes a
                    // minimum of 0.
                    int minApi = itemJson.optInt("min_api");
                    int maxApi = itemJson.optInt("max_api", 0);
                    boolean defaultValue = itemJson.optBoolean("default_value", false);
                    JSONArray requiredLanguage = itemJson.optJSONArray("required_language");
                    String fragmentName = itemJson.optString("fragment");

                    SettingsItem settingsItem = new SettingsItem(key, icon, isSwitch, fragmentName, defaultValue);

                    if (minApi > 0) {
                        settingsItem.setMinApi(minApi);
                    }

                    Boolean minApiOkay = android.os.Build.VERSION.SDK_INT >= minApi;
                    // A max_api of 0 means no upper bound. For example, on SDK 28 an item with min
                    // 26 and max 0 is kept, while one with max 27 is dropped.
                    Boolean maxApiOkay = ((android.os.Build.VERSION.SDK_INT <= maxApi) || maxApi == 0);

                    Boolean languageOkay = true;
                    // Without "required_language" the item shows in every language. With it, the
                    // current language from Utils.getLanguage() must equal one of the listed
                    // codes.
                    if (requiredLanguage != null) {
                        languageOkay = false;
                        for (int k = 0; k < requiredLanguage.length(); k++) {
                            if (Utils.getLanguage().equals(requiredLanguage.optString(k))) {
                                languageOkay = true;
                            }
                        }
                    }

                    // The right side of the OR compares two equal literals and so is always true.
                    // The ad-free item therefore passes this check like every other item, and only
                    // the API and language tests decide.
                    if ((!key.equals("settings_item_ad_free") || "google_play_".equals("google_play_"))
                            && minApiOkay && maxApiOkay && languageOkay) {
                        groupitems.add(settingsItem);
                    }

                }

                // The custom group is added only when at least one of its items survived
                // filtering; any other group is kept even when it ends up empty.
                if (!groupKey.equals("settings_group_custom") || groupitems.size() != 0) {
                    settingsGroups.add(new SettingsGroup(groupKey, groupitems));
                }
            }

            // The new list replaces the field only after the whole array has parsed, so a parse
            // error leaves the earlier menu in place.
            settingsMainMenu = settingsGroups;

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "SettingsManager failed to parse json");
        }
    }

    /**
     * Builds settingsDebugMenu from the raw "debug_settings" resource, using the same item filters
     * as the main menu.
     */
    private void initDebugSettings() {

        String jsonString = "";

        try {
            Resources resources = BaseApplication.getContext().getResources();
            InputStream in_s = resources.openRawResource(R.raw.debug_settings);
            byte[] b = new byte[in_s.available()];
            in_s.read(b);
            in_s.close();
            jsonString = new String(b);
        } catch (Exception e) {
            Log.e(TAG, "SettingsManager failed to read json from raw");
        }

        try {
            JSONArray json = new JSONArray(jsonString);
            List<SettingsGroup> settingsGroups = new ArrayList<>();

            for (int i = 0; i < json.length(); i++) {
                JSONObject group = json.optJSONObject(i);
                List<SettingsItem> groupitems = new ArrayList<>();

                String groupKey = group.optString("settings_group");

                JSONArray itemsJson = group.optJSONArray("items");
                for (int j = 0; j < itemsJson.length(); j++) {
                    JSONObject itemJson = itemsJson.optJSONObject(j);
                    String key = itemJson.optString("key");
                    String icon = itemJson.optString("icon");
                    boolean isSwitch = itemJson.optBoolean("is_switch");
                    int minApi = itemJson.optInt("min_api");
                    int maxApi = itemJson.optInt("max_api", 0);
                    boolean defaultValue = itemJson.optBoolean("default_value", false);
                    JSONArray requiredLanguage = itemJson.optJSONArray("required_language");
                    String fragmentName = itemJson.optString("fragment");

                    SettingsItem settingsItem = new SettingsItem(key, icon, isSwitch, fragmentName, defaultValue);

                    if (minApi > 0) {
                        settingsItem.setMinApi(minApi);
                    }

                    Boolean minApiOkay = android.os.Build.VERSION.SDK_INT >= minApi;
                    Boolean maxApiOkay = ((android.os.Build.VERSION.SDK_INT <= maxApi) || maxApi == 0);

                    Boolean languageOkay = true;
                    if (requiredLanguage != null) {
                        languageOkay = false;
                        for (int k = 0; k < requiredLanguage.length(); k++) {
                            if (Utils.getLanguage().equals(requiredLanguage.optString(k))) {
                                languageOkay = true;
                            }
                        }
                    }

                    if ((!key.equals("settings_item_ad_free") || "google_play_".equals("google_play_"))
                            && minApiOkay && maxApiOkay && languageOkay) {
                        groupitems.add(settingsItem);
                    }

                }

                // Unlike the main menu, every debug group is kept here, even one left with no
                // items.
                settingsGroups.add(new SettingsGroup(groupKey, groupitems));
            }

            settingsDebugMenu = settingsGroups;

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "SettingsManager failed to parse json");
        }
    }

    /**
     * Reads the raw "sounds" resource again on each call; the result is not cached. getJSONObject
     * and getString are strict, so an entry missing "sound_id" or "filename" ends the loop, and
     * the sounds parsed before it are still returned.
     */
    public List<NotificationSound> getSounds() {

        List<NotificationSound> sounds = new ArrayList<>();
        String jsonString = "";

        try {
            InputStream ins = BaseApplication.getContext().getResources().openRawResource(R.raw.sounds);
            byte[] b = new byte[ins.available()];
            ins.read(b);
            ins.close();
            jsonString = new String(b);

        } catch (Exception e) {
            Log.e(TAG, "SettingsManager failed to read json from raw");
        }

        try {
            JSONArray json = new JSONArray(jsonString);

            for (int i = 0; i < json.length(); i++) {
                JSONObject jsonObject = json.getJSONObject(i);
                String key = jsonObject.getString("sound_id");
                String fileName = jsonObject.getString("filename");

                sounds.add(new NotificationSound(key, fileName));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "SettingsManager failed to parse json");
        }

        return sounds;
    }

    /**
     * Returns the field itself, not a copy, so callers share the list that initSettings built.
     */
    public List<SettingsGroup> getSettingsMainMenu() {
        return settingsMainMenu;
    }

    public List<SettingsGroup> getSettingsDebugMenu() {
        return settingsDebugMenu;
    }

    /**
     * When no sound has been chosen, the stored key reads as "" and only "settings_sound_default"
     * counts as selected. Once a key is stored, only an exact match does: with "bell" stored,
     * "bell" gives true and "settings_sound_default" gives false.
     */
    public boolean isNotificationSound(String key) {
        String selectedSound = getPrefString(PREF_ITEM_SELECTED_SOUND_KEY);

        if ((selectedSound == null || selectedSound.equals("")) && key.equals("settings_sound_default")) {
            return true;
        } else {
            return key.equals(selectedSound);
        }
    }

    /**
     * Stores the file and then the key, each with its own synchronous commit.
     */
    public void setNotificationSound(String key, String file) {
        setPrefString(PREF_ITEM_SELECTED_SOUND_FILE, file);
        setPrefString(PREF_ITEM_SELECTED_SOUND_KEY, key);
    }

    /**
     * Gives "" until setNotificationSound has stored a file.
     */
    public String getNotificationSoundFile() {
        return getPrefString(PREF_ITEM_SELECTED_SOUND_FILE);
    }

    /**
     * Opens the private "ta4PrefFile" on first use through the application context and reuses it
     * afterwards.
     */
    public SharedPreferences getPreferences() {
        if (prefs == null) {
            prefs = BaseApplication.getContext().getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE);
        }

        return prefs;
    }

    /**
     * Each call starts a new editor, so every setter below writes and commits its own single
     * change.
     */
    public SharedPreferences.Editor getEditor() {
        return getPreferences().edit();
    }

    public void setPrefBoolean(String key, boolean enabled) {
        // commit() writes synchronously, so the value is on disk by the time this returns.
        getEditor().putBoolean(key, enabled).commit();
    }

    public boolean getPrefBoolean(String key, boolean defaultValue) {
        return getPreferences().getBoolean(key, defaultValue);
    }

    public void setPrefString(String key, String string) {
        getEditor().putString(key, string).commit();
    }

    /**
     * A missing key reads as "", never null, and callers such as getSettingsForPushgroup treat ""
     * as "not set yet".
     */
    public String getPrefString(String key) {
        return getPreferences().getString(key, "");
    }

    public void setPrefInt(String key, int value) {
        getEditor().putInt(key, value).commit();
    }

    public int getPrefInt(String key) {
        return getPreferences().getInt(key, 0);
    }

    public long getPrefLong(String key) {
        return getPreferences().getLong(key, 0);
    }

    /**
     * Favorite Competitions
     */
    public void initFavoriteCompetitions() {
        favoriteCompetitions = new ArrayList<>();
        favoriteCompetitions = getPrefFavoriteCompetitions();
    }

    /**
     * Makes every competition DataManager currently knows a favourite and saves that list, so
     * later launches read it back instead of rebuilding it.
     */
    private List<Integer> getDefaultFavoriteCompetitions() {
        List<Integer> defaultList = new ArrayList<>();

        for (Competition cmp : DataManager.getInstance().getCompetitions()) {
            defaultList.add(cmp.getId());
        }

        setPrefFavoriteCompetitions(defaultList);

        return defaultList;
    }

    /**
     * Checks the in-memory list only; it throws if init has not filled the list yet.
     */
    public boolean isFavoriteCompetition(int competitionId) {
        return favoriteCompetitions.contains(competitionId);
    }

    /**
     * Adds the id only if it is missing and removes it only if present, so the list never holds
     * duplicates. Every call then saves the full list.
     */
    public void setFavoriteCompetition(int competition, boolean status) {
        if (status) {
            if (!favoriteCompetitions.contains(competition)) {
                favoriteCompetitions.add(competition);
            }
        } else {
            if (favoriteCompetitions.contains(competition)) {
                // Boxing to Integer makes remove() delete by value; passing the plain int would
                // remove by index.
                favoriteCompetitions.remove(Integer.valueOf(competition));
            }
        }

        setPrefFavoriteCompetitions(favoriteCompetitions);
    }

    /**
     * Returns the live list, so changes made by a caller also change what isFavoriteCompetition
     * reports.
     */
    public List<Integer> getFavoriteCompeitionIds() {
        return favoriteCompetitions;
    }

    /**
     * Reads the stored string in three forms: unset ("") falls back to all competitions, "empty"
     * gives an empty list, and for example "3,7,12" gives [3, 7, 12]. Any piece that is not a
     * number makes Integer.valueOf throw NumberFormatException.
     */
    public List<Integer> getPrefFavoriteCompetitions() {
        List<Integer> list = new ArrayList<>();

        String str = getPrefString(PREF_ITEM_FAVORITE_COMPETITIONS);

        if (str == null || str == "") {
            // not initialized, get all competitions
            list = getDefaultFavoriteCompetitions();
        } else {
            if (!str.equals("empty")) {
                for (String id : str.split(",")) {
                    list.add(Integer.valueOf(id));
                }
            }
        }

        return (list);
    }

    /**
     * Precondition: favoriteCompetitions is non-null. When a different list is passed in, the
     * in-memory list is first replaced with its contents, so memory and storage match.
     */
    public void setPrefFavoriteCompetitions(List<Integer> list) {

        if (list != favoriteCompetitions) {
            favoriteCompetitions.clear();
            favoriteCompetitions.addAll(list);
        }

        String str = "";
        for (Integer i : list) {
            // [3, 7, 12] builds "3,7,12,", and the next step trims the trailing comma to "3,7,12".
            str += i + ",";
        }

        if (str.length() > 0) {
            str = str.substring(0, str.length() - 1);
        }

        // An empty list is saved as "empty" rather than "", so getPrefFavoriteCompetitions does
        // not mistake it for "never set" and bring back all competitions.
        if (list.size() == 0) {
            str = "empty";
        }

        getEditor().putString(PREF_ITEM_FAVORITE_COMPETITIONS, str).commit();
    }

    /**
     * team settings
     */

    public List<Integer> getSettingsForPushgroup(int pushgroupId) {
        String str = getPrefString(PREF_ITEM_ACTIVE_TEAMS + pushgroupId);

        if (str.equals("")) {
            Pushgroup pg = DataManager.getInstance().getPushGroup(pushgroupId);
            if (pg != null) {
                // Defaults depend on where the user is: foreign-country users get the group's
                // special settings, users in a listed default country get its default settings,
                // and everyone else gets all zeros. This default is returned but not saved.
                if (Utils.isUserFromForeignCountry()) {
                    str = pg.getSpecialSettings();
                } else {
                    if (Arrays.asList(pg.getDefaultFor()).contains(Utils.getCountry())) {
                        str = pg.getDefaultSettings();
                    } else {
                        str = "0000000000000000000000000000000000000000000000000000000000000000";
                    }
                }
            }
        }

        List<Integer> pushgroupSettings = new ArrayList<>();

        for (char s : str.toCharArray()) {
            // Character.getNumericValue maps '0'–'9' to 0–9 and gives -1 for a character with no
            // numeric value.
            pushgroupSettings.add(Character.getNumericValue(s));
        }

        return pushgroupSettings;
    }

    /**
     * Joins the values with no separator. Each entry must be one digit to read back the same: [1,
     * 12] is stored as "112" and read back as [1, 1, 2].
     */
    public void setSettingsForPushgroup(int pushgroupId, List<Integer> pushgroupSettings) {
        String str = "";

        for (Integer item : pushgroupSettings) {
            str += item;
        }

        getEditor().putString(PREF_ITEM_ACTIVE_TEAMS + pushgroupId, str).commit();
    }

    /**
     * Posts the current user data to the settings URL. The handler is empty, so the response and
     * any error are ignored.
     */
    public void syncUserData() {

        SimpleLoadingCompletionHandler loadingCompletionHandler = new SimpleLoadingCompletionHandler() {
            @Override
            public void onCompletion(String response, boolean isFromCache) {

            }

            @Override
            public void onError() {

            }
        };

        JSONObject data = buildUserData();

        NetworkingManager.getInstance().httpRequest(
                NetworkingManager.METHOD_POST,
                Config.URL_SETTINGS,
                data,
                loadingCompletionHandler,
                "requestSettings");
    }

    /**
     * Only re-initialises AdsManager with the given application; no settings are read or sent
     * here.
     */
    public void syncDebugSettings(Application application) {
        AdsManager.getInstance().init(application);
    }


    /**
     * Support
     */
    public void sendBugReport(String email, String msg, SimpleLoadingCompletionHandler loadingCompletionHandler) {

        JSONObject data = buildUserData();

        boolean notificationSettings = isNotificationEnabled();
        boolean soundSettings = isSoundEnabled();
        boolean vibrationSettings = isVibrationEnabled();
        boolean popupSettings = isPopupNotificationEnabled();

        try {
            data.put("is_support", true);
            data.put("message", msg);
            data.put("email", email);
            data.put("notification_enabled", notificationSettings);
            data.put("sound_enabled", soundSettings);
            data.put("vibration_enabled", vibrationSettings);
            data.put("popup_notification", popupSettings);
        } catch (JSONException e) {
            // If a put fails, the stack trace is printed and the request is still sent with
            // whatever fields were added.
            e.printStackTrace();
        }

        NetworkingManager.getInstance().httpRequest(
                NetworkingManager.METHOD_POST,
                Config.URL_SUPPORT,
                data,
                loadingCompletionHandler,
                "requestSupport");

        Log.d("SETTINGS_MANAGER", "SETTINGS_MANAGER SUPPORT SENT");
    }


    /**
     * Builds the user data sent to the server
     */
    public JSONObject buildUserData() {
        Context context = BaseApplication.getContext();

        String token = Utils.getNotificationDeviceToken(context);
        JSONObject settings = buildSettingsJson();
        int type = Config.getDeviceType();
        String lng = Utils.getLanguage();
        String appVersion = Utils.getVersionName(context);
        String os = Utils.getDeviceOS();
        String device = Utils.getDeviceModel();
        boolean isTablet = BaseApplication.getContext().getResources().getBoolean(R.bool.isTablet);
        boolean hasWatch = Utils.hasWatch();
        int appStarts = Utils.getUseCount(context);
        long hideAdsUntil = Utils.getHideAdsUntil();
        // Uses the same literal as PREF_ITEM_SELECTED_SOUND_KEY. An unset sound is sent as
        // "default".
        String sound = getPrefString("PREF_ITEM_SELECTED_SOUND_KEY");

        if (sound == null || sound.equals("")) {
            sound = "default";
        }

        String country = Utils.getCountry();

        // fetch ta3 token
        String userId = Utils.getUniqueUserId();
        String ta3Token = Utils.getOldTA3Token();

        JSONObject data = new JSONObject();

        boolean pushNews = isNotificationNewsEnabled();

        try {
            data.put("token", token);
            data.put("settings", settings);
            data.put("type", type);
            data.put("lng", lng);
            data.put("push_news", pushNews);
            data.put("app_version", appVersion);
            data.put("os", os);
            data.put("device", device);
            data.put("is_tablet", isTablet);
            data.put("has_watch", hasWatch);
            data.put("app_starts", appStarts);
            data.put("hide_ads_until", hideAdsUntil);
            data.put("sound", sound);
            data.put("country", country);
            data.put("user_id", userId);
            data.put("ta3_token", ta3Token);
            data.put("classic_layout", isClassicLayoutEnabled());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Maps each pushgroup id to its list of digits, for example {"5":[0,1,1]}. A pushgroup with id
     * -1 is left out.
     */
    public JSONObject buildSettingsJson() {
        JSONObject data = new JSONObject();

        for (final Pushgroup pgrp : DataManager.getInstance().getAllPushgroups()) {

            Integer id = pgrp.getId();

            if (id.equals(-1)) {
                continue;
            }

            try {
                List<Integer> settingsForPushgroup = getSettingsForPushgroup(id);

                // When notifications are switched off, every pushgroup is sent as [0], whatever
                // flags are stored.
                if (!isNotificationEnabled()) {
                    settingsForPushgroup.clear();
                    settingsForPushgroup.add(0);
                }

                data.put(id.toString(), new JSONArray(settingsForPushgroup));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return data;
    }

    /**
     * Notifications, news, sound, vibration and popups default to true when never set; the classic
     * layout defaults to false.
     */
    public boolean isNotificationEnabled() {
        return getPrefBoolean(PREF_ITEM_NOTIFICATION_ENABLED, true);
    }

    public boolean isNotificationNewsEnabled() {
        return getPrefBoolean(PREF_ITEM_NOTIFICATION_NEWS_ENABLED, true);
    }

    public boolean isSoundEnabled() {
        return getPrefBoolean(PREF_ITEM_SOUND_ENABLED, true);
    }

    public boolean isVibrationEnabled() {
        return getPrefBoolean(PREF_ITEM_VIBRATION_ENABLED, true);
    }


    public boolean isPopupNotificationEnabled() {
        return getPrefBoolean(PREF_ITEM_POPUP_NOTIFICATION, true);
    }

    public boolean isClassicLayoutEnabled() {
        return getPrefBoolean(PREF_ITEM_CLASSIC_HOMESCREEN_ENABLED, false);
    }

    /**
     * Stored as a long and read back through getPrefLong, which gives 0 until a time has been
     * saved.
     */
    public void setPrefFirstStartTime(long time) {
        getEditor().putLong(PREF_FIRST_START_TIME, time).commit();
    }

    public long getPrefFirstStartTime() {
        return getPrefLong(PREF_FIRST_START_TIME);
    }

}

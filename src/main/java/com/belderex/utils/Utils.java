/*
 * Static helpers for an Android app: resource lookup by name, date and relative-time formatting,
 * display metrics, device and version details, launching store, browser and social pages, and a
 * Fresco image load for a popup. Most of the state lives in one private SharedPreferences file
 * that many getter and setter pairs read and write by string key, from the application context or
 * the context passed in. The time helpers use seconds, not milliseconds, and getUtcTimestamp adds
 * the stored NTP offset to the device clock. Several setters call SettingsManager.syncUserData
 * right after saving, so the sync sees the new value.
 */
package com.belderex.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.belderex.BaseApplication;
import com.belderex.BaseDataFragment;
import com.belderex.data.Pushgroup;
import com.belderex.utils.manager.DataManager;
import com.belderex.utils.manager.SettingsManager;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import eu.cyreza.cyreza_wm.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Holds only static methods and keeps no fields; all state persists in the shared preferences
 * file, so values survive restarts and are shared by every caller.
 */
public class Utils {

    /**
     * Resolves a drawable by its resource name in the app package. Any exception is printed and
     * gives 0, the same value getIdentifier returns when no such drawable exists.
     */
    public static int getDrawableRessourceID(String name) {
        int id;

        Context context = BaseApplication.getContext();

        try {
            id = context.getResources().getIdentifier(name, "drawable", BaseApplication.getContext().getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            id = 0;
        }

        return id;
    }


    public static String getCountry() {
        return BaseApplication.getContext().getResources().getConfiguration().locale.getCountry();
    }

    /**
     * Converts whole dp to pixels with the current display metrics; e.g. 16 dp at density 3.0
     * gives 48.0 px.
     */
    public static float dpToPx(int dp) {
        Resources r = BaseApplication.getContext().getResources();

        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    /**
     * Formats a kickoff time given in epoch seconds, so it is multiplied to milliseconds first; a
     * negative input gives an empty string.
     */
    public static String timestampToDate(long timestamp, boolean showDayOfWeek) {
        String result;
        timestamp *= 1000;
        if (timestamp < 0){
            result = "";
        }else {

            Resources r = BaseApplication.getContext().getResources();
            Calendar c1 = Calendar.getInstance();
            // The calendar is set to local midnight of the current day, then stepped to midnight
            // of yesterday and tomorrow, giving three day starts to compare against.
            c1.set(Calendar.HOUR_OF_DAY, 0);
            c1.set(Calendar.MINUTE, 0);
            c1.set(Calendar.SECOND, 0);
            c1.set(Calendar.MILLISECOND, 0);

            Date today = c1.getTime();

            c1.add(Calendar.DAY_OF_YEAR, -1);
            Date yesterday = c1.getTime();

            c1.add(Calendar.DAY_OF_YEAR, 2);
            Date tomorrow = c1.getTime();

            // The same calendar is reused for the kickoff, so the three Date values above must be
            // taken before this overwrite.
            c1.setTimeInMillis(timestamp);
            Date kickoff = c1.getTime();

            // Tomorrow is tested first, then today, then yesterday, each as a half-open window of
            // 24 hours from that day's midnight. Example: with today starting at D 00:00, a
            // kickoff at D+1 18:30 is 18.5 hours past tomorrow's start and gets the tomorrow label
            // with "18:30"; one at D+2 00:00 falls through to the full date.
            if (kickoff.getTime() - tomorrow.getTime() >= 0 && kickoff.getTime() - tomorrow.getTime() < DateUtils.DAY_IN_MILLIS) {
                // The localized label is wrapped in single quotes so SimpleDateFormat prints it
                // literally instead of reading its letters as pattern symbols.
                SimpleDateFormat timeStampTomorrowFormat = new SimpleDateFormat("'" + r.getString(R.string.kickoff_tomorrow) + "' HH:mm", Locale.getDefault());
                result = timeStampTomorrowFormat.format(kickoff);
            } else if (kickoff.getTime() - today.getTime() >= 0 && kickoff.getTime() - today.getTime() < DateUtils.DAY_IN_MILLIS) {
                SimpleDateFormat timeStampTodayFormat = new SimpleDateFormat("'" + r.getString(R.string.kickoff_today) + "' HH:mm", Locale.getDefault());
                result = timeStampTodayFormat.format(kickoff);
            } else if (kickoff.getTime() - yesterday.getTime() >= 0 && kickoff.getTime() - yesterday.getTime() < DateUtils.DAY_IN_MILLIS) {
                SimpleDateFormat timeStampYesterdayFormat = new SimpleDateFormat("'" + r.getString(R.string.kickoff_yesterday) + "' HH:mm", Locale.getDefault());
                result = timeStampYesterdayFormat.format(kickoff);
            } else {
                // Any day outside yesterday to tomorrow gets the full date, with the short weekday
                // name first only when showDayOfWeek is true.
                if (showDayOfWeek){
                    SimpleDateFormat timeStampOtherDayFormat = new SimpleDateFormat("EEE dd.MM.yyyy, HH:mm", Locale.getDefault());
                    result = timeStampOtherDayFormat.format(kickoff);
                }
                else{
                    SimpleDateFormat timeStampOtherDayFormat = new SimpleDateFormat("dd.MM.yyyy, HH:mm", Locale.getDefault());
                    result = timeStampOtherDayFormat.format(kickoff);
                }
            }
        }
        return result;
    }

    /**
     * Formats epoch seconds as "HH:mm" in UTC, not the device zone; a negative input gives an
     * empty string.
     */
    public static String timestampToLocalTime(long timestamp) {
        String result;
        timestamp *= 1000;
        if (timestamp < 0){
            result = "";
        }else{

            Calendar c1 = Calendar.getInstance();
            c1.set(Calendar.HOUR_OF_DAY, 0);
            c1.set(Calendar.MINUTE, 0);
            c1.set(Calendar.SECOND, 0);
            c1.set(Calendar.MILLISECOND, 0);

            // setTimeInMillis replaces the whole calendar time, so the midnight fields set above
            // have no effect on the result.
            c1.setTimeInMillis(timestamp);
            Date kickoff = c1.getTime();

            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));

            result = format.format(kickoff);
        }

        return result;
    }

    /**
     * Builds a relative "ago" text from epoch seconds, measured against getUtcTimestamp so the
     * stored NTP offset is included; negative input gives an empty string and the input is not
     * scaled to milliseconds.
     */
    public static String formatNewsDate(long timestamp, boolean shortFormat) {
        String result;
        long cur = getUtcTimestamp(BaseApplication.getContext());
        if (timestamp < 0){
           result = "";
        }else{
            int fomattedTime;
            // Whole days, hours and minutes elapsed, each truncated by integer division. Example:
            // 7,200 s gives day 0, hour 2, minutes 120.
            int day = (int) (cur - timestamp) / 60 / 60 / 24;
            int hour = (int) (cur - timestamp) / 60 / 60;
            int minutes = (int) (cur - timestamp) / 60;
            // Days are checked before hours and hours before minutes. Exactly one elapsed day
            // (86,400 to 172,799 s) uses the fixed last-day text; two or more use the count.
            if (day >= 1) {
                if (day >= 2) {
                    fomattedTime = day;
                    result = BaseApplication.getContext().getString(R.string.days_ago, fomattedTime);
                }else {
                    result = BaseApplication.getContext().getString(R.string.last_day);
                }
            } else if (hour >= 1) {
                // In short format any hour count from 1 up uses the short text; the long format
                // gives the fixed last-hour text for exactly one hour.
                if (shortFormat) {
                    fomattedTime = hour;
                    result = BaseApplication.getContext().getString(R.string.hours_ago_short, fomattedTime);
                } else {
                    if (hour >= 2) {
                        fomattedTime = hour;
                        result = BaseApplication.getContext().getString(R.string.hours_ago, fomattedTime);
                    }else{
                        result = BaseApplication.getContext().getString(R.string.last_hour);
                    }
                }
            } else{
                // Under two minutes, and also a timestamp in the future (negative difference),
                // gives the just-now text.
                if (minutes >= 2) {
                    if (shortFormat) {
                        fomattedTime = minutes;
                        result = BaseApplication.getContext().getString(R.string.minutes_ago_short, fomattedTime);
                    } else {
                        fomattedTime = minutes;
                        result = BaseApplication.getContext().getString(R.string.minutes_ago, fomattedTime);
                    }
                } else {
                    result = BaseApplication.getContext().getString(R.string.just_now);
                }
            }
            }
        return result;
    }

    /**
     * Formats a round date from epoch seconds as day and abbreviated month; zero or negative input
     * gives an empty string.
     */
    public static String formatRoundDate(long timestamp, boolean isStartDate) {
        String result;
        timestamp *= 1000;
        if (timestamp <= 0){
            result = "";
        }else {

            Resources r = BaseApplication.getContext().getResources();
            Calendar c1 = Calendar.getInstance();
            c1.set(Calendar.HOUR_OF_DAY, 0);
            c1.set(Calendar.MINUTE, 0);
            c1.set(Calendar.SECOND, 0);
            c1.set(Calendar.MILLISECOND, 0);

            Date today = c1.getTime();

            c1.add(Calendar.DAY_OF_YEAR, -1);
            Date yesterday = c1.getTime();

            c1.add(Calendar.DAY_OF_YEAR, 2);
            Date tomorrow = c1.getTime();

            c1.setTimeInMillis(timestamp);
            Date kickoff = c1.getTime();

            // An end date is prefixed with " - " so that start and end strings concatenated form a
            // range such as "05. Jun - 12. Jun".
            if(isStartDate) {
                result = new SimpleDateFormat("dd. MMM", Locale.getDefault()).format(kickoff);
            } else {
                result = " - " + new SimpleDateFormat("dd. MMM", Locale.getDefault()).format(kickoff);
            }
        }
        return result;
    }

    /**
     * Generic lookup of a resource id by name and type, e.g. ("date_format", "string"). Returns -1
     * only when getIdentifier throws; a name that does not exist gives 0.
     */
    public static int getResourceId(String pVariableName, String pResourcename) {
        int id = -1;
        try {
            id = BaseApplication.getContext().getResources().getIdentifier(pVariableName, pResourcename, BaseApplication.getContext().getPackageName());
        } catch (Exception except) {
            except.printStackTrace();
        }
        return id;
    }

    /**
     * Returns the string resource with this name, or "" when it cannot be loaded; an unknown name
     * yields id 0, getString throws, and the catch keeps the empty default.
     */
    public static String getStringFromResourceName(String pVariableName) {
        String text = "";

        try {
            text = BaseApplication.getContext().getResources().getString(getResourceId(pVariableName, "string"));
        } catch (Exception except) {

        }

        return text;
    }
    /**
     * Same lookup as getDrawableRessourceID, except that an exception gives -1 and is not printed.
     */
    public static int getDrawableResourceIdFromResourceName(String pVariableName){
        int drawableId = -1;
        try {
            drawableId = BaseApplication.getContext().getResources().getIdentifier(pVariableName, "drawable", BaseApplication.getContext().getPackageName());
        } catch (Exception except) {

        }
        return drawableId;
    }

    /**
     * Returns true only when no pushgroup lists the device locale's country in its getDefaultFor
     * array; one match anywhere makes the result false. Country codes are compared by exact string
     * equality.
     */
    public static boolean isUserFromForeignCountry() {
        boolean isForeign = false;

        String countryCode = Utils.getCountry();
        List<Pushgroup> pushgroups = DataManager.getInstance().getAllPushgroups();

        for (Pushgroup pushgroup : pushgroups) {
            if (Arrays.asList(pushgroup.getDefaultFor()).contains(countryCode)) {
                isForeign = true;
            }
        }

        return !isForeign;
    }

    /**
     * Uses the format pattern stored in the "date_format" string resource; if that resource is
     * missing the pattern is the empty string.
     */
    public static String getDate(long time) {
        return getDate(time, getStringFromResourceName("date_format"));
    }

    /**
     * Takes epoch seconds and multiplies them by 1000; the pattern follows
     * android.text.format.DateFormat, not SimpleDateFormat.
     */
    public static String getDate(long time, String dateFormat) {
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        cal.setTimeInMillis(time * 1000);
        String date = DateFormat.format(dateFormat, cal).toString();
        return date;
    }

    /**
     * Width and height come from the default display's metrics; depending on platform level these
     * may exclude system bars.
     */
    public static float getDisplayWidth(Context c) {
        WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static float getDisplayHeight(Context c) {
        WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * Returns the larger of width and height; a square display returns its height.
     */
    public static float getDisplaysLargerMetric(Context c) {
        float metric = getDisplayWidth(c);
        float displayHeight = getDisplayHeight(c);
        if (metric <= displayHeight)
            metric = displayHeight;
        return metric;
    }

    public static float getDisplaysSmallerMetric(Context c) {
        float metric = getDisplayWidth(c);
        float displayHeight = getDisplayHeight(c);
        if (metric >= displayHeight) {
            metric = displayHeight;
        }
        return metric;
    }

    /**
     * Landscape means the width is the larger side; on a square display both are equal, so this
     * returns true.
     */
    public static boolean isLandscape(Context c) {
        return getDisplayWidth(c) == getDisplaysLargerMetric(c);
    }

    /**
     * Returns {versionName, versionCode as text}. If the package cannot be found both stay at
     * their defaults, giving {"", "0"}; getVersionCode parses the second entry back to an int.
     */
    public static String[] getVersionInformations(Context context) {
        String version = "";
        int versionCode = 0;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return new String[]{version, String.valueOf(versionCode)};
    }

    public static String getVersionName(Context context) {
        return getVersionInformations(context)[0];
    }

    public static int getVersionCode(Context context) {
        return Integer.valueOf(getVersionInformations(context)[1]);
    }

    /**
     * Manufacturer and model joined by one space, e.g. a maker name followed by its model string.
     */
    public static String getDeviceModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getDeviceOS() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Builds "ID_" plus the persistent random user id, so the fallback token stays the same across
     * launches; "ID_ERROR" is returned only if reading that id throws.
     */
    public static String getPlaceholderForInvalidToken(Context context) {
        String result = "ID_ERROR";
        try {
            // Must be a immutable ID
            String id = getUniqueUserId();
            result = "ID_" + id;
        } catch (Exception e){

        }
        return result;
    }

    /**
     * Saves the token and then triggers a user data sync. apply updates the in-memory preferences
     * at once, so the sync already reads the new token.
     */
    public static void setNotificationDeviceToken(String token) {
        SharedPreferences settings = BaseApplication.getContext().getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE);
        settings.edit().putString("notificationDeviceToken", token).apply();
        SettingsManager.getInstance().syncUserData();
    }

    /**
     * Fallback chain: the stored token, then the Firebase instance token, then the placeholder.
     * Neither the Firebase token nor the placeholder is written back here, so the lookup repeats
     * on each call until a token is stored.
     */
    public static String getNotificationDeviceToken(Context context) {
        // Get device token from shared preferences
        SharedPreferences settings = BaseApplication.getContext().getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE);
        String token = settings.getString("notificationDeviceToken", "");
        if (token.equals("")) {
            // Try to get device token from FirebaseInstanceId
            token = FirebaseInstanceId.getInstance().getToken();
            if (token == null || token.equals("")) {
                // Fallback if token is not delivered by Firebase
                token = getPlaceholderForInvalidToken(context);
            }
        }
        return token;
    }

    /**
     * Stores and reads a separate token under its own key; an unset value reads as "".
     */
    public static void setOldTA3Token(String token){
        SharedPreferences settings = BaseApplication.getContext().getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE);
        settings.edit().putString("oldTA3Token", token).apply();
    }
    public static String getOldTA3Token(){
        SharedPreferences settings = BaseApplication.getContext().getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE);
        String token = settings.getString("oldTA3Token", "");
        return token;
    }
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Reads the language code recorded at the last sync, "" when none has been saved.
     */
    public static String getLastSyncLanguage(){
        SharedPreferences prefs = BaseApplication.getContext().getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE);
        String lng = prefs.getString("lastSyncLng", "");
        return lng;
    }

    /**
     * Saves the given code but returns the current locale language, not the value passed in.
     */
    public static String setLastSyncLanguage(String lng){
        SharedPreferences prefs = BaseApplication.getContext().getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE);
        prefs.edit().putString("lastSyncLng", lng).apply();
        return Locale.getDefault().getLanguage();
    }

    /**
     * Always returns false.
     */
    public static boolean hasWatch(){
        return false;

    }

    /**
     * Saves the timestamp up to which ads stay hidden; getHideAdsUntil reads it back with 0 when
     * unset, a value that is always in the past.
     */
    public static void setHideAdsUntil(long t){
        SharedPreferences prefs = BaseApplication.getContext().getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE);
        prefs.edit().remove("zhktmmgm");
        prefs.edit().putLong("zhktmmgm", t).apply();

    }
    public static long getHideAdsUntil(){

        SharedPreferences prefs = BaseApplication.getContext().getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE);
        long t = prefs.getLong("zhktmmgm", 0);
        return t;

    }

    /**
     * Creates a random UUID on first call and persists it, so later calls return the same id until
     * app data is cleared.
     */
    public static String getUniqueUserId() {
        SharedPreferences prefs = BaseApplication.getContext().getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE);
        String id = prefs.getString("uniqueUserId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("uniqueUserId", id).apply();
        }
        return id;
    }

    /**
     * Stores a time per event under "<eventIdentifier>_lastAction"; a null context makes this a
     * silent no-op.
     */
    public static void setLastActionTime(String eventIdentifier, long time, Context context) {
        if(context == null) return;
        SharedPreferences lastActionPreferences =  context.getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = lastActionPreferences.edit();
        editor.remove(eventIdentifier + "_lastAction");
        editor.putLong(eventIdentifier + "_lastAction", time);
        editor.apply();
    }

    // returns -1 if saved timestamp wasn't found
    public static long getLastActionTime(String eventIdentifier, Context context) {
        SharedPreferences lastActionPreferences =  context.getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE);
        return lastActionPreferences.getLong(eventIdentifier + "_lastAction", -1);
    }

    /**
     * Whole days since t, both in epoch seconds and truncated; e.g. 1.9 days ago gives 1, and a
     * future t gives 0 or a negative count.
     */
    public static int getDaysSinceTime(long t){
        long dt = System.currentTimeMillis() / 1000 - t;

        return (int)(dt / 60 / 60 / 24);

    }

    /**
     * Increments the persisted use count with a read-then-write, and on the first call also
     * records the current epoch second as the install start. A stored 0 means unset, so the start
     * time is only written once.
     */
    public static void increaseUseCount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE);

        try {
            int count = getUseCount(context);
            count++;
            prefs.edit().putInt("useCount", count).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }

        long hasAppSince = prefs.getLong("userHasAppSince", 0);
        if (hasAppSince == 0){
            long now = System.currentTimeMillis() / 1000;
            prefs.edit().putLong("userHasAppSince", now).apply();
        }
    }

    /**
     * Returns 0 until increaseUseCount has run once.
     */
    public static long getUserHasAppSince(Context context){
        SharedPreferences prefs = context.getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE);
        return prefs.getLong("userHasAppSince", 0);
    }

    /**
     * Rate popup, rated and loyal flags are plain persisted values; the booleans default to false
     * and once set are never cleared by this class.
     */
    public static long getLastRatePopupShowed(Context context){
        SharedPreferences prefs = context.getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE);
        return prefs.getLong("lastRatePopupShowed", 0);
    }

    public static void setLastRatePopUpedShowed(Context context, long t){
        SharedPreferences prefs = context.getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE);
        prefs.edit().putLong("lastRatePopupShowed", t).apply();
    }

    public static int getUseCount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE);
        return prefs.getInt("useCount", 0);
    }

    public static boolean getUserHasRatedApp(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE);
        return prefs.getBoolean("userHasRatedApp", false);
    }

    public static void userHasRatedApp(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("userHasRatedApp", true).apply();
    }

    public static boolean getUserIsLoyal(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE);
        return prefs.getBoolean("userIsLoyal", false);
    }

    public static void userSetLoyal(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("userIsLoyal", true).apply();
    }

    /**
     * Reads and writes the same "userIsOptOutAgof" key, defaulting to false.
     */
    public static boolean getUserIsOptInAgof() {
        SharedPreferences prefs = BaseApplication.getContext().getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE);
        return prefs.getBoolean("userIsOptOutAgof", false);
    }

    public static void userSetIsOptInAgof(Boolean isOptOut) {
        SharedPreferences prefs = BaseApplication.getContext().getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("userIsOptOutAgof", isOptOut).apply();
    }

    /**
     * Debug switches read from the preferences file, both off by default; nothing here writes
     * them.
     */
    public static boolean getDebugEnableDebugShake(){
        SharedPreferences prefs = BaseApplication.getContext().getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE);
        return prefs.getBoolean("DEBUG_KEY_DEBUG_SHAKE", false);
    }

    public static boolean getDebugForceAds(){
        SharedPreferences prefs = BaseApplication.getContext().getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE);
        return prefs.getBoolean("DEBUG_KEY_FORCE_ADS", false);
    }

    /**
     * Tries the store app's market URI first. NO_HISTORY keeps the store page off the back stack,
     * and if no app handles the market scheme the store web page opens instead.
     */
    public static void goToAppStorePage(Context context) {
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }

    /**
     * Stores the offset in seconds that getUtcTimestamp adds to the device clock.
     */
    public static void setNtpTimeDiff(long diff) {
        SharedPreferences prefs = BaseApplication.getContext().getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE);
        prefs.edit().putLong("ntpTimeDiff", diff).apply();
    }

    public static long getNtpTimeDiff(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE);
        return prefs.getLong("ntpTimeDiff", 0);
    }

    /**
     * Device time in epoch seconds plus the stored offset; with no offset saved it equals the
     * plain device time. Example: clock 1,000 s behind and offset 1,000 gives the corrected time.
     */
    public static long getUtcTimestamp(Context context) {
        long localTime = System.currentTimeMillis() / 1000;
        return localTime + getNtpTimeDiff(context);
    }

    /**
     * Null or empty input returns false before the platform email pattern is applied.
     */
    public static boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Checks whether the device's default home launcher is the Huawei EMUI launcher.
     * @return true if it is a EMUI device else it returns false
     */
    public static boolean isEmuiDevice() {
        // Resolves which activity handles the home intent. A package name of "android" means the
        // system chooser, i.e. no default launcher, so it is skipped. A null ResolveInfo throws
        // inside the try and the result stays false.
        boolean isEmui = false;
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            final ResolveInfo res = BaseApplication.getContext().getPackageManager().resolveActivity(intent, 0);
            if (res.activityInfo != null && !"android".equals(res.activityInfo.packageName)) {
                if(res.activityInfo.packageName.equals("com.huawei.android.launcher")) {
                    isEmui = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isEmui;
    }

    /**
     * Opens the app's launcher activity if it has one, otherwise its store page via the market
     * URI; any failure, including no handler for that URI, is only printed.
     */
    public static void openAppIfInstalled(Context c, String packageName) {
        try {
            Intent launchIntent = c.getPackageManager().getLaunchIntentForPackage(packageName);
            if (launchIntent == null) {
                launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            }
            c.startActivity(launchIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts an app as installed only if it has a launch intent, so installed packages without a
     * launcher activity report false.
     */
    public static boolean isAppInstalled(Context c, String packageName) {
        try {
            Intent launchIntent = c.getPackageManager().getLaunchIntentForPackage(packageName);
            if (launchIntent != null) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static Uri getSoundResourceUri(Context context, String qualifiedResourceName) {
        String soundUriBase = "android.resource://";
        String rawFolder = "/raw/";
        return Uri.parse(soundUriBase + context.getPackageName() + rawFolder + qualifiedResourceName);
    }

    /**
     * NEW_TASK is needed because the activity is started from the application context rather than
     * an activity. Malformed or unhandled URLs are only printed.
     */
    public static void openExternalUrl(String url) {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseApplication.getContext().startActivity(browserIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // region facebook/instagram/twitter
    public static void openFacebookPage(Context context) {
        // getPackageInfo throws if the social app is missing, which jumps to the catch and opens
        // the web URL from remote config instead; the page id is read as a long remote config
        // value.
        try {
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + FirebaseRemoteConfig.getInstance().getLong("social_facebook_profile"))));
        }catch (Exception ex){
            ex.printStackTrace();
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(FirebaseRemoteConfig.getInstance().getString("social_facebook_url"))));
        }
    }
    /**
     * setPackage limits the intent to the social app. If that app is absent,
     * ActivityNotFoundException leads to the same URI opened by any handler, such as a browser.
     */
    public static void goToInstagramPage(Context context) {
        Uri uri = Uri.parse(FirebaseRemoteConfig.getInstance().getString("social_instagram_url"));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage("com.instagram.android");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(FirebaseRemoteConfig.getInstance().getString("social_instagram_url"))));
        }
    }
    /**
     * Same pattern as the method above: app first, then the same remote config URL without a
     * package restriction.
     */
    public static void goToTwitterPage(Context context) {
        Uri uri = Uri.parse(FirebaseRemoteConfig.getInstance().getString("social_twitter_url"));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage("com.twitter.android");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(FirebaseRemoteConfig.getInstance().getString("social_twitter_url"))));
        }
    }
    // endregion

    public static String getFlagEmoji(String flagCode) {
        // Returns a fixed emoji string for each supported two-letter code, or "" for any other
        // code and on platform levels below Lollipop.
        String flagEmoji = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            switch (flagCode) {
                case "EU":
                    flagEmoji = "\uD83C\uDDEA\uD83C\uDDFA";
                    break;
                case "DE":
                    flagEmoji = "\uD83C\uDDE9\uD83C\uDDEA";
                    break;
                case "EN":
                    // "EN" gets its string only on Android O and later; on older levels it stays
                    // "".
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { flagEmoji = "\uD83C\uDFF4\uDB40\uDC67\uDB40\uDC62\uDB40\uDC65\uDB40\uDC6E\uDB40\uDC67\uDB40\uDC7F"; }
                    break;
                case "ES":
                    flagEmoji = "\uD83C\uDDEA\uD83C\uDDF8";
                    break;
                case "IT":
                    flagEmoji = "\uD83C\uDDEE\uD83C\uDDF9";
                    break;
                case "FR":
                    flagEmoji = "\uD83C\uDDEB\uD83C\uDDF7";
                    break;
                case "PT":
                    flagEmoji = "\uD83C\uDDF5\uD83C\uDDF9";
                    break;
                case "AT":
                    flagEmoji = "\uD83C\uDDE6\uD83C\uDDF9";
                    break;
                case "CH":
                    flagEmoji = "\uD83C\uDDE8\uD83C\uDDED";
                    break;
                case "TR":
                    flagEmoji = "\uD83C\uDDF9\uD83C\uDDF7";
                    break;
                case "NL":
                    flagEmoji = "\uD83C\uDDF3\uD83C\uDDF1";
                    break;
            }
        }
        return flagEmoji;
    }

    /**
     * Uses densityDpi / 160 as the scale; e.g. 480 dpi gives 3, so 30 px becomes 10 dp and the
     * reverse method turns 10 dp into 30 px.
     */
    public static float convertPixelsToDp(float px, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }
    public static float convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    /**
     * Treats the device as a tablet when the screen diagonal is at least 6.5 inches, computed from
     * pixels divided by the physical dpi on each axis.
     */
    public static boolean isTabletDevice(Context context) {
        boolean bIsTabletDevice = false;
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                Display display = wm.getDefaultDisplay();
                if (display != null) {
                    DisplayMetrics dm = new DisplayMetrics();
                    display.getMetrics(dm);
                    // Example: 1200 x 1920 px at 240 dpi on both axes gives 5 and 8 inches,
                    // squared 25 and 64, diagonal about 9.43, so the result is true.
                    double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
                    double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
                    Double fInches = Math.sqrt(x + y);
                    if (fInches >= 6.5) {
                        bIsTabletDevice = true;
                    }
                }
            }
        } catch (Exception ex) {
            Log.e(BaseDataFragment.TAG, "exception in isTabletDevice:" + ex.toString(), ex);
        } catch (Error er) {
            Log.e(BaseDataFragment.TAG, "error in isTabletDevice:" + er.toString(), er);
        }
        return bIsTabletDevice;
    }

    /**
     * Removes the saved filter and syncs, after which getUsersSelectedNewsFilter returns an empty
     * list.
     */
    public static void resetUsersSelectedNewsFilter() {
        SharedPreferences settings = BaseApplication.getContext().getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE);
        settings.edit().remove("newsFilter").apply();
        SettingsManager.getInstance().syncUserData();
    }

    /**
     * Stores the ids as a comma-terminated string, e.g. [3, 7, 12] becomes "3,7,12,"; an empty
     * list stores "".
     */
    public static void setUsersSelectedNewsFilter(List<Integer> newsFilter) {
        StringBuilder newsFilterString = new StringBuilder();
        for (Integer filter : newsFilter) {
            newsFilterString.append(filter).append(",");
        }
        SharedPreferences settings = BaseApplication.getContext().getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE);
        settings.edit().putString("newsFilter", newsFilterString.toString()).apply();
        SettingsManager.getInstance().syncUserData();
    }

    /**
     * StringTokenizer skips empty tokens, so the trailing comma and an unset value both work and
     * "" gives an empty list; each token must parse as an integer.
     */
    public static List<Integer> getUsersSelectedNewsFilter(Context context) {
        SharedPreferences settings = BaseApplication.getContext().getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE);
        String newsFilterString = settings.getString("newsFilter", "");
        StringTokenizer st = new StringTokenizer(newsFilterString, ",");
        List<Integer> newsFilter = new ArrayList<>();
        while (st.hasMoreTokens()) {
            newsFilter.add(Integer.parseInt(st.nextToken()));
        }
        return newsFilter;
    }

    /**
     * Requires a leading "#" and exactly 3, 6 or 8 lowercase hex digits; "#abc" matches, but
     * "#ABC" and "abc" do not.
     */
    public static boolean isValidColor(String color) {
        Pattern colorPattern = Pattern.compile("#([0-9a-f]{3}|[0-9a-f]{6}|[0-9a-f]{8})");
        Matcher m = colorPattern.matcher(color);
        return m.matches();
    }

    /**
     * Maps 1 to 8 onto letters A to H after the localized group header; any other number gives the
     * header followed by a space and no letter.
     */
    public static String getGroupNameForNumber(int groupNr) {
        String group = "";
        switch(groupNr) {
            case 1: { group = "A"; break; }
            case 2: { group = "B"; break; }
            case 3: { group = "C"; break; }
            case 4: { group = "D"; break; }
            case 5: { group = "E"; break; }
            case 6: { group = "F"; break; }
            case 7: { group = "G"; break; }
            case 8: { group = "H"; break; }
        }
        return Utils.getStringFromResourceName("table_header_group") + " " + group;
    }

    /**
     * Only round numbers 4 to 8 map to a named final round; any other number returns "".
     */
    public static String getFinalRoundNameForNumber(int roundNr) {
        String name = "";
        switch(roundNr) {
            case 4: { name = Utils.getStringFromResourceName("round_item_final_of_16"); break; }
            case 5: { name = Utils.getStringFromResourceName("round_item_quarter_final"); break; }
            case 6: { name = Utils.getStringFromResourceName("round_item_semi_final"); break; }
            case 7: { name = Utils.getStringFromResourceName("round_item_3rd_place_playoff"); break; }
            case 8: { name = Utils.getStringFromResourceName("round_item_final"); break; }
        }
        return name;
    }

    /**
     * Shows the popup only when the app named by "package_name" in the data is not installed and
     * the current UTC time in minutes is past the stored next-show time. With no stored value that
     * time is 0, so the first check passes.
     */
    public static boolean shouldShowPopUp(Context context, JSONObject data) {
        Long timeStamp = Utils.getUtcTimestamp(context)/60;
        Long nextShow = Utils.getPopUpTimeStamp(context);
        return !Utils.isAppInstalled(context,data.optString("package_name")) && timeStamp > nextShow;
    }

    private static Long getPopUpTimeStamp(Context context){
        Long popupTimeStamp;
        SharedPreferences prefs = context.getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE);
        popupTimeStamp = prefs.getLong("popupTimeStamp",0);
        return popupTimeStamp;
    }

    /**
     * Stores the next allowed show time in minutes: now in minutes plus timeToAdd, which must also
     * be in minutes. Example: now 28,000,000 and 1,440 added gives 28,001,440, one day later.
     */
    public static void setPopUpTimeStamp(Context context, Long timeToAdd){
        Long currentTimeStamp = Utils.getUtcTimestamp(context)/60;
        currentTimeStamp += timeToAdd;
        SharedPreferences prefs = context.getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE);
        prefs.edit().putLong("popupTimeStamp", currentTimeStamp).apply();
    }

    /**
     * Loads the image through the Fresco pipeline, forcing a full fetch, and delivers results on
     * the UI thread so the views can be touched directly.
     */
    public static void setPopUpImage(final ImageView image, String image_url, final PopupWindow mPopupWindow) {
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(image_url))
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                .build();

        final DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, null);
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(@Nullable Bitmap bitmap) {
                if (dataSource.isFinished()) {
                    // The bitmap is copied because the pipeline's bitmap is only valid during this
                    // callback; only a finished result is shown, and the data source is closed
                    // afterwards in every case.
                    image.setImageBitmap(bitmap != null ? bitmap.copy(bitmap.getConfig(), false) : null);
                }
                dataSource.close();
            }
            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // On load failure the popup is dismissed if one was given, so it is never left
                // open without its image.
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
                dataSource.close();
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }
}

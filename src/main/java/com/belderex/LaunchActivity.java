/*
 * Shows a splash screen, then forwards the app to MainActivity with extras taken from the
 * launching deep link. onCreate starts a Remote Config fetch and, after a 500 ms delay, runs init,
 * which copies URI query parameters and path segments into baseIntent, the intent that putIntExtra
 * fills and launchMainActivity starts. On the first start (use count below 1) it records the start
 * time, copies settings from the older TA3 preference file "settings" into SettingsManager, and
 * reloads competitions. Only after that load succeeds does it initialize the settings, purchase
 * and ad managers and launch. Later starts initialize DataManager and launch at once.
 */
package com.belderex;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.LinearLayout;

import com.belderex.Interfaces.LoadingCompletionHandler;
import com.belderex.utils.Utils;
import com.belderex.utils.manager.AdsManager;
import com.belderex.utils.manager.DataManager;
import com.belderex.utils.manager.IABManager;
import com.belderex.utils.manager.SettingsManager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import eu.cyreza.cyreza_wm.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Launch activity of the app, it will only open one other activity, the {@link MainActivity}
 */
public class LaunchActivity extends AppCompatActivity {

    private static String TAG = LaunchActivity.class.getSimpleName();
    /**
     * Kept as a field so the fetch callback in initRemoteConfig can activate the fetched values on
     * the same instance.
     */
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Built in init before any extras are added; putIntExtra and launchMainActivity both read it,
     * so neither may run before init has assigned it.
     */
    Intent baseIntent;

    /**
     * The Remote Config fetch is started before the delayed init so it can run during the splash
     * delay.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);

        initRemoteConfig();

        // Only phones get the phone splash drawable; tablets keep the layout's own background. A
        // failure while setting it is printed and ignored, so the launch continues.
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        if (!isTablet) {
            try {
                LinearLayout pnl = (LinearLayout) findViewById(R.id.activityLaunch);
                pnl.setBackground(getResources().getDrawable(R.drawable.splash_phone));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The handler is created on the UI thread in onCreate, so init also runs on the UI thread,
        // 500 ms later.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                init();
            }
        }, 500);
    }

    private void init() {

        //pass the parameters of the launching uri on to the main activity
        Intent activityIntent = getIntent();
        final Uri data = activityIntent.getData();

        baseIntent = new Intent(getApplicationContext(), MainActivity.class);
        // NEW_TASK is needed because the intent is built with the application context rather than
        // the activity. NO_ANIMATION avoids a transition out of the splash screen.
        baseIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_TASK_ON_HOME);

        // All parsing is skipped when the app was opened without a URI, so MainActivity then gets
        // no deep-link extras.
        if (data != null && data.getQueryParameterNames() != null) {
            // A competition_id query parameter takes precedence over the path. The path form reads
            // the segment after "competitions", so "/competitions/12" gives 12.
            if (data.getQueryParameterNames().contains("competition_id")) {
                putIntExtra("competitionId", data.getQueryParameter("competition_id"));
            } else if (data.getPathSegments() != null &&
                    data.getPathSegments().contains("competitions") &&
                    data.getPathSegments().size() > data.getPathSegments().indexOf("competitions") + 1) {
                putIntExtra("competitionId", data.getPathSegments().get(data.getPathSegments().indexOf("competitions") + 1));
            }
            // Numeric parameters go through putIntExtra, so a value such as "abc" is logged and
            // leaves that extra unset instead of throwing.
            if (data.getQueryParameterNames().contains("match_id")) {
                putIntExtra("matchId", data.getQueryParameter("match_id"));
            }
            // Flag parameters are tested only for presence: "?show_table=0" still puts
            // showTable=true, because the value is never read.
            if (data.getQueryParameterNames().contains("show_table")) {
                baseIntent.putExtra("showTable", true);
            }
            if (data.getQueryParameterNames().contains("show_news")) {
                baseIntent.putExtra("showNews", true);
            }
            if (data.getQueryParameterNames().contains("recommendations")) {
                baseIntent.putExtra("recommendations", true);
            }
            if (data.getQueryParameterNames().contains("homescreen_settings")) {
                baseIntent.putExtra("homescreenSettings", true);
            }
            if (data.getQueryParameterNames().contains("push_settings")) {
                putIntExtra("settingsId", data.getQueryParameter("push_settings"));
            }
            // Unlike the other parameters, newApp is passed on as text and is never parsed.
            if (data.getQueryParameterNames().contains("newApp")) {
                baseIntent.putExtra("newApp", String.valueOf(data.getQueryParameter("newApp")));
            }
            if (data.getQueryParameterNames().contains("show_scorers")) {
                baseIntent.putExtra("scorers", true);
            }
            if (data.getQueryParameterNames().contains("show_special_scorers")) {
                baseIntent.putExtra("scorersSpecial", true);
            }

            // These flags keep the URI parameter name as the extra key, while the earlier ones use
            // camel-case keys. MainActivity must read exactly these names.
            if (data.getQueryParameterNames().contains("show_stats")) {
                baseIntent.putExtra("show_stats", true);
            }

            if (data.getQueryParameterNames().contains("show_lineup")) {
                baseIntent.putExtra("show_lineup", true);
            }

            if (data.getQueryParameterNames().contains("show_schedule")) {
                baseIntent.putExtra("show_schedule", true);
            }

            if (data.getQueryParameterNames().contains("show_group")) {
                baseIntent.putExtra("show_group", true);
            }

            if (data.getQueryParameterNames().contains("show_final_round")) {
                baseIntent.putExtra("show_final_round", true);
            }

            // Group and round numbers are independent of each other; either can be set without the
            // other.
            if (data.getQueryParameterNames().contains("group_number")) {
                putIntExtra("groupNr", data.getQueryParameter("group_number"));
            }
            if (data.getQueryParameterNames().contains("round_number")) {
                putIntExtra("roundNr", data.getQueryParameter("round_number"));
            }

            if (data.getQueryParameterNames().contains("show_all_tables")) {
                baseIntent.putExtra("show_all_tables", true);
            }

        }

        // The first-start timestamp is stored before the TA3 merge and the competition reload
        // start, so it is set even if the merge later fails.
        if (isFirstStart()) {
            SettingsManager.getInstance().setPrefFirstStartTime(Utils.getUtcTimestamp(getApplicationContext()));
            performFirstStart();
            Log.d(TAG, "is the first start");
        } else {
            // On later starts the main activity opens without waiting for any data load, unlike
            // the first-start path.
            DataManager.getInstance().init();
            launchMainActivity();
            Log.d(TAG, "is not the first start");
        }
    }

    /**
     * Parses value as a decimal int and stores it under name. Null, empty or out-of-range text
     * raises NumberFormatException, which is only logged, so the extra is simply absent. For
     * example, "12" stores 12 and "12a" stores nothing.
     */
    private void putIntExtra(String name, String value) {
        try {
            baseIntent.putExtra(name, Integer.parseInt(value));
        } catch (NumberFormatException e) {
            Log.w(TAG, "invalid number for " + name + ": " + value);
        }
    }

    /**
     * Sets up Firebase, applies the bundled XML defaults and starts a fetch in the background.
     * Until a fetch is activated, readers get the defaults from remote_config_defaults.
     */
    private void initRemoteConfig() {
        FirebaseApp.initializeApp(this);
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(false).build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);
        mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);

        // Because developer mode is switched off just above, the check below is false and cached
        // values up to an hour old are reused instead of fetching again.
        long cacheExpiration = 3600; // 1 hour in seconds.
        // If developer mode is enabled reduce cacheExpiration to 0 so that
        // each fetch goes to the server. This should not be used in release
        // builds.
        if (mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }
        // The listener is registered with this activity, so it is scoped to the activity's
        // lifecycle. The fetch itself does not delay the launch.
        mFirebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // On a failed fetch nothing is activated and the previous or default
                        // values remain in effect.
                        if (task.isSuccessful()) {

                            // After config data is successfully fetched, it must be activated before newly fetched
                            // values are returned.
                            mFirebaseRemoteConfig.activateFetched();

                            mFirebaseRemoteConfig.getKeysByPrefix("");
                            mFirebaseRemoteConfig.getKeysByPrefix("ta4_");

                        }
                    }
                });
    }

    /**
     * Load the settings, and check if the app is started the first time or not
     *
     * @return  true, if this is the first start of the app; false if not
     */
    private boolean isFirstStart() {
        // current use count
        int useCount = Utils.getUseCount(BaseApplication.getContext());
        Log.d(TAG, "use count:  " + useCount);
        // A count of 0 means first start; any positive count means the app has been used before.
        return (useCount < 1);
    }

    /**
     * First start of the app
     *
     * - Merge the settings of TA3
     * - Reload the competitions
     * - Afterwards initialize the SettingsManager, the in app purchases see: {@link IABManager}
     *      and the ads see: {@link AdsManager}
     * - Launch the main activity, also if loading the competitions failed
     */
    private void performFirstStart() {
        // The TA3 merge runs synchronously before the competitions reload, so the migrated values
        // are already in SettingsManager when its init runs in the completion callback.
        mergeSettingsFromTA3();
        LoadingCompletionHandler loadingCompletion = new LoadingCompletionHandler() {
            @Override
            public void onCompletion(List<Object> data, boolean fromCache, Bundle metaData) {
                // The managers are initialized only on success. On error the main activity opens
                // without this first-start initialization.
                SettingsManager.getInstance().init(LaunchActivity.this);
                IABManager.getInstance().init();
                AdsManager.getInstance().init(getApplication());
                launchMainActivity();
            }

            @Override
            public void onError() {
                launchMainActivity();
            }
        };
        DataManager.getInstance().reloadCompetitions(loadingCompletion);
    }

    /**
     * Start the {@link MainActivity} and destroy this activity
     */

    private void launchMainActivity() {
        // Starting and then finishing removes the splash from the back stack, so Back from
        // MainActivity does not return here.
        startActivity(baseIntent);
        finish();
    }


    /**
     * Each step is wrapped separately, so a failure in one (for example a malformed favorites
     * list) does not stop the remaining steps. The token is copied first.
     */
    private void mergeSettingsFromTA3(){

        Log.d(TAG,"start merging from TA3");

        try {
            setOldToken();
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            mergeFavorites();
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            mergeGeneralSettings();
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            mergeSoundSettings();
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            mergeNotificationSettings();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void setOldToken(){

        // A missing token is read as the empty string and passed on unchanged.
        String token = BaseApplication.getContext().getSharedPreferences("settings",MODE_PRIVATE).getString("notificationDeviceToken","");
        Utils.setOldTA3Token(token);

    }

    private void mergeSoundSettings(){

        String selected_sound = "settings_sound_default";
        String oldSoundFile = null;

        // The old sound choice is stored under the key "0". A missing value or any id outside 1 to
        // 8 keeps the default sound, with a null old file name.
        int selectedSoundId = BaseApplication.getContext().getSharedPreferences("settings",MODE_PRIVATE).getInt("0",0);

        switch (selectedSoundId){

            case 0:

                break;
            case 1:
                selected_sound = "settings_sound_1";
                oldSoundFile = "sound_1";
                break;
            case 2:
                selected_sound = "settings_sound_2";
                oldSoundFile = "sound_2";
                break;
            case 3:
                selected_sound = "settings_sound_3";
                oldSoundFile = "sound_3";
                break;
            case 4:
                selected_sound = "settings_sound_4";
                oldSoundFile = "sound_4";
                break;
            case 5:
                selected_sound = "settings_sound_5";
                oldSoundFile = "sound_5";
                break;
            case 6:
                selected_sound = "settings_sound_6";
                oldSoundFile = "sound_6";
                break;
            case 7:
                selected_sound = "settings_sound_7";
                oldSoundFile = "sound_7";
                break;
            case 8:
                selected_sound = "settings_sound_8";
                oldSoundFile = "sound_8";
                break;
        }

        SettingsManager.getInstance().setNotificationSound(selected_sound,oldSoundFile);
    }

    private void mergeNotificationSettings(){

        // Push groups 0 through 9 are migrated one by one. Each call has its own exception
        // handling, so one bad group does not block the others.
        mergePushgroupSettings(0,"pushGroup0");
        mergePushgroupSettings(1,"pushGroup1");
        mergePushgroupSettings(2,"pushGroup2");
        mergePushgroupSettings(3,"pushGroup3");
        mergePushgroupSettings(4,"pushGroup4");
        mergePushgroupSettings(5,"pushGroup5");
        mergePushgroupSettings(6,"pushGroup6");
        mergePushgroupSettings(7,"pushGroup7");
        mergePushgroupSettings(8,"pushGroup8");
        mergePushgroupSettings(9,"pushGroup9");

    }

    /**
     * Reads a comma-separated flag list for one push group and hands SettingsManager a list of
     * exactly 64 ints. For example, "1,0,1" becomes 1,0,1 followed by 61 zeros. Entries past the
     * 64th are ignored.
     */
    private void mergePushgroupSettings(int pushgroupId, String settingsKey){

        try {

            SharedPreferences settings = BaseApplication.getContext().getSharedPreferences("settings", MODE_PRIVATE);
            String presPgrp = settings.getString("pushSelection_" + settingsKey, null);
            Log.d(TAG,settingsKey+" =  "+presPgrp);

            // A group with no stored selection is skipped and SettingsManager keeps its own values
            // for it.
            if (presPgrp != null) {

                List<Integer> pushSettingsFlag = new ArrayList<>();

                String[] pushSettings = presPgrp.split(",");

                // always 64 flags, missing ones are filled with 0
                for (int i = 0; i < 64; i++) {

                    if (i < pushSettings.length) {
                        // A non-numeric entry, including the single empty entry produced by an
                        // empty string, throws here. The whole group is then skipped, because the
                        // list is stored only after the loop finishes.
                        pushSettingsFlag.add(Integer.parseInt(pushSettings[i]));
                    } else {
                        pushSettingsFlag.add(0);
                    }

                }

                SettingsManager.getInstance().setSettingsForPushgroup(pushgroupId,pushSettingsFlag);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void mergeGeneralSettings(){

        boolean priority = true;

        SharedPreferences settings = BaseApplication.getContext().getSharedPreferences("settings",MODE_PRIVATE);

        // Every boolean defaults to true when TA3 never stored it, so missing settings migrate as
        // enabled.
        boolean pushEnabled = settings.getBoolean("pushEnabled",true);
        SettingsManager.getInstance().setPrefBoolean("PREF_ITEM_NOTIFICATION_ENABLED",pushEnabled);

        boolean newsEnabled = settings.getBoolean("pushNewsEnabled",true);
        SettingsManager.getInstance().setPrefBoolean("PREF_ITEM_NOTIFICATION_NEWS_ENABLED",newsEnabled);

        boolean soundEnabled = settings.getBoolean("soundEnabled",true);
        SettingsManager.getInstance().setPrefBoolean("PREF_ITEM_SOUND_ENABLED",soundEnabled);

        boolean vibrationEnabled = settings.getBoolean("vibrationEnabled",true);
        SettingsManager.getInstance().setPrefBoolean("PREF_ITEM_VIBRATION_ENABLED",vibrationEnabled);

        // TA3 stored the popup setting as an int: only 1, or a missing value, maps to true. Any
        // other number, such as 0 or 2, maps to false.
        int mergedPriorityInt = settings.getInt("popupEnabled",1);

        if(mergedPriorityInt != 1){
            priority = false;
        }

        Log.d(TAG,"merged priority int =  "+mergedPriorityInt);
        SettingsManager.getInstance().setPrefBoolean("PREF_ITEM_POPUP_NOTIFICATION",priority);

        Log.d(TAG,"merged general settings from TA3; pushEnabled="+pushEnabled+" ; soundEnabled="+soundEnabled+" ; vibrationEnabled="+vibrationEnabled+" ; popupEnabled="+priority);

    }

    /**
     * Converts TA3 home tile ids into competition ids and saves them as favorite competitions.
     * Order and duplicates are kept, and tiles missing from the map are dropped. For example,
     * "3,7,0" gives 9, 35, since tile 7 has no entry.
     */
    private void mergeFavorites(){

        /*
        Mapping of old tile ids to new competition Ids
         */
        HashMap<Integer,Integer> mergeTileToCompetitionMap = new HashMap<>();
        mergeTileToCompetitionMap.put(0,35);
        mergeTileToCompetitionMap.put(1,44);
        mergeTileToCompetitionMap.put(2,491);
        mergeTileToCompetitionMap.put(3,9);
        mergeTileToCompetitionMap.put(4,1);
        mergeTileToCompetitionMap.put(5,2);
        mergeTileToCompetitionMap.put(6,0);
        mergeTileToCompetitionMap.put(10,17);
        mergeTileToCompetitionMap.put(11,8);
        mergeTileToCompetitionMap.put(12,54);
        mergeTileToCompetitionMap.put(13,23);
        mergeTileToCompetitionMap.put(14,53);
        mergeTileToCompetitionMap.put(15,34);
        mergeTileToCompetitionMap.put(16,182);
        mergeTileToCompetitionMap.put(17,238);
        mergeTileToCompetitionMap.put(18,239);
        mergeTileToCompetitionMap.put(19,45);
        mergeTileToCompetitionMap.put(20,135);
        mergeTileToCompetitionMap.put(21,215);
        mergeTileToCompetitionMap.put(22,216);
        mergeTileToCompetitionMap.put(23,52);
        mergeTileToCompetitionMap.put(24,98);
        mergeTileToCompetitionMap.put(25,37);
        mergeTileToCompetitionMap.put(26,131);
        mergeTileToCompetitionMap.put(28,19);
        mergeTileToCompetitionMap.put(29,4);
        mergeTileToCompetitionMap.put(30,445);
        mergeTileToCompetitionMap.put(31,399);


        // An empty or missing menu order leaves the list empty, so no favorites are written.
        String tmp = BaseApplication.getContext().getSharedPreferences("settings",MODE_PRIVATE).getString("homeMenuOrder","");

        Log.d(TAG,"mergeFavorites from: "+tmp);

        List<Integer> mergedFavorites = new ArrayList<>();

        if(!tmp.equals("")){

            String[] competitionIdsArr = tmp.split(",");

            for(String id : competitionIdsArr){

                // A non-numeric entry throws NumberFormatException out of this method.
                // mergeSettingsFromTA3 catches it, so no favorites are saved at all.
                int compIdStr = Integer.parseInt(id);

                if(mergeTileToCompetitionMap.containsKey(compIdStr)){
                    mergedFavorites.add(mergeTileToCompetitionMap.get(compIdStr));
                }
            }

        }

        // Favorites are written only when at least one tile mapped, so an unmatched TA3 list never
        // clears what SettingsManager already holds.
        if(mergedFavorites.size() > 0) {

            Log.d(TAG, "mergeFavorites to: " +  mergedFavorites.toString());

            SettingsManager.getInstance().setPrefFavoriteCompetitions(mergedFavorites);
        }

    }



}

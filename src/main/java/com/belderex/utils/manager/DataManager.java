/*
 * Holds the app's competition and pushgroup catalogue in a lazily created singleton and wraps the
 * backend's JSON endpoints. init loads the catalogue once, from the cache or, when nothing is
 * cached, from a bundled raw resource chosen by language. It decodes the base64 payload into the
 * two lists and then moves competitions whose onHome list contains the current country to the
 * front. reloadCompetitions refreshes the same lists from the network and hands the favourite
 * competitions back on the main thread. Most other methods only build a URL and pass it, with a
 * request tag, to NetworkingManager, whose handler receives the result; a few read Firebase Remote
 * Config instead.
 */
package com.belderex.utils.manager;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.belderex.BaseApplication;
import com.belderex.Config;
import com.belderex.Interfaces.LoadingCompletionHandler;
import com.belderex.Interfaces.SimpleLoadingCompletionHandler;
import com.belderex.data.Competition;
import com.belderex.data.Coupon;
import com.belderex.data.Pushgroup;
import com.belderex.utils.Utils;
import com.belderex.utils.helper.CacheHelper;
import com.belderex.utils.helper.JsonDecoderHelper;
import com.belderex.utils.helper.NetworkingManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import eu.cyreza.cyreza_wm.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataManager {

    public static String TAG = "DataManager";
    /**
     * Created by the first getInstance call and shared afterwards; all catalogue state below lives
     * on this one object.
     */
    private static DataManager manager = null;

    /**
     * Set by init after the first load so that a second init call is logged and ignored instead of
     * reloading.
     */
    private boolean isInitialized = false;
    /**
     * Empty until init runs; initCompetitions replaces this reference with the list Gson builds,
     * while sortCompetitons reorders the existing list in place.
     */
    private List<Competition> competitions = new ArrayList<>();
    private List<Pushgroup> pushgroups = new ArrayList<>();

    /**
     * Lets getStartTab return the remote start tab only on its first call for this instance.
     */
    private boolean isFirstStart = true;

    /**
     * Returns the same instance on every call, but the lists stay empty until init has run on it.
     */
    public static DataManager getInstance() {
        if (manager == null) {
            manager = new DataManager();
        }
        return manager;
    }

    public void init() {
        if (isInitialized) {
            Log.e(TAG, "already initialized");
        } else {

            // Any exception while reading the cache is swallowed, so sorting and the initialized
            // flag still run on whatever lists are present, possibly empty.
            try {
                String base64 = CacheHelper.retrieve(Config.URL_COMPETITIONS);
                initCompetitions(base64);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Sorting must follow loading, because initCompetitions assigns a fresh, unsorted
            // list.
            sortCompetitons();
            isInitialized = true;
        }
    }

    /**
     * The argument is the base64 text of a JSON object with "competitions" and "pushgroups"
     * arrays; it comes from the cache, the raw resource, or a network response in
     * reloadCompetitions.
     */
    private void initCompetitions(String base64) {

        // nothing cached: fall back to the bundled data
        if (base64 == null || base64.equals("")) {

            // try to read from raw folder as base64
            int dataBase64FileId;
            // Only the language "de" selects the German file; every other language, including an
            // unknown one, uses the English file.
            switch (Utils.getLanguage()) {
                case "de": dataBase64FileId = R.raw.data_de; break;
                default: dataBase64FileId = R.raw.data_en; break;
            }

            InputStream in_s = null;
            try {
                Resources res = BaseApplication.getContext().getResources();
                in_s = res.openRawResource(dataBase64FileId);

                // Sizes the buffer from available() and fills it with a single read, then decodes
                // the bytes with the platform default charset.
                byte[] b = new byte[in_s.available()];
                in_s.read(b);
                base64 = new String(b);

                Log.d(TAG, "init competitions from raw");
            } catch (Exception ex) {
                // On failure base64 keeps its original null or empty value, and the decode step
                // below receives that value.
                Log.d(TAG, "failed to read competitions from raw");
            } finally {
                if (in_s != null) {
                    try {
                        in_s.close();
                    } catch (IOException ignored) {
                    }
                }
            }

        } else {
            Log.d(TAG, "init competitions from cache");
        }

        // json stays null if decoding throws, which skips parsing and leaves both lists as they
        // were.
        JSONObject json = null;
        try {
            json = JsonDecoderHelper.base64ToJsonObject(base64);
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }

        if (json != null) {
            try {

                String jsonStringCompetitons = json.get("competitions").toString();
                Gson gsonCompetitions = new GsonBuilder().create();
                // The anonymous TypeToken subclass keeps the generic element type that erasure
                // would drop, so Gson builds Competition objects and not maps.
                Type collectionTypeCompetition = new TypeToken<ArrayList<Competition>>() {}.getType();
                this.competitions = gsonCompetitions.fromJson(jsonStringCompetitons, collectionTypeCompetition);

                // A missing key makes json.get throw JSONException, caught below; by then
                // competitions has already been replaced while pushgroups keeps its old value.
                String jsonStringPushgroups = json.get("pushgroups").toString();
                Gson gsonPushgroups = new GsonBuilder().create();
                Type collectionTypePushgroup = new TypeToken<ArrayList<Pushgroup>>() {}.getType();
                this.pushgroups = gsonPushgroups.fromJson(jsonStringPushgroups, collectionTypePushgroup);

                // put pushgroup to head of list which is default for current country
                for (int i = 0; i < pushgroups.size(); i++) {
                    Pushgroup tmpPgrp = pushgroups.get(i);
                    if (Arrays.asList(tmpPgrp.getDefaultFor()).contains(Utils.getCountry())) {
                        pushgroups.remove(i);
                        pushgroups.add(0, tmpPgrp);
                    }
                }

                // save to cache
                CacheHelper.save(Config.URL_COMPETITIONS, base64);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the field itself, so caller changes affect the manager, and a later reload assigns a
     * new list that earlier callers do not see.
     */
    public List<Pushgroup> getAllPushgroups() {
        return pushgroups;
    }

    /**
     * Stable partition: competitions whose onHome contains the current country keep their relative
     * order at the front. Example with country "DE": [X(DE), Y(null), Z(DE, AT)] becomes [X, Z,
     * Y]. A null onHome counts as not primary.
     */
    private void sortCompetitons() {

        List<Competition> primaryCompetitions = new ArrayList<>();
        List<Competition> otherCompetitions = new ArrayList<>();

        for (Competition comp: competitions) {
            if (comp.getOnHome() != null && Arrays.asList(comp.getOnHome()).contains(Utils.getCountry())) {
                primaryCompetitions.add(comp);
            } else {
                otherCompetitions.add(comp);
            }
        }

        // Clears and refills the same list object, so references already handed out see the new
        // order.
        competitions.clear();
        competitions.addAll(primaryCompetitions);
        competitions.addAll(otherCompetitions);

    }

    /**
     * Linear scan returning the first competition with the id, or null if none has it.
     */
    public Competition getCompetition(int competitionId) {
        for (Competition comp: competitions) {
            if (comp.getId() == competitionId) {
                return comp;
            }
        }
        return null;
    }

    /**
     * The result follows the order of the stored favourite ids, not the catalogue order; ids with
     * no matching competition add nothing.
     */
    public List<Competition> getFavoriteCompetitions() {

        List<Competition> favoriteCompetitions = new ArrayList<>();
        for (Integer id: SettingsManager.getInstance().getFavoriteCompeitionIds()) {
            for (Competition comp: competitions) {
                if (comp.getId() == id) {
                    favoriteCompetitions.add(comp);
                }
            }
        }

        return favoriteCompetitions;
    }

    /**
     * The local list shadows the field. Only id 4000 is collected, once for every pushgroup that
     * lists it, so two such groups yield two entries, and the entry is null when no loaded
     * competition has that id.
     */
    public List<Competition> getCompetitions() {
        List<Competition> competitions = new ArrayList<>();

        for (Pushgroup pushgroup: pushgroups) {
            for (int competitionId: pushgroup.getCompetitions()) {

                if (competitionId == 4000) {
                    competitions.add(getCompetition(competitionId));
                }
            }
        }

        return competitions;
    }

    /**
     * Uses the fixed filter 4 with the given page; getNewsForSingleCategory below builds the same
     * URL shape with a caller-chosen filter.
     */
    public void getNews(LoadingCompletionHandler loadingCompletionHandler, int page) {

        NetworkingManager.getInstance().downloadJson(
                NetworkingManager.METHOD_POST,
                Config.BASE_URL_DATA + "/news/filter/4/pages/" + page,
                loadingCompletionHandler, "requestNews");
    }

    public void getNewsForSingleCategory(LoadingCompletionHandler loadingCompletionHandler, int filterId, int page) {

        NetworkingManager.getInstance().downloadJson(
                NetworkingManager.METHOD_POST,
                Config.BASE_URL_DATA + "/news/filter/" + filterId + "/pages/" + page,
                loadingCompletionHandler, "requestNews");
    }

    public void getNewsDetail(int newsId, LoadingCompletionHandler loadingCompletionHandler) {

        NetworkingManager.getInstance().downloadJson(
                NetworkingManager.METHOD_POST,
                Config.BASE_URL_DATA + "/news/" + newsId,
                loadingCompletionHandler, "requestNewsDetail");
    }

    /**
     * A round of zero or less requests every match of the competition; for example round 3
     * requests ".../competitions/{id}/matches/round/3".
     */
    public void getMatchesForCompetition(int competitionId, int round, LoadingCompletionHandler loadingCompletionHandler) {

        if (round <= 0) {
            NetworkingManager.getInstance().downloadJson(
                    NetworkingManager.METHOD_POST,
                    Config.BASE_URL_DATA + "/competitions/" + competitionId + "/matches",
                    loadingCompletionHandler, "requestMatches");
        } else {
            NetworkingManager.getInstance().downloadJson(
                    NetworkingManager.METHOD_POST,
                    Config.BASE_URL_DATA + "/competitions/" + competitionId + "/matches/round/" + round,
                    loadingCompletionHandler, "requestMatches");
        }
    }

    public void getTablesForCompetition(int competitionId, LoadingCompletionHandler loadingCompletionHandler) {

        NetworkingManager.getInstance().downloadJson(
                NetworkingManager.METHOD_POST,
                Config.BASE_URL_DATA + "/competitions/" + competitionId + "/table",
                loadingCompletionHandler, "requestTables");
    }

    public void getTableForCompetitionGroup(int competitionId, int groupId, LoadingCompletionHandler loadingCompletionHandler) {

        NetworkingManager.getInstance().downloadJson(
                NetworkingManager.METHOD_POST,
                Config.BASE_URL_DATA + "/competitions/" + competitionId + "/table/groups/" + groupId,
                loadingCompletionHandler, "requestTables");
    }

    public void getScorersForCompetition(int competitionId, LoadingCompletionHandler loadingCompletionHandler) {

        NetworkingManager.getInstance().downloadJson(
                NetworkingManager.METHOD_POST,
                Config.BASE_URL_DATA + "/competitions/" + competitionId + "/scorers",
                loadingCompletionHandler, "requestScorers");
    }

    public void getHistoricScorersForCompetition(int competitionId, LoadingCompletionHandler loadingCompletionHandler) {

        NetworkingManager.getInstance().downloadJson(
                NetworkingManager.METHOD_POST,
                Config.BASE_URL_DATA + "/competitions/" + competitionId + "/scorers/special",
                loadingCompletionHandler, "requestSpecialScorers");
    }

    public void getDetailsForMatch(int competitionId, int matchId, LoadingCompletionHandler loadingCompletionHandler) {

        NetworkingManager.getInstance().downloadJson(
                NetworkingManager.METHOD_POST,
                Config.BASE_URL_DATA + "/competitions/" + competitionId + "/matches/" + matchId + "/details",
                loadingCompletionHandler, "requestDetails");
    }

    public void getMatchesForGroup(int competitionId, int group, LoadingCompletionHandler loadingCompletionHandler) {

        NetworkingManager.getInstance().downloadJson(
                NetworkingManager.METHOD_POST,
                Config.BASE_URL_DATA + "/competitions/" + competitionId + "/matches/groups/" + group,
                loadingCompletionHandler, "requestMatches");
    }

    public void getStatsForMatch(int competitionId, int matchId, LoadingCompletionHandler loadingCompletionHandler) {

        NetworkingManager.getInstance().downloadJson(
                NetworkingManager.METHOD_POST,
                Config.BASE_URL_DATA + "/competitions/" + competitionId + "/matches/" + matchId + "/stats",
                loadingCompletionHandler, "requestStats");
    }

    public void getLineupForMatch(int competitionId, int matchId, LoadingCompletionHandler loadingCompletionHandler) {

        NetworkingManager.getInstance().downloadJson(
                NetworkingManager.METHOD_POST,
                Config.BASE_URL_DATA + "/competitions/" + competitionId + "/matches/" + matchId + "/lineup",
                loadingCompletionHandler, "requestLineup");
    }

    public void getSettingsForPushgroup(int pushgroupId, LoadingCompletionHandler loadingCompletionHandler) {

        NetworkingManager.getInstance().downloadJson(
                NetworkingManager.METHOD_POST,
                Config.BASE_URL_DATA + "/settings/" + pushgroupId,
                loadingCompletionHandler, "requestPushgroup");
    }

    /**
     * The path is chosen from AdsManager's current state, so users with ads disabled get the
     * "/adfree" variant.
     */
    public void getRecommendations(LoadingCompletionHandler loadingCompletionHandler) {

        if (AdsManager.getInstance().adsEnabled()) {
            NetworkingManager.getInstance().downloadJson(
                    NetworkingManager.METHOD_POST,
                    Config.BASE_URL_DATA + "/recommendations",
                    loadingCompletionHandler, "requestRecommendations");
        } else {
            NetworkingManager.getInstance().downloadJson(
                    NetworkingManager.METHOD_POST,
                    Config.BASE_URL_DATA + "/recommendations/adfree",
                    loadingCompletionHandler, "requestRecommendations");
        }
    }

    public void getTodayMatches(LoadingCompletionHandler loadingCompletionHandler) {

        NetworkingManager.getInstance().downloadJson(
                NetworkingManager.METHOD_POST,
                Config.URL_TODAY,
                loadingCompletionHandler, "requestTodayMatches");
    }

    public void getAllMatches(LoadingCompletionHandler loadingCompletionHandler) {

        NetworkingManager.getInstance().downloadJson(
                NetworkingManager.METHOD_POST,
                Config.URL_ALL_MATCHES,
                loadingCompletionHandler, "requestAllMatches");
    }

    public void getTeams(LoadingCompletionHandler loadingCompletionHandler) {
        NetworkingManager.getInstance().downloadJson(
                NetworkingManager.METHOD_POST,
                Config.BASE_URL_DATA + "/teams",
                loadingCompletionHandler, "requestTeams");
    }

    public void getTeam(int teamId, LoadingCompletionHandler loadingCompletionHandler) {
        NetworkingManager.getInstance().downloadJson(
                NetworkingManager.METHOD_POST,
                Config.BASE_URL_DATA + "/team/" + teamId,
                loadingCompletionHandler, "requestSquadList");
    }

    public void getVenues(LoadingCompletionHandler loadingCompletionHandler) {
        NetworkingManager.getInstance().downloadJson(
                NetworkingManager.METHOD_POST,
                Config.BASE_URL_DATA + "/venues",
                loadingCompletionHandler, "requestVenues");
    }

    /**
     * Matches on the pushgroup's shortcut equalling the country, which is a different test from
     * the defaultFor reordering in initCompetitions; returns null when nothing matches.
     */
    public Pushgroup getDefaultPushGroup() {
        for (Pushgroup pg: pushgroups) {
            if (pg.getShortcut().equals(Utils.getCountry())) {
                return pg;
            }
        }
        return null;
    }

    public Pushgroup getPushGroup(int pushgroupId) {
        for (Pushgroup pg: pushgroups) {
            if (pg.getId() == pushgroupId) {
                return pg;
            }
        }
        return null;
    }

    /**
     * Asks the image server which team icons changed since the last sync and evicts those icons
     * from the Fresco cache so they are fetched again.
     */
    public void syncTeamIcons(final Context context) {
        SimpleLoadingCompletionHandler completionHandler = new SimpleLoadingCompletionHandler() {
            @Override
            public void onCompletion(String response, boolean isFromCache) {

                try {
                    JSONObject json = new JSONObject(response);
                    // A missing "teams" key gives null and the loop then throws, which the catch
                    // absorbs; a non-integer entry reads as -1 and is skipped.
                    final JSONArray teams = json.optJSONArray("teams");

                    for (int i = 0; i < teams.length(); i++) {
                        int teamId = teams.optInt(i, -1);
                        if (teamId >= 0) {
                            evictTeamIcon(teamId);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The sync time is recorded after every response, even one that failed to parse;
                // onError leaves it unchanged, so the next call asks again from the older time.
                Utils.setLastActionTime("lastIconSync", System.currentTimeMillis(), context);
            }

            @Override
            public void onError() {
                // do nothing
            }
        };

        // The stored time is set from currentTimeMillis, so dividing by 1000 sends seconds; for
        // example 1500000000000 ms becomes 1500000000 in the URL.
        long epochIconSyncOld = Utils.getLastActionTime("lastIconSync", context) / 1000L;
        String url = Config.BASE_URL_IMAGES + "/sync/" + epochIconSyncOld;
        NetworkingManager.getInstance().httpRequest(NetworkingManager.METHOD_POST, url, null, completionHandler, "requestIcons");
    }

    /**
     * Evicts both icon sizes the app loads, 64 and 256, because the cache keys each URL
     * separately.
     */
    public void evictTeamIcon(int teamId) {
        ImagePipeline imagePipeline = Fresco.getImagePipeline();

        Uri uriSmall = Uri.parse(Config.getTeamIconUrl(teamId, 64));
        Uri uriLarge = Uri.parse(Config.getTeamIconUrl(teamId, 256));

        imagePipeline.evictFromCache(uriSmall);
        imagePipeline.evictFromCache(uriLarge);
    }

    /**
     * Downloads fresh catalogue data and replies with the favourite competitions built from it.
     */
    public void reloadCompetitions(final LoadingCompletionHandler loadingCompletionHandler) {

        SimpleLoadingCompletionHandler simpleLoadingCompletionHandler = new SimpleLoadingCompletionHandler() {
            @Override
            public void onCompletion(String response, boolean isFromCache) {

                Log.d(TAG, "reloadCompetitions response: " + response);
                // The response text is treated as base64, just like cached data; if parsing fails
                // the old lists remain and the handler below still gets favourites from them.
                initCompetitions(response);

                // Posting to the main looper delivers the callback on the UI thread no matter
                // which thread the network response arrived on.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        List<Object> data = new ArrayList<>();
                        data.addAll(getFavoriteCompetitions());

                        loadingCompletionHandler.onCompletion(data, isFromCache, null);
                    }
                });
            }

            @Override
            public void onError() {
                loadingCompletionHandler.onError();
            }
        };

        NetworkingManager.getInstance().httpRequest(
        NetworkingManager.METHOD_POST,
                Config.URL_COMPETITIONS,
                null,
                simpleLoadingCompletionHandler, "requestCompetitions");
    }

    /**
     * True only when both lists are non-empty, for example after a load in which both arrays
     * decoded with entries.
     */
    public boolean hasValidCompetitionData() {
        return competitions != null && competitions.size() > 0 && pushgroups != null && pushgroups.size() > 0;
    }

    public void getFAQData(LoadingCompletionHandler loadingCompletionHandler) {
        String url = "http://faq-host.example/sandbox/faq.php";
        NetworkingManager.getInstance().downloadJson(NetworkingManager.METHOD_GET, url, loadingCompletionHandler, "requestFAQ");
    }

    /**
     * Checks a coupon code with the server and returns a single Coupon, or onError when the
     * request fails or the response is not a JSON object.
     */
    public void sendCouponCode(String code, final LoadingCompletionHandler loadingCompletionHandler) {

        SimpleLoadingCompletionHandler simpleLoadingCompletionHandler = new SimpleLoadingCompletionHandler() {
            @Override
            public void onCompletion(String response, boolean isFromCache) {

                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (jsonObject != null) {
                    Coupon coupon = DataManager.getCouponFromJson(jsonObject);

                    List<Object> data = new ArrayList<>();
                    data.add(coupon);

                    loadingCompletionHandler.onCompletion(data, isFromCache, null);
                } else {
                    loadingCompletionHandler.onError();
                }
            }

            @Override
            public void onError() {
                loadingCompletionHandler.onError();
            }
        };

        // The code travels through this shared NetworkingManager field rather than the request
        // body, which is null, so it must be set before httpRequest is called.
        NetworkingManager.getInstance().code = code;
        NetworkingManager.getInstance().httpRequest(
                NetworkingManager.METHOD_POST,
                Config.BASE_URL_USER + "/code/check",
                null,
                simpleLoadingCompletionHandler, "requestCode");
    }

    /**
     * Missing keys fall back to the org.json defaults: false, 0 and an empty string.
     */
    private static Coupon getCouponFromJson(JSONObject item) {
        boolean valid = item.optBoolean("valid");
        int adFreeUntil = item.optInt("adfree_until");
        String title = item.optString("title");
        String text = item.optString("message");

        return new Coupon(valid, adFreeUntil, title, text);
    }

    /**
     * Remote Config holds a comma-separated list of language codes; matching is exact with no
     * trimming, so "de,en" matches "en" but "de, en" does not.
     */
    public boolean newsAvailable() {

        // get from firebase
        String languagesString = FirebaseRemoteConfig.getInstance().getString("news_for_languages_wm_app_only");
        if (languagesString != null) {

            String[] languages = languagesString.split(",");
            for (String language: languages) {
                if (Utils.getLanguage().equals(language)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Only the first call returns the remote value, truncated by the cast (2.7 becomes 2); every
     * later call returns -1.
     */
    public int getStartTab() {
        int index = (int) FirebaseRemoteConfig.getInstance().getDouble("start_tab_wm_app_only");
        if (isFirstStart) {
            isFirstStart = false;
        } else {
            index = -1;
        }
        return index;
    }

    /**
     * The remote number is truncated to an int by the cast and read again on every call.
     */
    public int getScorerTab() {
        return (int) FirebaseRemoteConfig.getInstance().getDouble("scorers_tab_wm_app_only");
    }
}

/*
 * Turns a server JSON response into an ordered list of model objects plus a Bundle of page
 * metadata, and also parses the round, group and news filter strings stored in that Bundle and a
 * Base64, gzip-compressed payload. decode copies the top-level keys into the Bundle, then walks
 * the "data" array and sends each item to a private builder chosen by its "type" string, adding
 * each result to the list in array order. The list, the cached flag and the Bundle go to the
 * handler's onCompletion, or onError is called if a JSONException is thrown. Some builders share
 * work: match groups and competition groups build each match through getMatchFromJson, and
 * articles call their own builder again for related news. Every method is static and keeps no
 * state between calls.
 */
package com.belderex.utils.helper;

import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.belderex.Interfaces.DecodingCompletionHandler;
import com.belderex.data.Article;
import com.belderex.data.CompetitionInPushgroup;
import com.belderex.data.FAQGroup;
import com.belderex.data.FAQItem;
import com.belderex.data.Group;
import com.belderex.data.LineupField;
import com.belderex.data.LineupPlayer;
import com.belderex.data.LineupSubstitute;
import com.belderex.data.Match;
import com.belderex.data.MatchDetail;
import com.belderex.data.MatchDetails;
import com.belderex.data.MatchGroup;
import com.belderex.data.MatchGroupCompetition;
import com.belderex.data.MatchGroupHeader;
import com.belderex.data.MatchInfo;
import com.belderex.data.MatchStats;
import com.belderex.data.NativeAd;
import com.belderex.data.NewsFilter;
import com.belderex.data.Odd;
import com.belderex.data.OddButton;
import com.belderex.data.OddNew;
import com.belderex.data.OddProvider;
import com.belderex.data.OddProviders;
import com.belderex.data.OddsGroup;
import com.belderex.data.PlayerItem;
import com.belderex.data.PromotionAd;
import com.belderex.data.Recommendation;
import com.belderex.data.Round;
import com.belderex.data.ScorerGroup;
import com.belderex.data.ScorerItem;
import com.belderex.data.StadiumInfo;
import com.belderex.data.Statistic;
import com.belderex.data.TableGroup;
import com.belderex.data.TableGroupColors;
import com.belderex.data.TableGroupPunishments;
import com.belderex.data.TableItem;
import com.belderex.data.TableItemColor;
import com.belderex.data.TableItemPunishment;
import com.belderex.data.TeamInPushgroup;
import com.belderex.data.TeamItem;
import com.belderex.data.TeamsGroup;
import com.belderex.utils.Utils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields, so each call works only on its arguments and calls from
 * different threads share nothing here.
 */
public class JsonDecoderHelper {

    /**
     * With a null root nothing happens: neither onCompletion nor onError is called. Otherwise the
     * list and Bundle are filled in one pass, and only a JSONException is turned into onError.
     * Other runtime exceptions, such as a NumberFormatException from Long.valueOf, are not caught
     * here and go to the caller.
     */
    public static void decode(JSONObject root, DecodingCompletionHandler decodingCompletionHandler, boolean isCachedData) {
        if (root != null) {

            // The Bundle carries page-wide values apart from the list, so the list can hold only
            // the rendered items.
            Bundle _bundle = new Bundle();
            List<Object> decodedData = new ArrayList<>();

            try {

                // Read before the loop, so every "players" item gets the team name wherever it
                // sits in the data array; it stays "" when the key is absent.
                String teamName = "";
                // refreshTime is always put, with 0 when the key is missing, so readers can rely
                // on the entry being present.
                int refreshTime = root.optInt("refresh_time", 0);
                _bundle.putInt("refreshTime", refreshTime);

                if (root.has("team_name")) {
                    teamName = root.optString("team_name");
                }

                // currentRound and selectableRounds are put only when present, so when they are
                // missing a reader gets the Bundle's own default for the key.
                if (root.has("current_round")) {
                    int currentRound = root.optInt("current_round");
                    _bundle.putInt("currentRound", currentRound);
                }
                if (root.has("selectable_rounds")) {
                    int selectableRounds = root.optInt("selectable_rounds");
                    _bundle.putInt("selectableRounds", selectableRounds);
                }
                if (root.has("rounds")) {
                    root.optJSONArray("rounds");
                }

                // A Bundle cannot hold a JSONArray, so the array is stored as its JSON text under
                // "rounds" and parsed later by getDetailedRoundsFromJsonString. getJSONArray
                // throws a JSONException when the value is not an array, which ends in onError.
                if (root.has("rounds_detailed")) {
                    _bundle.putString("rounds", root.getJSONArray("rounds_detailed").toString());
                }

                if (root.has("news_filter")) {
                    // Kept as JSON text for getNewsFilterFromJsonString, the same way as the
                    // rounds.
                    _bundle.putString("news_filter", root.getJSONArray("news_filter").toString());
                }

                // Each known item adds one entry, in the same order as this array. There are two
                // exceptions: "scorers" adds nothing when empty, and "competitions" adds a header
                // plus one entry per competition.
                JSONArray dataArray = root.optJSONArray("data");
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject dataItem = dataArray.optJSONObject(i);
                    // optString gives "" for a missing type, which matches no case, so that item
                    // adds nothing.
                    String type = dataItem.optString("type");
                    // Types not listed below are skipped without error, so new server types do not
                    // break older parsing.
                    switch (type) {
                        case "matches":
                            decodedData.add(getMatchGroupFromJson(dataItem));
                            break;
                        case "match":
                            decodedData.add(getMatchFromJson(dataItem.optJSONObject("match")));
                            break;
                        case "match_infos":
                            decodedData.add(getMatchInfoFromJson(dataItem.optJSONObject("match_infos")));
                            break;
                        case "news":
                            decodedData.add(getArticleFromJson(dataItem.optJSONObject("news")));
                            break;
                        case "info":
                            // Adds a plain String rather than a model object, so readers of the
                            // list have to check each entry's class.
                            decodedData.add(dataItem.optJSONObject("info").optString("text"));
                            break;
                        case "details":
                            decodedData.add(getDetailsFromJson(dataItem));
                            break;
                        case "venues":
                            decodedData.add(getStadiumsFromJson(dataItem.optJSONArray("venues")));
                            break;
                        case "odds":
                            decodedData.add(getOddProvidersFromJson(dataItem.optJSONArray("odds")));
                            break;
                        case "recommendation":
                            decodedData.add(getRecommendationFromJson(dataItem.optJSONObject("recommendation")));
                            break;
                        case "table":
                            decodedData.add(getTableFromJson(dataItem.optJSONArray("table")));
                            break;
                        case "teams":
                            decodedData.add(getTeamsFromJson(dataItem));
                            break;
                        case "players":
                            decodedData.add(getPlayersFromJson(dataItem, teamName));
                            break;
                        case "scorers":
                            ScorerGroup scorerGroup = getScorerFromJson(dataItem.optJSONArray("scorers"));
                            // An empty scorer list, including one from a missing "scorers" array,
                            // is left out of the list entirely.
                            if (scorerGroup.getTableItems().size() > 0) {
                                decodedData.add(scorerGroup);
                            }
                            break;
                        case "legend":
                            decodedData.add(getLegendFromJson(dataItem.optJSONArray("legend")));
                            break;
                        case "punishments":
                            decodedData.add(getPunishmantsFromJson(dataItem.optJSONArray("punishments")));
                            break;
                        case "settings":
                            decodedData.add(getSettingsFromJson(dataItem));
                            break;
                        case "competitions":
                            // The kick-off arrives as a string and is parsed with Long.valueOf.
                            // For example, "1500000000" becomes 1500000000L.
                            long kickoff = Long.valueOf(dataItem.optString("kick_off"));
                            boolean scrollTo = dataItem.optBoolean("scroll_to");
                            int groupStatus = dataItem.optInt("group_status");
                            // The header goes in before its competitions, so an item with two
                            // competitions adds three entries: the header, then each competition
                            // in array order.
                            decodedData.add(new MatchGroupHeader(kickoff, scrollTo, groupStatus));
                            JSONArray competitionArray = dataItem.optJSONArray("competitions");
                            if (competitionArray != null) {
                                for (int ii = 0; ii < competitionArray.length(); ii++) {
                                    decodedData.add(getCompetitionMatchGroupFromJson(competitionArray.getJSONObject(ii)));
                                }
                            }
                            break;
                        case "wcad":
                            decodedData.add(getNativeAdFromJson(dataItem));
                            break;
                        case "faq":
                            decodedData.add(getFAQFromJson(dataItem));
                            break;
                        case "stats":
                            decodedData.add(getStatsFromJson(dataItem.optJSONObject("stats")));
                            break;
                        case "lineup":
                            decodedData.add(getLineupFieldFromJson(dataItem.optJSONObject("lineup")));
                            break;
                        case "substitute":
                            decodedData.add(getLineupSubstituteFromJson(dataItem.optJSONObject("substitute")));
                            break;
                        case "promotion":
                            decodedData.add(getPromotionFromJSON(dataItem.optJSONArray("promotion")));
                            break;
                    }
                }
                // Called only after every data item has been parsed. If a JSONException is thrown
                // first, the partly filled list is dropped and onError is called instead.
                decodingCompletionHandler.onCompletion(decodedData, isCachedData, _bundle);
            } catch (JSONException e) {
                e.printStackTrace();
                decodingCompletionHandler.onError();
            }
        }
    }

    /**
     * When the array has exactly one entry, it is used whatever its country. Otherwise the first
     * entry whose "country" equals Utils.getCountry() is used. If none matches, or the array is
     * empty, every field stays "" and the ad is built from empty strings. For example, with
     * countries A, B, B and getCountry() returning B, the second entry wins.
     */
    private static PromotionAd getPromotionFromJSON(JSONArray promotionArray) {
        String size = "";
        String title = "";
        String text = "";
        String cta_url = "";
        String cta_title = "";
        String image_url = "";
        String icon_url = "";
        String package_name = "";
        String style = "";
        String tracking_item = "";
        String tracking_content_type = "";

        // A length of 0 also takes this branch. The loop then runs zero times, so the empty
        // defaults are returned.
        if (promotionArray.length() != 1) {
            for (int i = 0; i < promotionArray.length(); i++) {
                JSONObject _data = promotionArray.optJSONObject(i);
                // optString gives "" for a missing country, so such an entry matches only when
                // getCountry() returns "".
                if (_data.optString("country").equals(Utils.getCountry())) {
                    size = _data.optString("size");
                    title = _data.optString("title");
                    text = _data.optString("text");
                    // The URL and package name come from the Android-specific keys,
                    // cta_url_android and package_name_android.
                    cta_url = _data.optString("cta_url_android");
                    cta_title = _data.optString("cta_title");
                    image_url = _data.optString("image_url");
                    icon_url = _data.optString("icon_url");
                    package_name = _data.optString("package_name_android");
                    style = _data.optString("style");
                    tracking_item = _data.optString("tracking_item");
                    tracking_content_type = _data.optString("tracking_content_type");
                    break;
                }
            }
        } else {
            JSONObject _data = promotionArray.optJSONObject(0);
            size = _data.optString("size");
            title = _data.optString("title");
            text = _data.optString("text");
            cta_url = _data.optString("cta_url_android");
            cta_title = _data.optString("cta_title");
            image_url = _data.optString("image_url");
            icon_url = _data.optString("icon_url");
            package_name = _data.optString("package_name_android");
            style = _data.optString("style");
            tracking_item = _data.optString("tracking_item");
            tracking_content_type = _data.optString("tracking_content_type");
        }
        return new PromotionAd(size, title, text, cta_url, cta_title, image_url, icon_url, package_name, style, tracking_item, tracking_content_type);
    }

    /**
     * Unlike most builders here, this one uses the strict getters, so any missing or wrongly typed
     * venue field throws a JSONException. That aborts the whole decode and leads to onError. A
     * null array gives an empty list.
     */
    private static List<StadiumInfo> getStadiumsFromJson(JSONArray stadiums) throws JSONException {

        List<StadiumInfo> stadiumList = new ArrayList<>();

        if (stadiums != null) {
            for (int x = 0; x < stadiums.length(); x++) {

                StadiumInfo stadiumInfo = new StadiumInfo();
                JSONObject stadium = stadiums.getJSONObject(x);
                stadiumInfo.setId(stadium.getInt("venue_id"));
                stadiumInfo.setName(stadium.getString("venue_name"));
                stadiumInfo.setCity(stadium.getString("venue_city"));
                // Capacity and population are kept as strings, exactly as the server formats them.
                stadiumInfo.setCapacity(stadium.getString("capacity"));
                stadiumInfo.setYearOpened(stadium.getInt("opening_year"));
                stadiumInfo.setTimeDiff(stadium.getInt("time_diff"));
                stadiumInfo.setCityPopulation(stadium.getString("population"));
                stadiumInfo.setImageURL(stadium.getString("venue_image"));
                stadiumList.add(stadiumInfo);
            }
            Log.d("STADIUM INFO", stadiumList.toString());
        }
        return stadiumList;
    }

    /**
     * Both team colours default to "#000000", and the same pair is attached to every Statistic in
     * the list.
     */
    private static MatchStats getStatsFromJson(JSONObject statsDict) throws JSONException {

        List<Statistic> statsList = new ArrayList<>();
        JSONArray stats = statsDict.optJSONArray("statistics");
        String team1Color = statsDict.optString("team1_color", "#000000");
        String team2Color = statsDict.optString("team2_color", "#000000");

        for (int i = 0; i < stats.length(); i++) {

            JSONObject statistcs = stats.optJSONObject(i);
            String title = statistcs.optString("name");

            String team1Value = statistcs.optString("team1_value");
            String team2Value = statistcs.optString("team2_value");

            // optDouble returns NaN for a missing or non-numeric value, so a missing percentage
            // becomes Float.NaN rather than 0.
            float team1Percentage = (float) statistcs.optDouble("team1_percentage");
            float team2Percentage = (float) statistcs.optDouble("team2_percentage");

            statsList.add(new Statistic(title, team1Color, team2Color, team1Value, team2Value, team1Percentage, team2Percentage));
        }
        return new MatchStats(statsList);
    }

    /**
     * Team 1 and team 2 are parsed the same way. Colours default to "#000000" and short names to
     * "". The referee is read from the lineup object itself, not from either team.
     */
    private static LineupField getLineupFieldFromJson(JSONObject matchLineup) throws JSONException {

        List<LineupPlayer> team1List = new ArrayList<>();
        List<LineupPlayer> team2List = new ArrayList<>();

        String referee = matchLineup.optString("referee");
        JSONObject team1 = matchLineup.optJSONObject("team1");
        JSONObject team2 = matchLineup.optJSONObject("team2");

        String team1Color = team1.optString("team_color", "#000000");
        String team2Color = team2.optString("team_color", "#000000");

        String team1Formation = team1.optString("formation");
        String team2Formation = team2.optString("formation");

        JSONArray team1Elfs = team1.optJSONArray("player");
        JSONArray team2Elfs = team2.optJSONArray("player");

        String team1Short = team1.optString("short_name", "");
        String team2Short = team2.optString("short_name", "");


        for (int row = 0; row < team1Elfs.length(); row++) {
            JSONObject player = team1Elfs.optJSONObject(row);
            String name = player.optString("name");
            int number = player.optInt("shirt_number");
            int cardType = player.optInt("card_type");
            // The is_substitution flag becomes the fourth constructor argument. When the flag is
            // absent it is false.
            boolean subOut = player.optBoolean("is_substitution");
            team1List.add(new LineupPlayer(number, name, cardType, subOut));
        }

        for (int row = 0; row < team2Elfs.length(); row++) {
            JSONObject player = team2Elfs.optJSONObject(row);
            String name = player.optString("name");
            int number = player.optInt("shirt_number");
            int cardType = player.optInt("card_type");
            boolean subOut = player.optBoolean("is_substitution");
            team2List.add(new LineupPlayer(number, name, cardType, subOut));
        }

        return new LineupField(team1Color, team2Color, team1List, team2List, team1Formation, team2Formation, team1Short, team2Short, referee);
    }

    /**
     * Reads the bench players of both teams in the same way as getLineupFieldFromJson, but builds
     * each player with the substitution details added.
     */
    private static LineupSubstitute getLineupSubstituteFromJson(JSONObject matchSubstitutes) throws JSONException {

        List<LineupPlayer> team1List = new ArrayList<>();
        List<LineupPlayer> team2List = new ArrayList<>();

        JSONObject team1 = matchSubstitutes.optJSONObject("team1");
        JSONObject team2 = matchSubstitutes.optJSONObject("team2");

        String team1Color = team1.optString("team_color", "#000000");
        String team2Color = team2.optString("team_color", "#000000");

        JSONArray team1Elfs = team1.optJSONArray("player");
        JSONArray team2Elfs = team2.optJSONArray("player");


        for (int row = 0; row < team1Elfs.length(); row++) {
            JSONObject player = team1Elfs.optJSONObject(row);
            String name = player.optString("name");
            int number = player.optInt("shirt_number");
            int cardType = player.optInt("card_type");
            // null and -1 stand for "no substitution". If a substitution object is present but has
            // no minute, optInt gives 0, not -1. For example, {"minute":67,"for":"X"} gives subIn
            // true, minute 67 and "X".
            String substitutionFor = null;
            int substitutionMinute = -1;
            boolean subIn = false;

            JSONObject substitution = player.optJSONObject("substitution");
            // The mere presence of a substitution object marks the player as having come on.
            if (substitution != null) {
                substitutionMinute = substitution.optInt("minute");
                substitutionFor = substitution.optString("for");
                subIn = true;
            }


            team1List.add(new LineupPlayer(number, name, cardType, subIn, substitutionFor, substitutionMinute));
        }

        for (int row = 0; row < team2Elfs.length(); row++) {
            JSONObject player = team2Elfs.optJSONObject(row);
            String name = player.optString("name");
            int number = player.optInt("shirt_number");
            int cardType = player.optInt("card_type");
            String substitutionFor = null;
            int substitutionMinute = -1;
            boolean subIn = false;

            JSONObject substitution = player.optJSONObject("substitution");
            if (substitution != null) {
                substitutionMinute = substitution.optInt("minute");
                substitutionFor = substitution.optString("for");
                subIn = true;
            }

            team2List.add(new LineupPlayer(number, name, cardType, subIn, substitutionFor, substitutionMinute));
        }

        return new LineupSubstitute(team1Color, team2Color, team1List, team2List);
    }

    /**
     * The items come from this object's own nested "data" key, not the root one. A missing
     * question or answer becomes "".
     */
    private static FAQGroup getFAQFromJson(JSONObject faqGroupObject) {
        String group = faqGroupObject.optString("group");
        JSONArray faqs = faqGroupObject.optJSONArray("data");
        List<FAQItem> faqList = new ArrayList<>();
        for (int i = 0; i < faqs.length(); i++) {
            JSONObject item = faqs.optJSONObject(i);
            String question = item.optString("question");
            String answer = item.optString("answer");
            faqList.add(new FAQItem(question, answer));
        }
        return new FAQGroup(group, faqList);
    }

    private static NativeAd getNativeAdFromJson(JSONObject nativeAd) {
        // The layout defaults to "banner" when the nested wcad object has no layout key.
        String layout = nativeAd.optJSONObject("wcad").optString("layout", "banner");
        return new NativeAd(layout);
    }

    /**
     * The group's "time" string is parsed with Long.valueOf. That kick-off and the group's
     * round_text then replace each match's own values through the setters. So every match in the
     * group shows the same kick-off and round whatever its own JSON says.
     */
    private static MatchGroup getMatchGroupFromJson(JSONObject matchGroupJson) throws JSONException {
        long kickoff = Long.valueOf(matchGroupJson.optString("time"));
        String round = matchGroupJson.optString("round_text");
        String group = matchGroupJson.optString("group_text");
        List<Match> matches = new ArrayList<>();
        JSONArray matchArray = matchGroupJson.optJSONArray("matches");
        for (int ii = 0; ii < matchArray.length(); ii++) {
            Match match = getMatchFromJson(matchArray.optJSONObject(ii));
            match.setKickoff(kickoff);
            match.setRoundName(round);
            matches.add(match);
        }
        return new MatchGroup(kickoff, round, matches, group);
    }

    /**
     * Uses only the opt getters, so missing numbers become 0, booleans false and strings "". The
     * kick-off is read here directly as a long, unlike the string "time" of a match group. The
     * constructor takes the kick-off as its second argument, not in the order the fields are read.
     */
    private static Match getMatchFromJson(JSONObject matchJson) throws JSONException {
        int id = matchJson.optInt("match_id");
        int team1ID = matchJson.optInt("team1_id");
        int team2ID = matchJson.optInt("team2_id");
        String team1Name = matchJson.optString("team1_name");
        String team2Name = matchJson.optString("team2_name");
        int playerInfo = matchJson.optInt("playerInfo");
        int goals1 = matchJson.optInt("team1_goals");
        int goals2 = matchJson.optInt("team2_goals");
        long periodTime = matchJson.optLong("period_time");
        boolean showMinute = matchJson.optBoolean("show_minute");
        long kickoff = matchJson.optLong("kick_off");
        String round = matchJson.optString("round");
        int winner = matchJson.optInt("winner");
        boolean hasStats = matchJson.optBoolean("has_stats");
        boolean hasLineup = matchJson.optBoolean("has_lineup");
        return new Match(id, kickoff, team1ID, team2ID, team1Name, team2Name, playerInfo, goals1, goals2, round, periodTime, showMinute, winner, hasStats, hasLineup);
    }

    private static MatchDetails getDetailsFromJson(JSONObject matchDetails) throws JSONException {
        List<MatchDetail> details = new ArrayList<>();
        JSONArray detailArray = matchDetails.optJSONArray("details");
        for (int i = 0; i < detailArray.length(); i++) {
            JSONObject detail = detailArray.optJSONObject(i);
            int minute = detail.optInt("minute");
            int teamId = detail.optInt("team_id");
            String teamName = detail.optString("team_name");
            String event = detail.optString("event_text");
            int type = detail.optInt("type");
            // Builds the score string from the two goal counts; for example 2 and 1 give "2 : 1",
            // and missing counts give "0 : 0".
            String liveText = detail.optInt("team1_goals") + " : " + detail.optInt("team2_goals");
            // The last argument is always true for details parsed here.
            details.add(new MatchDetail(minute, teamId, event, type, liveText, teamName, true));
        }
        return new MatchDetails(details);
    }

    /**
     * Referee country and city default to "", and a missing local time or venue id becomes 0.
     */
    private static MatchInfo getMatchInfoFromJson(JSONObject matchInfoJson) throws JSONException {
        int localTime = matchInfoJson.optInt("local_time");
        String referee = matchInfoJson.optString("referee");
        String stadium = matchInfoJson.optString("venue_name");
        int stadiumId = matchInfoJson.optInt("venue_id");
        String refereeCountry = matchInfoJson.optString("referee_country", "");
        String city = matchInfoJson.optString("venue_city", "");
        return new MatchInfo(referee, refereeCountry, localTime, stadium, city, stadiumId);
    }

    private static Recommendation getRecommendationFromJson(JSONObject recommendation) throws JSONException {
        String title = recommendation.optString("title");
        String info = recommendation.optString("info");
        String targetUrl = recommendation.optString("target_url");
        String imageUrl = recommendation.optString("image_url");
        String iconUrl = recommendation.optString("icon_url");
        String action = recommendation.optString("action");
        // The sponsored flag is false when the key is absent.
        boolean isSponsored = recommendation.optBoolean("sponsored");
        return new Recommendation(title, info, targetUrl, imageUrl, iconUrl, action, isSponsored);
    }

    /**
     * Focus points default to 0.5 on x and 0.0 on y. filterArray stays null when "filter" is
     * absent but becomes an empty array when the list is present and empty. filter.getInt throws a
     * JSONException for a non-integer element, and that aborts the whole decode.
     */
    private static Article getArticleFromJson(JSONObject article) throws JSONException {

        int newsId = article.optInt("news_id");
        int timestamp = article.optInt("timestamp");
        String title = article.optString("title");
        String provider = article.optString("provider");
        String providerInfo = article.optString("provider_info");
        String providerIcon = article.optString("provider_icon");
        String image = article.optString("image");
        String sourceIcon = article.optString("source_icon");
        String text = article.optString("text");
        String source = article.optString("source");
        String showDetailAd = article.optString("show_detail_ad");
        int size = article.optInt("news_size");
        int prio = article.optInt("news_prio");
        String category = article.optString("news_category");
        String ctaLink = article.optString("cta_link");
        String ctaTitle = article.optString("cta_title");
        float focusX = (float) article.optDouble("focus_point_x", 0.5);
        float focusY = (float) article.optDouble("focus_point_y", 0.0);
        JSONArray filter = article.optJSONArray("filter");
        int[] filterArray = null;
        if (filter != null) {
            filterArray = new int[filter.length()];
            for (int i = 0; i < filter.length(); i++) {
                filterArray[i] = filter.getInt(i);
            }
        }
        boolean openInBrowser = article.optBoolean("open_in_browser");

        Article _article = new Article(newsId, timestamp, title, provider, providerInfo, providerIcon, image, sourceIcon, text, source, showDetailAd, size, prio, category, ctaLink, ctaTitle, focusX, focusY, filterArray, openInBrowser);

        // Related articles are parsed by this same method, so their own related_news lists are
        // parsed as deeply as they are nested.
        if (article.has("related_news")) {
            ArrayList<Article> arRelatedNews = new ArrayList<>();
            JSONArray arr = article.optJSONArray("related_news");

            for (int i = 0; i < arr.length(); i++) {
                Article tmp = getArticleFromJson(arr.optJSONObject(i));
                arRelatedNews.add(tmp);
            }
            _article.setRelatedNews(arRelatedNews);
        }
        return _article;
    }

    private static TableGroup getTableFromJson(JSONArray tableJsonArray) throws JSONException {
        List<Object> tableItems = new ArrayList<>();
        // A missing table gives an empty group rather than null, so the caller can add it to the
        // list without a check.
        if (tableJsonArray == null) {
            return new TableGroup(tableItems);
        }
        for (int j = 0; j < tableJsonArray.length(); j++) {
            JSONObject tableItem = tableJsonArray.optJSONObject(j);
            String name = tableItem.optString("team_name");
            int teamId = tableItem.optInt("team_id");
            int games = tableItem.optInt("games");
            int dif = tableItem.optInt("dif");
            int points = tableItem.optInt("points");
            String markerColor = tableItem.optString("marker_color");
            tableItems.add(new TableItem(teamId, name, games, dif, points, markerColor));
        }
        return new TableGroup(tableItems);
    }

    /**
     * The page-wide team name from decode goes into every player group, and the group title comes
     * from player_type.
     */
    private static TeamsGroup getPlayersFromJson(JSONObject jsonObject, String teamName) throws JSONException {
        String teamGroupName = jsonObject.optString("player_type");
        JSONArray jsonArray = jsonObject.optJSONArray("players");
        List<Object> teamItems = new ArrayList<>();
        for (int j = 0; j < jsonArray.length(); j++) {
            JSONObject teamItem = jsonArray.optJSONObject(j);
            String playerName = teamItem.optString("player_name");
            int shirtNumber = teamItem.optInt("shirt_number");
            String playerTeamName = teamItem.optString("player_team");
            int status = teamItem.optInt("player_status");
            String imageUrl = teamItem.optString("player_icon_url");
            teamItems.add(new PlayerItem(shirtNumber, playerName, playerTeamName, status, imageUrl));

        }
        return new TeamsGroup(teamItems, teamGroupName, teamName);
    }

    /**
     * Team groups are titled by "continent" and get "" as the third constructor value, where
     * player groups get the page team name.
     */
    private static TeamsGroup getTeamsFromJson(JSONObject jsonObject) throws JSONException {
        String teamGroupName = jsonObject.optString("continent");
        JSONArray jsonArray = jsonObject.optJSONArray("teams");
        List<Object> teamItems = new ArrayList<>();
        for (int j = 0; j < jsonArray.length(); j++) {
            JSONObject teamItem = jsonArray.optJSONObject(j);
            String teamName = teamItem.optString("team_name");
            int teamId = teamItem.optInt("team_id");
            String currentStatus = teamItem.optString("current_status");
            int numberStars = teamItem.optInt("number_stars");
            teamItems.add(new TeamItem(teamId, teamName, currentStatus, numberStars));

        }
        return new TeamsGroup(teamItems, teamGroupName, "");
    }

    /**
     * The position is taken from the JSON, not from the array index. is_active_player defaults to
     * false. A null array gives an empty group, which decode then leaves out.
     */
    private static ScorerGroup getScorerFromJson(JSONArray tableJsonArray) throws JSONException {
        List<ScorerItem> scorerItems = new ArrayList<>();
        if (tableJsonArray == null) {
            return new ScorerGroup(scorerItems);
        }
        for (int j = 0; j < tableJsonArray.length(); j++) {
            JSONObject tableItem = tableJsonArray.optJSONObject(j);
            String playerName = tableItem.optString("player_name");
            int teamId = tableItem.optInt("team_id");
            int goals = tableItem.optInt("goals");
            int position = tableItem.optInt("position");
            boolean isActive = tableItem.optBoolean("is_active_player", false);

            scorerItems.add(new ScorerItem(position, teamId, playerName, goals, isActive));
        }
        return new ScorerGroup(scorerItems);
    }

    /**
     * Each legend entry pairs a description with a colour code, kept as the raw string.
     */
    private static TableGroupColors getLegendFromJson(JSONArray tableJsonArray) throws JSONException {
        List<Object> tableItems = new ArrayList<>();
        if (tableJsonArray == null) {
            return new TableGroupColors(tableItems);
        }
        for (int j = 0; j < tableJsonArray.length(); j++) {
            JSONObject tableItem = tableJsonArray.optJSONObject(j);
            String description = tableItem.optString("description");
            String colorCode = tableItem.optString("color");
            tableItems.add(new TableItemColor(description, colorCode));
        }
        return new TableGroupColors(tableItems);
    }

    /**
     * Each entry pairs a team with a points value; missing numbers become 0.
     */
    private static TableGroupPunishments getPunishmantsFromJson(JSONArray tableJsonArray) throws JSONException {
        List<Object> tableItems = new ArrayList<>();
        if (tableJsonArray == null) {
            return new TableGroupPunishments(tableItems);
        }
        for (int j = 0; j < tableJsonArray.length(); j++) {
            JSONObject tableItem = tableJsonArray.optJSONObject(j);
            int teamId = tableItem.optInt("team_id");
            String name = tableItem.optString("team_name");
            int points = tableItem.optInt("points");
            tableItems.add(new TableItemPunishment(teamId, name, points));
        }
        return new TableGroupPunishments(tableItems);
    }

    /**
     * The group's pushgroup_nr is copied into every TeamInPushgroup, so each team entry carries
     * its group number on its own.
     */
    private static CompetitionInPushgroup getSettingsFromJson(JSONObject jsonObject) throws JSONException {
        JSONArray settingsArray = jsonObject.optJSONArray("settings");
        String name = jsonObject.optString("competition_name");
        int pushgroupId = jsonObject.optInt("pushgroup_nr");

        List<TeamInPushgroup> teamInPushgroups = new ArrayList<>();
        for (int z = 0; z < settingsArray.length(); z++) {
            JSONObject teamItem = settingsArray.optJSONObject(z);
            int teamId = teamItem.optInt("team_id");
            String teamName = teamItem.optString("team_name");
            int pushbit = teamItem.optInt("push_bit");
            teamInPushgroups.add(new TeamInPushgroup(pushbit, teamName, teamId, pushgroupId));
        }
        return new CompetitionInPushgroup(name, teamInPushgroups);
    }

    /**
     * Unlike getMatchGroupFromJson, the matches here keep their own kick_off and round values,
     * because no setters override them.
     */
    private static MatchGroupCompetition getCompetitionMatchGroupFromJson(JSONObject matchGroupCompJson) throws JSONException {
        int competitionID = matchGroupCompJson.optInt("competition_id");
        String competition = matchGroupCompJson.optString("competition");
        String round = matchGroupCompJson.optString("round_title");
        List<Match> roundMatches = new ArrayList<>();
        JSONArray matchArray = matchGroupCompJson.optJSONArray("matches");
        for (int kk = 0; kk < matchArray.length(); kk++) {
            roundMatches.add(getMatchFromJson(matchArray.optJSONObject(kk)));
        }
        String groupTitle = matchGroupCompJson.optString("group_title");
        int groupNumber = matchGroupCompJson.optInt("group_number");
        int roundNumber = matchGroupCompJson.optInt("round_number");
        return new MatchGroupCompetition(competitionID, competition, round, roundMatches, groupNumber, groupTitle, roundNumber);
    }

    /**
     * Builds three levels: providers, then each provider's odds markets, then each market's
     * buttons. share defaults to 100 and market to "undefined". A null array gives an empty
     * container.
     */
    private static OddProviders getOddProvidersFromJson(JSONArray oddsJsonArray) {

        List<OddProvider> oddProviders = new ArrayList<>();
        if (oddsJsonArray == null) {
            return new OddProviders(oddProviders);
        }

        for (int j = 0; j < oddsJsonArray.length(); j++) {

            final JSONObject oddItem = oddsJsonArray.optJSONObject(j);

            String providerName = oddItem.optString("provider_name");
            String iconUrl = oddItem.optString("icon_url");
            String buttonColor = oddItem.optString("button_color");
            String fontColor = oddItem.optString("font_color");
            String buttonLogoColor = oddItem.optString("button_logo_color");
            String countryCode = oddItem.optString("country_code");
            // optInt uses 100 when share is missing or not a number.
            int share = oddItem.optInt("share", 100);
            String trackingUrlInternal = oddItem.optString("tracking_url_internal");
            String getTrackingUrlExternal = oddItem.optString("tracking_url_external");

            final List<OddNew> odds = new ArrayList<>();
            final JSONArray jsonArrayOdds = oddItem.optJSONArray("odds");
            for (int k = 0; k < jsonArrayOdds.length(); k++) {

                final JSONObject oddItemJSON = jsonArrayOdds.optJSONObject(k);

                String default_url = oddItemJSON.optString("default_url");
                String default_title = oddItemJSON.optString("default_title");
                String market = oddItemJSON.optString("market", "undefined");

                JSONArray jsonArrayButtons = oddItemJSON.optJSONArray("buttons");

                List<OddButton> buttons = new ArrayList<>();
                for (int l = 0; l < jsonArrayButtons.length(); l++) {
                    final JSONObject buttonItemJSON = jsonArrayButtons.optJSONObject(l);

                    String btn_title = buttonItemJSON.optString("title");
                    String btn_value = buttonItemJSON.optString("value");
                    String btn_url = buttonItemJSON.optString("url");

                    buttons.add(new OddButton(btn_title, btn_value, btn_url));
                }

                odds.add(new OddNew(default_url, default_title, buttons, market));
            }


            oddProviders.add(new OddProvider(providerName, iconUrl, buttonColor, fontColor, buttonLogoColor, countryCode, share, trackingUrlInternal, getTrackingUrlExternal, odds));
        }
        return new OddProviders(oddProviders);
    }

    /**
     * Reads a flat layout where each provider gives home, draw and away prices with their URLs,
     * building one Odd per provider. A missing price becomes NaN through optDouble.
     */
    @Deprecated
    private static OddsGroup getOddsFromJson(JSONArray oddsJsonArray) {

        List<Odd> oddItems = new ArrayList<>();
        if (oddsJsonArray == null) {
            return new OddsGroup(oddItems);
        }
        for (int j = 0; j < oddsJsonArray.length(); j++) {

            final JSONObject oddItem = oddsJsonArray.optJSONObject(j);
            String providerName = oddItem.optString("provider_name");
            String iconUrl = oddItem.optString("icon_url");
            String buttonColor = oddItem.optString("button_color");
            String fontColor = oddItem.optString("font_color");
            String buttonLogoColor = oddItem.optString("button_logo_color");
            String countryCode = oddItem.optString("country_code");

            int share = oddItem.optInt("share", 100);

            String trackingUrlInternal = oddItem.optString("tracking_url_internal");
            String getTrackingUrlExternal = oddItem.optString("tracking_url_external");

            double team1Odd = oddItem.optDouble("home");
            String url1 = oddItem.optString("home_url");
            double drawOdd = oddItem.optDouble("draw");
            String drawUrl = oddItem.optString("draw_url");
            double team2Odd = oddItem.optDouble("away");
            String url2 = oddItem.optString("away_url");
            String default_url = oddItem.optString("default_url");

            Odd odd = new Odd(providerName, iconUrl, buttonColor, fontColor, buttonLogoColor, countryCode, share, trackingUrlInternal, getTrackingUrlExternal, team1Odd, url1, drawOdd, drawUrl, team2Odd, url2, default_url);
            oddItems.add(odd);

        }
        return new OddsGroup(oddItems);
    }

    /**
     * Round numbers are 1-based array positions, counted over all entries including skipped ones,
     * so the first round returned is number 4. For example, with six entries, selectableRounds 5
     * and currentRound 4, rounds 4, 5 and 6 are returned: 4 is current and selectable, 5 is
     * selectable, 6 is neither.
     */
    public static List<Round> getDetailedRoundsFromJsonString(String roundsJsonString, int currentRound, int selectableRounds) throws JSONException {
        JSONArray jsonRounds = new JSONArray(roundsJsonString);
        List<Round> rounds = new ArrayList<>();

        for (int v = 0; v < jsonRounds.length(); v++) {
            JSONObject roundItem = jsonRounds.getJSONObject(v);
            int roundIndex = v + 1;
            boolean isSelectable = roundIndex <= selectableRounds;
            boolean isCurrent = roundIndex == currentRound;

            // Ignore Rounds 1 - 3
            if (roundIndex > 3) {
                // The strict getters throw a JSONException when round_title, schedule_start or
                // schedule_end is missing.
                rounds.add(new Round(roundIndex, roundItem.getString("round_title"), isSelectable, isCurrent, roundItem.getInt("schedule_start"), roundItem.getInt("schedule_end")));
            }
        }
        return rounds;
    }

    /**
     * Group numbers are 1-based array positions, and a group is current when its number equals
     * currentGroup.
     */
    public static List<Group> getDetailedGroupsFromJsonString(String groupJsonString, int currentGroup) throws JSONException {

        JSONArray jsonGroups = new JSONArray(groupJsonString);
        List<Group> groups = new ArrayList<Group>();

        for (int v = 0; v < jsonGroups.length(); v++) {
            JSONObject groupItem = jsonGroups.getJSONObject(v);
            int groupIndex = v + 1;
            boolean isCurrent = groupIndex == currentGroup;

            JSONArray jsonTeams = groupItem.getJSONArray("round_team_ids");

            int team1 = -1;
            int team2 = -1;
            int team3 = -1;
            int team4 = -1;

            // The four team ids are taken only when exactly four are given. Any other count leaves
            // all four at -1; for example, three ids still give four -1 values.
            if (jsonTeams.length() == 4) {
                team1 = jsonTeams.getInt(0);
                team2 = jsonTeams.getInt(1);
                team3 = jsonTeams.getInt(2);
                team4 = jsonTeams.getInt(3);
            }

            groups.add(new Group(groupIndex, groupItem.getString("round_title"), team1, team2, team3, team4, isCurrent));
        }
        return groups;
    }

    public static List<NewsFilter> getNewsFilterFromJsonString(String newsFilterJsonString) throws JSONException {
        JSONArray jsonNewsFilter = new JSONArray(newsFilterJsonString);
        List<NewsFilter> newsFilters = new ArrayList<NewsFilter>();
        for (int v = 0; v < jsonNewsFilter.length(); v++) {
            final JSONObject newsFilterItem = jsonNewsFilter.getJSONObject(v);
            // A missing id becomes 0 and a missing filter_name becomes "".
            newsFilters.add(new NewsFilter(newsFilterItem.optInt("id"), newsFilterItem.optString("filter_name")));
        }
        return newsFilters;
    }

    /**
     * Decodes the Base64 text, gunzips the bytes to UTF-8 text and parses it. Empty decompressed
     * text gives null instead of an exception, so callers must check for null. Base64.decode
     * throws IllegalArgumentException for malformed input.
     */
    public static JSONObject base64ToJsonObject(String base64) throws IOException, JSONException {

        byte[] data = Base64.decode(base64, Base64.DEFAULT);
        String jsonStrin = decompress(data);

        JSONObject jsonObject = null;

        if (jsonStrin != null && jsonStrin.length() > 0) {
            jsonObject = new JSONObject(jsonStrin);
        }

        return jsonObject;
    }

    /**
     * Null or empty input returns "" without touching gzip. Lines are joined without separators. A
     * JSON document cannot hold a raw newline inside a string, so parsing the result still works.
     */
    public static String decompress(byte[] input) throws IOException {

        if (input == null || input.length == 0) {
            return "";
        }

        // Made before the try, so an invalid gzip header throws an IOException here, and there is
        // then no stream to close.
        GZIPInputStream gis = new GZIPInputStream(new ByteArrayInputStream(input));
        try {
        BufferedReader bf = new BufferedReader(new InputStreamReader(gis, "UTF-8"));
        String outStr = "";
        String line;
        while ((line = bf.readLine()) != null) {
            outStr += line;
        }
        return outStr;
        } finally {
            // Closing the gzip stream releases its inflater and the byte array under it. The
            // reader wraps this stream, so nothing else needs closing.
            gis.close();
        }
    }
}

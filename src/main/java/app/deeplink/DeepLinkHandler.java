/*
 * Routes app links. A string is parsed into a Uri. A link whose host differs from AppConfig's base
 * host is sent to an external VIEW activity, and a link on that host is dispatched on its first
 * path segment, either to a fixed NavController route or to a destination built by
 * DeepLinks.Companion. Later segments and query parameters choose sub-screens, ids and flags.
 * Anything thrown while parsing or dispatching is recorded with FirebaseCrashlytics and not
 * rethrown, and an empty path or an unknown first segment leads to no navigation.
 */
package app.deeplink;

import kotlin.text.StringsKt;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.navigation.NavController;

import com.belderex.core.models.Match;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class DeepLinkHandler {

    /**
     * The null checks run before the try, so a null argument throws to the caller. Anything thrown
     * by parsing, dispatching or openExternal is recorded and swallowed.
     */
    public static final void handleUriString(NavController navController, String stringURI) {
        Intrinsics.checkNotNullParameter(navController, "<this>");
        Intrinsics.checkNotNullParameter(stringURI, "stringURI");

        try {
            Uri uri = Uri.parse(stringURI);
            Intrinsics.checkNotNullExpressionValue(uri, "parse(...)");
            handleUri(navController, uri);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * When this is called directly, a failure in openExternal is not caught here, because only the
     * dispatch block below is inside a try.
     */
    public static final void handleUri(NavController navController, Uri uri) {
        Intrinsics.checkNotNullParameter(navController, "<this>");
        Intrinsics.checkNotNullParameter(uri, "uri");

        String host = AppConfig.INSTANCE.getBaseUri().getHost();

        // areEqual accepts nulls, so a Uri without a host never equals the base host and is opened
        // externally; the comparison is exact string equality.
        if (!Intrinsics.areEqual(uri.getHost(), host)) {
            openExternal(navController, uri);
            return;
        }


        List<String> pathSegments = uri.getPathSegments();

        // Only the news branch reads matched, to decide whether to fall back to the plain news
        // route.
        boolean matched = true;

        try {
            Intrinsics.checkNotNull(pathSegments);

            String firstSegment = CollectionsKt.getOrNull(pathSegments, 0);
            // A link with no path segments stops here without navigating.
            if (firstSegment == null) {
                return;
            }

            // The switch has no default case, so an unknown first segment navigates nowhere and
            // nothing is recorded.
            switch (firstSegment) {
                case "all-matches":
                    // The all-matches and leagues links go to fixed routes without reading any
                    // further segments.
                    navController.navigate("matches");
                    break;
                case "today":
                    // The second segment sets the day index passed to todayLink: yesterday gives
                    // 0, tomorrow gives 2, and anything else, or no segment, gives 1.
                    String yesterdayCommand = CollectionsKt.getOrNull(pathSegments, 1);

                    if (Intrinsics.areEqual(yesterdayCommand, "yesterday")) {
                        DeepLinks.Companion linkBuilder = DeepLinks.Companion;
                        navController.navigate(linkBuilder.todayLink(0, false));
                    } else if (Intrinsics.areEqual(yesterdayCommand, "tomorrow")) {
                        DeepLinks.Companion linkBuilder2 = DeepLinks.Companion;
                        navController.navigate(linkBuilder2.todayLink(2, false));
                    } else {
                        // Only the value "true", in any letter case, sets the flag, and a missing
                        // parameter parses as false. Example: /today?live=TRUE gives todayLink(1,
                        // true).
                        boolean liveFlag = Boolean.parseBoolean(uri.getQueryParameter("live"));
                        DeepLinks.Companion linkBuilder3 = DeepLinks.Companion;
                        navController.navigate(linkBuilder3.todayLink(1, liveFlag));
                    }
                    break;
                case "settings":
                    String settingsPath = CollectionsKt.getOrNull(pathSegments, 1);
                    if (settingsPath != null) {
                        // Each known sub-path navigates and returns; an unknown sub-path leaves
                        // the inner switch and reaches the plain settings route below.
                        switch (settingsPath) {
                            case "ui-mode":
                                navController.navigate("settings/darkMode");
                                return;
                            case "sounds":
                                navController.navigate("settings/galleRex");
                                return;
                            case "teams":
                                // The teams link needs an integer third segment; if that segment
                                // is missing or not a number, the method returns without
                                // navigating, not even to settings. Example:
                                // /settings/teams/12?title=Cup gives activateTeamsLink(12, "Cup").
                                String activateTeam = CollectionsKt.getOrNull(pathSegments, 2);
                                if (activateTeam != null) {
                                    Integer intOrNull = StringsKt.toIntOrNull(activateTeam);
                                    if (intOrNull != null) {
                                        int i = intOrNull.intValue();
                                        String title = uri.getQueryParameter("title");
                                        if (title == null) {
                                            title = "";
                                        }
                                        Intrinsics.checkNotNull(title);
                                        DeepLinks.Companion linkBuilder4 = DeepLinks.Companion;
                                        navController.navigate(linkBuilder4.activateTeamsLink(i, title));
                                    }
                                }
                                return;
                            case "privacy":
                                navController.navigate("settings/privacyPolicy");
                                return;
                            case "push-type-categories":
                                navController.navigate("settings/notificationCategories");
                                return;
                            case "legal-notice":
                                navController.navigate("settings/legal");
                                return;
                            case "debug-menu":
                                navController.navigate("debugSettings");
                                return;
                        }

                        navController.navigate("settings");
                        return;
                    } else {
                        navController.navigate("settings");
                        return;
                    }
                case "tables": {
                    String groups = CollectionsKt.getOrNull(pathSegments, 1);
                    boolean groupsFlag = Intrinsics.areEqual(groups, "groups");
                    // Both flags test the second segment, so at most one of them is true. Example:
                    // /tables/groups?expanded=true gives tablesLink(true, false, true).
                    boolean scorersFlag = Intrinsics.areEqual(CollectionsKt.getOrNull(pathSegments, 1), "scorers");
                    boolean expandedFlag = Boolean.parseBoolean(uri.getQueryParameter("expanded"));
                    DeepLinks.Companion linkBuilder5 = DeepLinks.Companion;
                    navController.navigate(linkBuilder5.tablesLink(groupsFlag, scorersFlag, expandedFlag));
                    break;
                }
                case "leagues":
                    navController.navigate("leagues");
                    break;
                case "competition":
                    String competitionId = CollectionsKt.getOrNull(pathSegments, 1);

                    // A missing or non-integer competition id ends this branch without navigating.
                    if (competitionId != null) {
                        Integer intOrNull = StringsKt.toIntOrNull(competitionId);
                        if (intOrNull != null) {
                            int id = intOrNull.intValue();
                            Object objChild = CollectionsKt.getOrNull(pathSegments, 2);
                            // With match as the third segment, an integer fourth segment opens
                            // that match; if the fourth segment is missing or not a number, the
                            // competition opens instead, through the competitionLink call below
                            // with its fixed arguments.
                            if (Intrinsics.areEqual(objChild, "match")) {

                                String objMatch = CollectionsKt.getOrNull(pathSegments, 3);
                                if (objMatch != null) {
                                    Integer intOrNull1 = StringsKt.toIntOrNull(objMatch);
                                    if (intOrNull1 != null) {
                                        int matchId = intOrNull1.intValue();
                                        // The fifth segment sets at most one of the four tab
                                        // flags, and any other value leaves all four false.
                                        // Example: /competition/3/match/77/lineup gives
                                        // matchLink(3, false, true, false, false, match) for match
                                        // id 77.
                                        boolean matchTicker = Intrinsics.areEqual(CollectionsKt.getOrNull(pathSegments, 4), "ticker");
                                        boolean matchLineup = Intrinsics.areEqual(CollectionsKt.getOrNull(pathSegments, 4), "lineup");
                                        boolean matchTable = Intrinsics.areEqual(CollectionsKt.getOrNull(pathSegments, 4), "table");
                                        boolean matchStats = Intrinsics.areEqual(CollectionsKt.getOrNull(pathSegments, 4), "stats");
                                        DeepLinks.Companion linkBuilder6 = DeepLinks.Companion;
                                        // Only the match id comes from the link; the remaining
                                        // arguments are zero, false, empty or null.
                                        Match match = new Match(matchId, 0L, 0, "", "", 0, "", "", 0, 0L, 0, false, false, false, false, 0, 0, 0L, "", 0, null, null, 0, false, null, null, null, null, null, null, null, null);
                                        navController.navigate(linkBuilder6.matchLink(id, matchTicker, matchLineup, matchTable, matchStats, match));
                                        return;
                                    }
                                }

                                DeepLinks.Companion linkBuilder7 = DeepLinks.Companion;
                                navController.navigate(linkBuilder7.competitionLink(id, false, false, -1, "", false));
                            } else {
                                // Without a match segment, the third segment selects table or
                                // scorers, and expanded is parsed as in the tables branch.
                                // Example: /competition/3/scorers gives competitionLink(3, false,
                                // true, -1, "", false).
                                boolean competitionTable = Intrinsics.areEqual(CollectionsKt.getOrNull(pathSegments, 2), "table");
                                boolean competitionScorers = Intrinsics.areEqual(CollectionsKt.getOrNull(pathSegments, 2), "scorers");
                                boolean expandedFlag = Boolean.parseBoolean(uri.getQueryParameter("expanded"));
                                DeepLinks.Companion linkBuilder8 = DeepLinks.Companion;
                                navController.navigate(linkBuilder8.competitionLink(id, competitionTable, competitionScorers, -1, "", expandedFlag));
                            }
                        }
                    }
                    break;
                case "news":
                    String newsId;
                    String newsLink = uri.getQueryParameter("news-link-ad");

                    // An article opens only when news-link-ad is present and not blank; otherwise
                    // matched becomes false and the path is examined below.
                    if (newsLink != null && !StringsKt.isBlank(newsLink)) {
                        Log.d("DEEPLINK", newsLink);

                        Log.d("DEEPLINK", "TRIGGER " + uri.getQueryParameter("trigger"));

                        DeepLinks.Companion linkBuilder10 = DeepLinks.Companion;

                        // The ad-free link falls back to the ad link, so both arguments are equal
                        // when only news-link-ad is given.
                        String newsLinkAdFree = uri.getQueryParameter("news-link-ad-free");
                        if (newsLinkAdFree == null) {
                            newsLinkAdFree = newsLink;
                        }

                        newsId = uri.getQueryParameter("news-id");
                        // Integer.parseInt throws on a non-numeric news-id, details-type or
                        // provider-id; the catch at the end records the error, and the article is
                        // not opened.
                        int newsIdInt = newsId != null ? Integer.parseInt(newsId) : 0;

                        String detailsType = uri.getQueryParameter("details-type");
                        int detailsTypeInt = detailsType != null ? Integer.parseInt(detailsType) : 0;

                        String providerId = uri.getQueryParameter("provider-id");
                        int providerIdInt = providerId != null ? Integer.parseInt(providerId) : 0;

                        String providerColor = uri.getQueryParameter("provider-color");
                        if (providerColor == null) {
                            providerColor = "#000000";
                        }

                        String providerName = uri.getQueryParameter("provider-name");
                        if (providerName == null) {
                            providerName = "";
                        }

                        String isPremium = uri.getQueryParameter("is-premium");
                        boolean isPremiumBool = isPremium != null ? Boolean.parseBoolean(isPremium) : false;

                        String deepLinkTrigger = uri.getQueryParameter("trigger");
                        if (deepLinkTrigger == null) {
                            deepLinkTrigger = "";
                        }

                        Intrinsics.checkNotNull(newsLinkAdFree);
                        Intrinsics.checkNotNull(providerName);
                        Intrinsics.checkNotNull(providerColor);
                        Intrinsics.checkNotNull(deepLinkTrigger);
                        navController.navigate(linkBuilder10.articleChromeLink(newsLink, newsLinkAdFree, newsIdInt, providerName, providerColor, detailsTypeInt, providerIdInt, isPremiumBool, deepLinkTrigger));
                    } else {
                        matched = false;
                    }

                    // This path check runs whether or not an article was opened, and reuses newsId
                    // to hold the second path segment.
                    newsId = CollectionsKt.getOrNull(pathSegments, 1);
                    if (newsId != null) {
                        if (Intrinsics.areEqual(newsId, "categories")) {
                            String categoryId = CollectionsKt.getOrNull(pathSegments, 2);
                            // A category needs an integer third segment. Example:
                            // /news/categories/7?category-name=Scores gives newsCategoryLink(7,
                            // "Scores") and sets matched.
                            if (categoryId != null) {
                                Integer intOrNull = StringsKt.toIntOrNull(categoryId);
                                if (intOrNull != null) {
                                    int id = intOrNull.intValue();
                                    String categoryName = uri.getQueryParameter("category-name");
                                    String title = categoryName != null ? categoryName : "";
                                    Intrinsics.checkNotNull(title);
                                    DeepLinks.Companion linkBuilder9 = DeepLinks.Companion;
                                    navController.navigate(linkBuilder9.newsCategoryLink(id, title));
                                    matched = true;
                                }
                            }
                        }
                    }

                    // The plain news route is used only when neither an article link nor a valid
                    // category was found; /news on its own ends here.
                    if (!matched) {
                        navController.navigate("news");
                    }
                    break;
                case "premium":

                    Log.d("DEEPLINK", "URI: " + uri);


                    String trigger = uri.getQueryParameter("trigger");
                    if (trigger == null) {
                        trigger = "";
                    }

                    DeepLinks.Companion linkBuilder11 = DeepLinks.Companion;

                    // A missing trigger first becomes empty, and any blank trigger, empty
                    // included, becomes "default", so premiumPurchaselyLink never receives a blank
                    // trigger.
                    if (StringsKt.isBlank(trigger)) {
                        trigger = "default";
                    }

                    navController.navigate(linkBuilder11.premiumPurchaselyLink(trigger));

                    break;
                case "support":
                    // A missing email or text becomes an empty string before supportLink is built.
                    String supportEmail = uri.getQueryParameter("email");
                    if (supportEmail == null) {
                        supportEmail = "";
                    }
                    String supportText = uri.getQueryParameter("text");
                    if (supportText == null) {
                        supportText = "";
                    }
                    DeepLinks.Companion linkBuilder13 = DeepLinks.Companion;
                    navController.navigate(linkBuilder13.supportLink(supportEmail, supportText));
                    break;
            }
        } catch (Throwable t) {
            // Throwable is caught, so errors from navigate as well as from parsing are recorded
            // and not rethrown.
            FirebaseCrashlytics.getInstance().recordException(t);
        }
    }

    /**
     * Starts a VIEW intent in a new task first; if no activity handles it, the same VIEW is
     * started again without the flag, and an ActivityNotFoundException from that second attempt
     * propagates to the caller.
     */
    private static final void openExternal(NavController navController, Uri uri) {
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            navController.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            navController.getContext().startActivity(new Intent("android.intent.action.VIEW", uri));
        }
    }


}

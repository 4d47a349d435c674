package app.deeplink;

import an.StringsKt;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.navigation.e_2;

import com.belderex.core.models.Match;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import ik.Intrinsics;

import java.util.List;

import xj.CollectionsKt;

/**
 * Routes in-app links to navigation destinations and opens links for any other host outside the
 * app.
 */
public abstract class DeepLinkHandler {

    /**
     * Nothing escapes to the caller. Parse failures, and anything handleUri throws (including from
     * openExternal), are recorded in Crashlytics instead.
     */
    public static final void handleUriString(e_2 navController, String stringURI) {
        Intrinsics.j(navController, "<this>");
        Intrinsics.j(stringURI, "stringURI");

        try {
            Uri uri = Uri.parse(stringURI);
            Intrinsics.i(uri, "parse(...)");
            handleUri(navController, uri);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public static final void handleUri(e_2 navController, Uri uri) {
        Intrinsics.j(navController, "<this>");
        Intrinsics.j(uri, "uri");

        String host = AppConfig.INSTANCE.getBaseUri().getHost();

        // A URI with a different host, or none, leaves through openExternal before any path
        // parsing. That call sits outside the try below, so its failures propagate.
        if (!Intrinsics.e(uri.getHost(), host)) {
            openExternal(navController, uri);
            return;
        }


        List<String> pathSegments = uri.getPathSegments();

        // Only the news case reads this. It starts true, drops to false when no article link is
        // given, and returns to true when a category link matches.
        boolean matched = true;

        // Catches Throwable so a bad segment or query value, such as a non-numeric news-id, is
        // recorded rather than crashing. Navigation already issued is not undone.
        try {
            Intrinsics.g(pathSegments);

            String firstSegment = CollectionsKt.j0(pathSegments, 0);
            // A URI with no path segments navigates nowhere.
            if (firstSegment == null) {
                return;
            }

            // A first segment not listed here navigates nowhere.
            switch (firstSegment) {
                case "all-matches":
                    e_2.U(navController, "matches", null, null, 6, null);
                    break;
                case "today":
                    String yesterdayCommand = CollectionsKt.j0(pathSegments, 1);

                    // Only "yesterday" and "tomorrow" pick a fixed day. Any other second segment,
                    // or none, uses the live query flag instead.
                    if (Intrinsics.e(yesterdayCommand, "yesterday")) {
                        DeepLinks.LinkBuilder linkBuilder = DeepLinks.companion;
                        e_2.U(navController, DeepLinks.LinkBuilder.todayLink$default(linkBuilder, 0, false, 2, null), null, null, 6, null);
                    } else if (Intrinsics.e(yesterdayCommand, "tomorrow")) {
                        DeepLinks.LinkBuilder linkBuilder2 = DeepLinks.companion;
                        e_2.U(navController, DeepLinks.LinkBuilder.todayLink$default(linkBuilder2, 2, false, 2, null), null, null, 6, null);
                    } else {
                        // parseBoolean is true only for "true", ignoring case. A missing parameter
                        // gives false.
                        boolean liveFlag = Boolean.parseBoolean(uri.getQueryParameter("live"));
                        DeepLinks.LinkBuilder linkBuilder3 = DeepLinks.companion;
                        e_2.U(navController, DeepLinks.LinkBuilder.todayLink$default(linkBuilder3, 0, liveFlag, 1, null), null, null, 6, null);
                    }
                    break;
                case "settings":
                    String settingsPath = CollectionsKt.j0(pathSegments, 1);
                    // An unknown or missing subsection opens the settings root. Only "teams" with
                    // a bad id opens nothing.
                    if (settingsPath != null) {
                        switch (settingsPath) {
                            case "ui-mode":
                                e_2.U(navController, "settings/darkMode", null, null, 6, null);
                                return;
                            case "sounds":
                                e_2.U(navController, "settings/galleRex", null, null, 6, null);
                                return;
                            case "teams":
                                String activateTeam = CollectionsKt.j0(pathSegments, 2);
                                if (activateTeam != null) {
                                    // A team segment that yields no int ends here without
                                    // navigating. A missing title becomes "".
                                    Integer intOrNull = StringsKt.m(activateTeam);
                                    if (intOrNull != null) {
                                        int i = intOrNull.intValue();
                                        String title = uri.getQueryParameter("title");
                                        if (title == null) {
                                            title = "";
                                        }
                                        Intrinsics.g(title);
                                        DeepLinks.LinkBuilder linkBuilder4 = DeepLinks.companion;
                                        e_2.U(navController, linkBuilder4.activateTeamsLink(i, title), null, null, 6, null);
                                    }
                                }
                                return;
                            case "privacy":
                                e_2.U(navController, "settings/privacyPolicy", null, null, 6, null);
                                return;
                            case "push-type-categories":
                                e_2.U(navController, "settings/notificationCategories", null, null, 6, null);
                                return;
                            case "legal-notice":
                                e_2.U(navController, "settings/legal", null, null, 6, null);
                                return;
                            case "debug-menu":
                                e_2.U(navController, "debugSettings", null, null, 6, null);
                                return;
                        }

                        e_2.U(navController, "settings", null, null, 6, null);
                        return;
                    } else {
                        e_2.U(navController, "settings", null, null, 6, null);
                        return;
                    }
                case "tables": {
                    String groups = CollectionsKt.j0(pathSegments, 1);
                    // Both flags read the second segment, so at most one of them is true.
                    boolean groupsFlag = Intrinsics.e(groups, "groups");
                    boolean scorersFlag = Intrinsics.e(CollectionsKt.j0(pathSegments, 1), "scorers");
                    boolean expandedFlag = Boolean.parseBoolean(uri.getQueryParameter("expanded"));
                    DeepLinks.LinkBuilder linkBuilder5 = DeepLinks.companion;
                    e_2.U(navController, linkBuilder5.tablesLink(groupsFlag, scorersFlag, expandedFlag), null, null, 6, null);
                    break;
                }
                case "leagues":
                    e_2.U(navController, "leagues", null, null, 6, null);
                    break;
                case "competition":
                    String competitionId = CollectionsKt.j0(pathSegments, 1);

                    // A missing or non-numeric competition id navigates nowhere.
                    if (competitionId != null) {
                        Integer intOrNull = StringsKt.m(competitionId);
                        if (intOrNull != null) {
                            int id = intOrNull.intValue();
                            Object objChild = CollectionsKt.j0(pathSegments, 2);
                            if (Intrinsics.e(objChild, "match")) {

                                String objMatch = CollectionsKt.j0(pathSegments, 3);
                                if (objMatch != null) {
                                    Integer intOrNull1 = StringsKt.m(objMatch);
                                    if (intOrNull1 != null) {
                                        int matchId = intOrNull1.intValue();
                                        boolean matchTicker = Intrinsics.e(CollectionsKt.j0(pathSegments, 4), "ticker");
                                        boolean matchLineup = Intrinsics.e(CollectionsKt.j0(pathSegments, 4), "lineup");
                                        boolean matchTable = Intrinsics.e(CollectionsKt.j0(pathSegments, 4), "table");
                                        boolean matchStats = Intrinsics.e(CollectionsKt.j0(pathSegments, 4), "stats");
                                        DeepLinks.LinkBuilder linkBuilder6 = DeepLinks.companion;
                                        // Only the match id comes from the link; the remaining
                                        // arguments are zero, false or null.
                                        Match match = new Match(matchId, 0L, 0, null, null, 0, null, null, 0, 0L, 0, false, false, false, false, 0, 0, null, null, null, null, null, null, null, null, null, null, null, null, 536870910, null);
                                        e_2.U(navController, linkBuilder6.matchLink(id, matchTicker, matchLineup, matchTable, matchStats, match), null, null, 6, null);
                                        return;
                                    }
                                }

                                // "match" without a valid numeric match id falls back to the plain
                                // competition page.
                                DeepLinks.LinkBuilder linkBuilder7 = DeepLinks.companion;
                                e_2.U(navController, DeepLinks.LinkBuilder.competitionLink$default(linkBuilder7, id, false, false, 0, null, false, 62, null), null, null, 6, null);
                            } else {
                                // A third segment of "table" or "scorers" selects that tab.
                                // Anything else passes false for both.
                                boolean competitionTable = Intrinsics.e(CollectionsKt.j0(pathSegments, 2), "table");
                                boolean competitionScorers = Intrinsics.e(CollectionsKt.j0(pathSegments, 2), "scorers");
                                boolean expandedFlag = Boolean.parseBoolean(uri.getQueryParameter("expanded"));
                                DeepLinks.LinkBuilder linkBuilder8 = DeepLinks.companion;
                                e_2.U(navController, DeepLinks.LinkBuilder.competitionLink$default(linkBuilder8, id, competitionTable, competitionScorers, 0, null, expandedFlag, 24, null), null, null, 6, null);
                            }
                        }
                    }
                    break;
                case "news":
                    String newsId;
                    String newsLink = uri.getQueryParameter("news-link-ad");

                    // Without a usable news-link-ad no article opens and matched drops to false.
                    if (newsLink != null && !StringsKt.y(newsLink)) {
                        Log.d("DEEPLINK", newsLink);

                        Log.d("DEEPLINK", "TRIGGER " + uri.getQueryParameter("trigger"));

                        DeepLinks.LinkBuilder linkBuilder10 = DeepLinks.companion;

                        // A missing ad-free link reuses the ad link.
                        String newsLinkAdFree = uri.getQueryParameter("news-link-ad-free");
                        if (newsLinkAdFree == null) {
                            newsLinkAdFree = newsLink;
                        }

                        newsId = uri.getQueryParameter("news-id");
                        // Missing numeric parameters default to 0. A non-numeric value makes
                        // parseInt throw, so no article opens.
                        int newsIdInt = newsId != null ? Integer.parseInt(newsId) : 0;

                        String detailsType = uri.getQueryParameter("details-type");
                        int detailsTypeInt = detailsType != null ? Integer.parseInt(detailsType) : 0;

                        String providerId = uri.getQueryParameter("provider-id");
                        int providerIdInt = providerId != null ? Integer.parseInt(providerId) : 0;

                        // A missing provider colour defaults to "#000000". A missing provider name
                        // or trigger defaults to "".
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

                        Intrinsics.g(newsLinkAdFree);
                        Intrinsics.g(providerName);
                        Intrinsics.g(providerColor);
                        Intrinsics.g(deepLinkTrigger);
                        e_2.U(navController, linkBuilder10.articleChromeLink(newsLink, newsLinkAdFree, newsIdInt, providerName, providerColor, detailsTypeInt, providerIdInt, isPremiumBool, deepLinkTrigger), null, null, 6, null);
                    } else {
                        matched = false;
                    }

                    // Runs even after an article was opened. "categories" plus a numeric id
                    // navigates to that category and sets matched.
                    newsId = CollectionsKt.j0(pathSegments, 1);
                    if (newsId != null) {
                        if (Intrinsics.e(newsId, "categories")) {
                            String categoryId = CollectionsKt.j0(pathSegments, 2);
                            if (categoryId != null) {
                                Integer intOrNull = StringsKt.m(categoryId);
                                if (intOrNull != null) {
                                    int id = intOrNull.intValue();
                                    String categoryName = uri.getQueryParameter("category-name");
                                    String title = categoryName != null ? categoryName : "";
                                    Intrinsics.g(title);
                                    DeepLinks.LinkBuilder linkBuilder9 = DeepLinks.companion;
                                    e_2.U(navController, linkBuilder9.newsCategoryLink(id, title), null, null, 6, null);
                                    matched = true;
                                }
                            }
                        }
                    }

                    // Falls back to the news list only when neither an article nor a category was
                    // opened.
                    if (!matched) {
                        e_2.U(navController, "news", null, null, 6, null);
                    }
                    break;
                case "premium":

                    Log.d("DEEPLINK", "URI: " + uri);


                    String trigger = uri.getQueryParameter("trigger");
                    if (trigger == null) {
                        trigger = "";
                    }

                    DeepLinks.LinkBuilder linkBuilder11 = DeepLinks.companion;

                    // A missing or empty trigger is sent as "default".
                    if (StringsKt.y(trigger)) {
                        trigger = "default";
                    }

                    e_2.U(navController, linkBuilder11.premiumPurchaselyLink(trigger), null, null, 6, null);

                    break;
                case "support":
                    // A missing email or text is passed as an empty string.
                    String supportEmail = uri.getQueryParameter("email");
                    if (supportEmail == null) {
                        supportEmail = "";
                    }
                    String supportText = uri.getQueryParameter("text");
                    if (supportText == null) {
                        supportText = "";
                    }
                    DeepLinks.LinkBuilder linkBuilder13 = DeepLinks.companion;
                    e_2.U(navController, linkBuilder13.supportLink(supportEmail, supportText), null, null, 6, null);
                    break;
            }
        } catch (Throwable t) {
            FirebaseCrashlytics.getInstance().recordException(t);
        }
    }

    /**
     * Opens the URI with an ACTION_VIEW intent. If no activity handles the flagged intent, an
     * unflagged one is tried, and a second ActivityNotFoundException reaches the caller.
     */
    private static final void openExternal(e_2 navController, Uri uri) {
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        intent.setFlags(268435456);

        try {
            navController.B().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            navController.B().startActivity(new Intent("android.intent.action.VIEW", uri));
        }
    }


}

/*
 * replaceMacros turns an ad URL template into a request URL by passing one running string through
 * a fixed chain of an.m_2.E calls, one per #...# token, each call's result feeding the next. Some
 * tokens are handled on every call, with device locale values or literals written in this method.
 * Others depend on a -1 id, on an.m_2.y over a string, on the GDPR flag or on the advertising id.
 * Values are read from the passed managers at call time, so the same template can give a different
 * URL on a later call.
 */
package ads;

import android.content.SharedPreferences;

import com.belderex.core.AdjustTracker;
import com.belderex.core.ExternalDeviceIdManager;

import config.ConsentManager;
import app.config.EnvironmentProfilesRepository;
import app.config.ThemeManager;

import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

import app.settings.SettingsHelper;

public abstract class AdUrlMacrosKt {
    public static final String themeName(boolean dark) {
        return dark ? "dark" : "light";
    }

    // Fills the #...# placeholders of an ad URL template with screen, app, device and consent values.
    public static final String replaceMacros(String template, String screenName, int competitionId, int matchId, String theme, ConsentManager consentManager, AdjustTracker adjustTracker, ExternalDeviceIdManager externalDeviceIdManager, ThemeManager themeManager, SharedPreferences sharedPreferences, EnvironmentProfilesRepository environmentProfilesRepository) {
        // Each reference argument is checked here, so a null template, theme or manager throws
        // before any token step runs; the two int ids cannot be null and use -1 for absent
        // instead.
        Intrinsics.checkNotNullParameter(template, "<this>");
        Intrinsics.checkNotNullParameter(screenName, "screenName");
        Intrinsics.checkNotNullParameter(theme, "theme");
        Intrinsics.checkNotNullParameter(consentManager, "consentManager");
        Intrinsics.checkNotNullParameter(adjustTracker, "adjustService");
        Intrinsics.checkNotNullParameter(externalDeviceIdManager, "externalDeviceIdManager");
        Intrinsics.checkNotNullParameter(themeManager, "themeRepository");
        Intrinsics.checkNotNullParameter(sharedPreferences, "sharedPreferences");
        Intrinsics.checkNotNullParameter(environmentProfilesRepository, "environmentProfilesRepository");
        String url = an.m_2.E(template, "#DARKMODE#", theme, false, 4, null);
        // When an.m_2.y(screenName) is true the #SCREEN_NAME# step is skipped, and no later step
        // touches that token.
        if (!an.m_2.y(screenName)) {
            url = an.m_2.E(url, "#SCREEN_NAME#", screenName, false, 4, null);
        }
        // -1 is the only value that skips this step: competitionId 0 still goes through as "0",
        // and matchId follows the same rule.
        if (competitionId != -1) {
            url = an.m_2.E(url, "#COMPETITION_ID#", String.valueOf(competitionId), false, 4, null);
        }
        if (matchId != -1) {
            url = an.m_2.E(url, "#MATCH_ID#", String.valueOf(matchId), false, 4, null);
        }
        // Bundle id, device type, app name, version and version code are literals in this method,
        // not values read from the installed package.
        String withBundleId = an.m_2.E(url, "#BUNDLE_ID#", "example.sampleapp.sampleapp_wm", false, 4, null);
        String withDeviceType = an.m_2.E(withBundleId, "#DEVICE_TYPE#", "1", false, 4, null);
        // Language and country come from Locale.getDefault() on each call, so a locale change
        // shows up in the next URL built.
        String language = Locale.getDefault().getLanguage();
        Intrinsics.checkNotNullExpressionValue(language, "getLanguage(...)");
        String withLanguage = an.m_2.E(withDeviceType, "#LANGUAGE#", language, false, 4, null);
        String country = Locale.getDefault().getCountry();
        Intrinsics.checkNotNullExpressionValue(country, "getCountry(...)");
        String withCountry = an.m_2.E(withLanguage, "#COUNTRY#", country, false, 4, null);
        String withApp = an.m_2.E(withCountry, "#APP#", "cup", false, 4, null);
        String withAppVersion = an.m_2.E(withApp, "#APP_VERSION#", "6.5.7", false, 4, null);
        String result = an.m_2.E(withAppVersion, "#APP_VERSION_CODE#", "202310250", false, 4, null);
        String externalDeviceId = externalDeviceIdManager.getExternalDeviceId();
        if (!an.m_2.y(externalDeviceId)) {
            result = an.m_2.E(result, "#EXTERNAL_DEVICE_ID#", externalDeviceId, false, 4, null);
        }
        int favouriteTeamId = themeManager.getFavouriteTeamId();
        if (favouriteTeamId != -1) {
            result = an.m_2.E(result, "#FAVOURITE_TEAM_ID#", String.valueOf(favouriteTeamId), false, 4, null);
        }
        // The pause-notifications step runs for every URL whatever value it holds; the value is
        // read for the currently active environment profile.
        String withPauseUntil = an.m_2.E(result, "#PAUSE_NOTIFICATIONS_UNTIL#", String.valueOf(SettingsHelper.instance.getPauseNotificationsUntil(sharedPreferences, environmentProfilesRepository.getActiveProfile())), false, 4, null);
        boolean gdprApplies = consentManager.isGdprApplicable();
        String withGdpr = an.m_2.E(withPauseUntil, "#GDPR#", gdprApplies ? "1" : "0", false, 4, null);
        // The two TC string steps run only when GDPR applies; otherwise the GDPR step gets "0" and
        // no step handles either TC string token.
        if (gdprApplies) {
            withGdpr = an.m_2.E(an.m_2.E(withGdpr, "#TCSTRING#", consentManager.getTcString(), false, 4, null), "#TCSTRING_VENDOR#", consentManager.getVendorTcString(), false, 4, null);
        }
        // The advertising id is read here and again for the #IDFA# step; when an.m_2.y is true for
        // it, the method returns without that step.
        if (an.m_2.y(adjustTracker.getAdvertisingId())) {
            return withGdpr;
        } else {
            return an.m_2.E(withGdpr, "#IDFA#", adjustTracker.getAdvertisingId(), false, 4, null);
        }
    }
}

/*
 * Caching policy whose start time is three hours from now, passed through SettingsHelper.truncate
 * and then converted with toEpochSeconds; it identifies itself with key "3h" and fixed title and
 * subtitle resources.
 */
package app.gallerex;

import app.homefeature.HomeLabels;
import app.settings.SettingsHelper;
import com.belderex.core.CoreStrings;

public final class ThreeHourCachePolicy extends CachePolicy {
    public static final ThreeHourCachePolicy INSTANCE = new ThreeHourCachePolicy();
    private static final int titleRes = HomeLabels.threeHoursTitle;
    private static final int subtitleRes = CoreStrings.threeHoursSubtitle;
    private static final String cacheKey = "3h";

    private ThreeHourCachePolicy() {
    }

    @Override
    public long startMillis() {
        SettingsHelper settingsHelper = SettingsHelper.INSTANCE;
        // The current time is read once through to.b_2.I() before K(3) is applied, and the result
        // is checked under the name plusHours before truncation.
        to.b_2 plusHours = to.b_2.I().K(3);
        ik.s_2.i(plusHours, "plusHours(...)");
        to.b_2 truncate = settingsHelper.truncate(plusHours);
        ik.s_2.i(truncate, "truncate(...)");
        // The returned long is whatever toEpochSeconds yields for the truncated value, so callers
        // receive that unit despite the method's name.
        return settingsHelper.toEpochSeconds(truncate);
    }

    @Override
    public String getCacheKey() {
        return cacheKey;
    }

    @Override
    public int getTitleRes() {
        return titleRes;
    }

    @Override
    public int getSubtitleRes() {
        return subtitleRes;
    }
}

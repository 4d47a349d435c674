/*
 * Caching policy whose start time is the midnight ending the current day, passed through
 * SettingsHelper.truncate and toEpochSeconds; it identifies itself with key "today" and fixed
 * title and subtitle resources.
 */
package app.gallerex;

import app.homefeature.HomeLabels;
import app.settings.SettingsHelper;
import com.belderex.core.CoreStrings;

public final class TodayCachePolicy extends CachePolicy {
    public static final TodayCachePolicy INSTANCE = new TodayCachePolicy();
    private static final int titleRes = HomeLabels.todayTitle;
    private static final int subtitleRes = CoreStrings.todaySubtitle;
    private static final String cacheKey = "today";

    private TodayCachePolicy() {
    }

    @Override
    public long startMillis() {
        SettingsHelper settingsHelper = SettingsHelper.INSTANCE;
        // One day ahead, wound back by the current hour and minute: the midnight that ends today
        to.b_2 minusMinutes = to.b_2.I().J(1).F(to.b_2.I().v()).G(to.b_2.I().w());
        ik.s_2.i(minusMinutes, "minusMinutes(...)");
        to.b_2 truncate = settingsHelper.truncate(minusMinutes);
        ik.s_2.i(truncate, "truncate(...)");
        // As in the three-hour policy, the result is the toEpochSeconds value of the truncated
        // time rather than a separate millisecond conversion.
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

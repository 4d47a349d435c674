/*
 * Helpers that turn a MatchInfo into an icon resource, a title and a subtitle for display. The
 * title and subtitle each prefer the non-blank value stored on the MatchInfo. Otherwise they
 * derive text from status and kick-off time, checking status 0, then POSTPONED, then
 * CANCELED_BEFORE_GAME, then the plain kick-off case.
 */
package app.match;

import android.content.res.Resources;

import app.analytics.MatchTimeFormatter;

import com.belderex.core.R;
import com.belderex.core.models.Match.Companion.State;
import com.belderex.core.models.MatchInfo;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public abstract class MatchDisplayUtils {
    public static final int getIconResId(MatchInfo matchInfo) {
        Intrinsics.checkNotNullParameter(matchInfo, "<this>");
        String icon = matchInfo.getIcon();
        // Unknown icon names fall through to the default drawable. Weather is the one icon taken
        // from the app.calvotor R class instead of the core one.
        switch (icon) {
            case "kick_off":
                return R.drawable.match_info_kick_off;
            case "venue":
                return R.drawable.match_info_venue;
            case "stream":
                return R.drawable.match_info_stream;
            case "referee":
                return R.drawable.match_info_referee;
            case "weather":
                return app.calvotor.R.drawable.match_info_weather;
        }
        return R.drawable.match_info_default;
    }

    public static final String getSubtitleText(MatchInfo matchInfo, Resources resources) {
        Intrinsics.checkNotNullParameter(matchInfo, "<this>");
        Intrinsics.checkNotNullParameter(resources, "resources");
        String subtitle = matchInfo.getSubtitle();
        // A subtitle counts only if it is non-null and not blank; "  " goes to the derived path
        // below.
        if (subtitle == null || StringsKt.isBlank(subtitle)) {
            Integer status = matchInfo.getStatus();
            // Status 0 needs both kickOff and kickOffOriginal, and the date shown is formatted
            // from kickOffOriginal.
            if (status != null && status.intValue() == 0 && matchInfo.getKickOff() != null && matchInfo.getKickOffOriginal() != null) {
                return resources.getString(R.string.match_info_date_subtitle, MatchTimeFormatter.INSTANCE.formatKickoff(matchInfo.getKickOffOriginal(), resources));
            }
            Integer status2 = matchInfo.getStatus();
            int postponedStatus = State.POSTPONED.getValue();
            // Postponed and canceled-before-game matches get the same date subtitle, formatted
            // from kickOff.
            if (status2 != null && status2.intValue() == postponedStatus && matchInfo.getKickOff() != null) {
                return resources.getString(R.string.match_info_date_subtitle, MatchTimeFormatter.INSTANCE.formatKickoff(matchInfo.getKickOff(), resources));
            }
            Integer status3 = matchInfo.getStatus();
            int canceledStatus = State.CANCELED_BEFORE_GAME.getValue();
            if (status3 != null && status3.intValue() == canceledStatus && matchInfo.getKickOff() != null) {
                return resources.getString(R.string.match_info_date_subtitle, MatchTimeFormatter.INSTANCE.formatKickoff(matchInfo.getKickOff(), resources));
            }
            // Fallback: any kick-off gives the fixed kick-off subtitle. Without one, the stored
            // subtitle is returned even if blank (for example "  "), and null becomes "".
            return matchInfo.getKickOff() != null ? resources.getString(R.string.match_info_kick_off_subtitle) : matchInfo.getSubtitle() != null ? matchInfo.getSubtitle() : "";
        }
        String nonBlankSubtitle = matchInfo.getSubtitle();
        Intrinsics.checkNotNull(nonBlankSubtitle);
        return nonBlankSubtitle;
    }

    public static final String getTitleText(MatchInfo matchInfo, Resources resources) {
        Intrinsics.checkNotNullParameter(matchInfo, "<this>");
        Intrinsics.checkNotNullParameter(resources, "resources");
        String title = matchInfo.getTitle();
        if (title == null || StringsKt.isBlank(title)) {
            Integer status = matchInfo.getStatus();
            // Unlike the subtitle, this case formats kickOff, though it still requires
            // kickOffOriginal to be present.
            if (status != null && status.intValue() == 0 && matchInfo.getKickOff() != null && matchInfo.getKickOffOriginal() != null) {
                return MatchTimeFormatter.INSTANCE.formatKickoff(matchInfo.getKickOff(), resources);
            }
            Integer status2 = matchInfo.getStatus();
            int postponedStatus = State.POSTPONED.getValue();
            // Postponed and canceled matches show fixed words as the title instead of a time,
            // while getSubtitleText shows the date for them.
            if (status2 != null && status2.intValue() == postponedStatus && matchInfo.getKickOff() != null) {
                return resources.getString(R.string.match_info_postponed);
            }
            Integer status3 = matchInfo.getStatus();
            int canceledStatus = State.CANCELED_BEFORE_GAME.getValue();
            if (status3 != null && status3.intValue() == canceledStatus && matchInfo.getKickOff() != null) {
                return resources.getString(R.string.match_info_canceled);
            }
            // With no status match, any kick-off is formatted as the title. Otherwise the stored
            // title is returned, blank included, or "" for null.
            return matchInfo.getKickOff() != null ? MatchTimeFormatter.INSTANCE.formatKickoff(matchInfo.getKickOff(), resources) : matchInfo.getTitle() != null ? matchInfo.getTitle() : "";
        }
        String nonBlankTitle = matchInfo.getTitle();
        Intrinsics.checkNotNull(nonBlankTitle);
        return nonBlankTitle;
    }
}

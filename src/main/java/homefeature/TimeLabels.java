/*
 * Turns a timestamp in seconds into a label string. Disabled input yields the disabled text, and
 * timestamps of 0, Long.MAX_VALUE or not later than the current second yield an empty string.
 * Every other result is the timeLabelFormat template filled with one of three things. When u() and
 * z() match the current instant, it is a time of day. When u()-1 equals j_2.f().c(), it is the
 * lowercased next-day label, plus the time unless v() and w() are both 0. Otherwise it is a
 * pattern-based date.
 */
package homefeature;

import android.content.Context;

import com.belderex.core.CoreStrings;

import dateformat.DatePatterns;

import ik.s0_2;
import ik.s_2;

import java.util.Arrays;
import java.util.Locale;

import to.j_2;

import uo.a_2;

public abstract class TimeLabels {
    // Default-argument bridge: bit 8 of the mask selects the default for keepPattern
    public static String formatRemainingLabel$default(
            Context context,
            boolean enabled,
            long timestampSeconds,
            boolean keepPattern,
            int mask,
            Object marker
    ) {
        // When keepPattern is left to its default, it becomes false, so the date pattern goes
        // through DatePatterns.adjust.
        if ((mask & 8) != 0) {
            keepPattern = false;
        }
        return formatRemainingLabel(context, enabled, timestampSeconds, keepPattern);
    }

    public static final String formatRemainingLabel(Context context, boolean enabled, long timestampSeconds, boolean keepPattern) {
        String format;
        String dayText;
        s_2.j(context, "context");
        if (!enabled) {
            String disabledText = context.getString(CoreStrings.disabledLabel);
            s_2.i(disabledText, "getString(...)");
            return disabledText;
        }
        // The comparison is in whole seconds, because the current milliseconds are truncated by
        // /1000, so a timestamp equal to the current second returns "". Past that check,
        // timestampSeconds * 1000 gives milliseconds for to.b_2.
        if (timestampSeconds != Long.MAX_VALUE && timestampSeconds != 0 && timestampSeconds > System.currentTimeMillis() / 1000) {
            a_2 target = new to.b_2(timestampSeconds * 1000);
            int targetDay = target.u();
            // Only the time of day is shown, formatted through xo.a_2.m().
            if (targetDay == to.b_2.I().u() && target.z() == to.b_2.I().z()) {
                s0_2 stringCompanion = s0_2.a;
                String template = context.getString(CoreStrings.timeLabelFormat);
                s_2.i(template, "getString(...)");
                String timeText = String.format(template, Arrays.copyOf(new Object[]{xo.a_2.m().h(target)}, 1));
                s_2.i(timeText, "format(format, *args)");
                return timeText;
            }
            if (target.u() - 1 == j_2.f().c()) {
                // When v() and w() are both 0, only the day label is shown, with no time appended.
                if (target.v() == 0 && target.w() == 0) {
                    s0_2 stringCompanion = s0_2.a;
                    String template = context.getString(CoreStrings.timeLabelFormat);
                    s_2.i(template, "getString(...)");
                    String dayLabel = context.getString(CoreStrings.nextDayLabel);
                    s_2.i(dayLabel, "getString(...)");
                    // Locale.ROOT keeps the lowercasing independent of the device locale.
                    String lowerCase = dayLabel.toLowerCase(Locale.ROOT);
                    s_2.i(lowerCase, "this as java.lang.String).toLowerCase(Locale.ROOT)");
                    format = String.format(template, Arrays.copyOf(new Object[]{lowerCase}, 1));
                    s_2.i(format, "format(format, *args)");
                    return format;
                }
                xo.a_2.m();
                s0_2 stringCompanion = s0_2.a;
                String template = context.getString(CoreStrings.timeLabelFormat);
                s_2.i(template, "getString(...)");
                dayText = context.getString(CoreStrings.nextDayLabel);
                s_2.i(dayText, "getString(...)");
                String lowerDayText = dayText.toLowerCase(Locale.ROOT);
                s_2.i(lowerDayText, "this as java.lang.String).toLowerCase(Locale.ROOT)");
                format = String.format(
                        template,
                        Arrays.copyOf(new Object[]{lowerDayText + " " + xo.a_2.m().h(target)}, 1)
                );
                s_2.i(format, "format(format, *args)");
            } else {
                // The pattern comes from xo.a_2.j for the default locale. Unless keepPattern is
                // set, s_2.g asserts it is non-null before DatePatterns.adjust rewrites it.
                String pattern = xo.a_2.j("L-", Locale.getDefault());
                if (!keepPattern) {
                    s_2.g(pattern);
                    pattern = DatePatterns.adjust(pattern);
                }
                xo.b_2 formatter = xo.a_2.e(pattern);
                s0_2 stringCompanion = s0_2.a;
                String template = context.getString(CoreStrings.timeLabelFormat);
                s_2.i(template, "getString(...)");
                format = String.format(template, Arrays.copyOf(new Object[]{formatter.h(target)}, 1));
                s_2.i(format, "format(format, *args)");
            }
            return format;
        }
        return "";
    }
}

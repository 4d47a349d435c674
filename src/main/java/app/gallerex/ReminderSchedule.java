/*
 * A single ScheduleOption whose label is ResourceIds2.tenMinutesLabel. Its time is recomputed on
 * every getScheduledMillis call and is never cached.
 */
package app.gallerex;

import com.belderex.core.ResourceIds2;
import app.settings.SettingsHelper;
import ik.s_2;
import to.b_2;

public final class ReminderSchedule extends ScheduleOption {

    public static final ReminderSchedule INSTANCE = new ReminderSchedule();

    /**
     * Read once when the class initializes; getLabelRes returns this stored value.
     */
    private static final int labelRes = ResourceIds2.tenMinutesLabel;

    private ReminderSchedule() {
    }

    // Ten minutes from now, truncated by the settings helper.
    @Override // app.gallerex.ScheduleOption
    public long getScheduledMillis() {
        SettingsHelper settingsHelper = SettingsHelper.INSTANCE;
        b_2 inTenMinutes = b_2.I().L(10);
        s_2.i(inTenMinutes, "plusMinutes(...)");
        // Truncation runs before toMillis, so the returned milliseconds come from the truncated
        // b_2, not from the raw L(10) result.
        b_2 truncated = settingsHelper.truncate(inTenMinutes);
        s_2.i(truncated, "truncate(...)");
        return settingsHelper.toMillis(truncated);
    }

    @Override // app.gallerex.ScheduleOption
    public int getLabelRes() {
        return labelRes;
    }
}

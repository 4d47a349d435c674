package settings;

import com.belderex.core.AnalyticsTracker;

/** Holds the entry point through which code outside the graph reaches the AnalyticsTracker singleton. */
public final class SettingsInjection {
    private SettingsInjection() {
    }

    public interface EntryPoint {
        AnalyticsTracker matchRepository();
    }
}

/*
 * Forwards ad events raised by JavaScript in a WebView to revenue and analytics tracking. A script
 * calls the annotated method with an event key and an ad reference. The key picks one of the
 * private handlers. Click handlers record a tracker token; impression handlers report revenue
 * using a per-placement CPM read from remote configuration. Both then log a matching ad event that
 * carries the ad reference.
 */
package app.calvotor;

import com.belderex.core.AdjustRevenueTracker;
import com.belderex.core.AnalyticsTracker;
import com.belderex.core.RemoteConfig;

import kotlin.jvm.internal.Intrinsics;

public final class AdjustWebBridge {

    /**
     * The three collaborators are supplied through the constructor and never replaced, so every
     * handler reports to the same tracker and analytics instance.
     */
    private final RemoteConfig remoteConfigService;
    private final AnalyticsTracker analytics;
    private final AdjustRevenueTracker adjustService;

    public AdjustWebBridge(RemoteConfig remoteConfigService, AnalyticsTracker analytics, AdjustRevenueTracker adjustService) {
        this.remoteConfigService = remoteConfigService;
        this.analytics = analytics;
        this.adjustService = adjustService;
    }

    private void showStadiumBoardClick(String adReference) {
        this.adjustService.trackToken("");
        // A click reports no revenue: it records only the token, then the analytics event.
        this.analytics.logAdEvent("click", "stadium_board", null, adReference, null);
    }

    private void showStadiumBoardImpression(String adReference) {
        // Each placement has its own remote config key, and 0.0 is passed as the fallback, so an
        // unconfigured placement still reports an impression at zero CPM.
        double cpm = this.remoteConfigService.getDouble("adjust_cpm_ad_stadium_board_viewed", 0.0);
        this.adjustService.trackRevenue("", cpm, false);
        this.analytics.logAdEvent("impression", "stadium_board", null, adReference, null);
    }

    private void showMidrollClick(String adReference) {
        this.adjustService.trackToken("");
        this.analytics.logAdEvent("click", "midroll", null, adReference, null);
    }

    private void showMidrollImpression(String adReference) {
        double cpm = this.remoteConfigService.getDouble("adjust_cpm_ad_midroll_viewed", 0.0);
        this.adjustService.trackRevenue("", cpm, false);
        this.analytics.logAdEvent("impression", "midroll", null, adReference, null);
    }

    private void showPrerollClick(String adReference) {
        this.adjustService.trackToken("");
        this.analytics.logAdEvent("click", "preroll", null, adReference, null);
    }

    private void showPrerollImpression(String adReference) {
        double cpm = this.remoteConfigService.getDouble("adjust_cpm_ad_preroll_viewed", 0.0);
        this.adjustService.trackRevenue("", cpm, false);
        this.analytics.logAdEvent("impression", "preroll", null, adReference, null);
    }

    /**
     * Unlike the other handlers, this records only the token and logs no analytics event.
     */
    private void clearAdjustEvent() {
        this.adjustService.trackToken("");
    }

    @android.webkit.JavascriptInterface
    public final void adjustWebviewClick(String eventKey, boolean closePermalink) {
    }

    /**
     * Intrinsics.areEqual accepts null, so a null key falls through every branch without throwing.
     * Only the first matching branch runs, and a key that matches none does nothing.
     */
    @android.webkit.JavascriptInterface
    public final void adjustWebviewClickAdref(String eventKey, boolean closePermalink, String adReference) {
        if (Intrinsics.areEqual(eventKey, "")) {
            showPrerollImpression(adReference);
        } else if (Intrinsics.areEqual(eventKey, "")) {
            showPrerollClick(adReference);
        } else if (Intrinsics.areEqual(eventKey, "")) {
            showMidrollImpression(adReference);
        } else if (Intrinsics.areEqual(eventKey, "")) {
            showMidrollClick(adReference);
        } else if (Intrinsics.areEqual(eventKey, "")) {
            showStadiumBoardImpression(adReference);
        } else if (Intrinsics.areEqual(eventKey, "")) {
            showStadiumBoardClick(adReference);
        } else if (Intrinsics.areEqual(eventKey, "")) {
            clearAdjustEvent();
        }
    }
}

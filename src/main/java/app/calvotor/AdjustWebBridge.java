package app.calvotor;

import com.belderex.core.AdjustTracker;
import com.belderex.core.RemoteConfig;

import ik.s_2;

import app.analytics.Analytics;

/**
 * Receives ad events from web page JavaScript and forwards them to Adjust and to app analytics.
 */
public final class AdjustWebBridge {

    private final RemoteConfig remoteConfigService;
    private final Analytics analytics;
    private final AdjustTracker adjustService;

    public AdjustWebBridge(RemoteConfig remoteConfigService, Analytics analytics, AdjustTracker adjustService) {
        this.remoteConfigService = remoteConfigService;
        this.analytics = analytics;
        this.adjustService = adjustService;
    }

    private void showStadiumBoardClick(String adReference) {
        // Clicks send a token event only; revenue goes to Adjust for impressions alone.
        this.adjustService.trackToken("");
        Analytics.logEvent$default(this.analytics, "click", "stadium_board", null, adReference, null, 20, null);
    }

    private void showStadiumBoardImpression(String adReference) {
        // The CPM is read from remote config on every impression, keyed per placement, so reported
        // revenue follows the current config value.
        double cpm = RemoteConfig.RemoteConfigCompanion.getDouble$default(this.remoteConfigService, "adjust_cpm_ad_stadium_board_viewed", 0.0, 2, null);
        AdjustTracker.trackRevenue$default(this.adjustService, "", cpm, false, 4, null);
        Analytics.logEvent$default(this.analytics, "impression", "stadium_board", null, adReference, null, 20, null);
    }

    private void showMidrollClick(String adReference) {
        this.adjustService.trackToken("");
        Analytics.logEvent$default(this.analytics, "click", "midroll", null, adReference, null, 20, null);
    }

    private void showMidrollImpression(String adReference) {
        double cpm = RemoteConfig.RemoteConfigCompanion.getDouble$default(this.remoteConfigService, "adjust_cpm_ad_midroll_viewed", 0.0, 2, null);
        AdjustTracker.trackRevenue$default(this.adjustService, "", cpm, false, 4, null);
        Analytics.logEvent$default(this.analytics, "impression", "midroll", null, adReference, null, 20, null);
    }

    private void showPrerollClick(String adReference) {
        this.adjustService.trackToken("");
        Analytics.logEvent$default(this.analytics, "click", "preroll", null, adReference, null, 20, null);
    }

    private void showPrerollImpression(String adReference) {
        double cpm = RemoteConfig.RemoteConfigCompanion.getDouble$default(this.remoteConfigService, "adjust_cpm_ad_preroll_viewed", 0.0, 2, null);
        AdjustTracker.trackRevenue$default(this.adjustService, "", cpm, false, 4, null);
        Analytics.logEvent$default(this.analytics, "impression", "preroll", null, adReference, null, 20, null);
    }

    private void clearAdjustEvent() {
        // Sends a token event with no analytics log and no revenue.
        this.adjustService.trackToken("");
    }

    /**
     * JavascriptInterface methods run on a WebView background thread, not the main thread.
     */
    @android.webkit.JavascriptInterface
    public final void adjustWebviewClick(String eventKey, boolean closePermalink) {
    }

    @android.webkit.JavascriptInterface
    public final void adjustWebviewClickAdref(String eventKey, boolean closePermalink, String adReference) {
        // Keys are tested in order and the first match wins; an unmatched key does nothing.
        // adReference is passed through unchecked.
        if (s_2.e(eventKey, "")) {
            showPrerollImpression(adReference);
        } else if (s_2.e(eventKey, "")) {
            showPrerollClick(adReference);
        } else if (s_2.e(eventKey, "")) {
            showMidrollImpression(adReference);
        } else if (s_2.e(eventKey, "")) {
            showMidrollClick(adReference);
        } else if (s_2.e(eventKey, "")) {
            showStadiumBoardImpression(adReference);
        } else if (s_2.e(eventKey, "")) {
            showStadiumBoardClick(adReference);
        } else if (s_2.e(eventKey, "")) {
            clearAdjustEvent();
        }
    }
}

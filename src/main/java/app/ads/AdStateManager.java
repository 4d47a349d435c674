/*
 * Keeps one ContentAdManager per ad key for a screen and limits how many of them hold loaded ads.
 * Each getOrCreate method builds a manager from the shared services the first time a key is seen.
 * It calls trimAds before storing that manager, then starts a load on the stored manager on every
 * call. trimAds is also reached through onVisibilityChanged, and releaseAll clears every manager.
 * Cleared managers stay in adStates, so a later call with the same key reuses them instead of
 * building new ones. setHidden drives visibleLiveData, which each requestLoad receives.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.t_2;

import ads.AdLoadPhase;
import ads.AdRefreshTrigger;
import ads.AdUrlMacrosKt;
import ads.ContentAdManager;

import app.analytics.Analytics;
import app.config.ConsentManager;
import app.config.EnvironmentProfilesRepository;
import app.config.ThemeManager;

import com.belderex.core.AdManager;
import com.belderex.core.AdjustTracker;
import com.belderex.core.ExternalDeviceIdManager;
import com.belderex.core.RemoteConfig;
import com.belderex.core.models.Odds;
import com.belderex.core.models.CyreZaContentAd;

import h0.m_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import kotlinx.coroutines.CoroutineScope;

public final class AdStateManager {
    /**
     * Maps ad key to ContentAdManager. No method here removes entries: eviction calls clear on a
     * manager and leaves it in the map.
     */
    private final HashMap adStates;
    private final AdManager aatKitService;
    private final AdjustTracker adjustService;
    private final Analytics analytics;
    private final ConsentManager consentManager;
    private final EnvironmentProfilesRepository environmentProfilesRepository;
    private final ExternalDeviceIdManager externalDeviceIdManager;
    /**
     * Fixed at 3 and used by trimAds. Loaded ads may keep only the slots not taken by ads in other
     * load phases.
     */
    private final int maxVisibleAds;
    private final t_2 owner;
    private final RemoteConfig remoteConfigService;
    private final String screenName;
    private final SharedPreferences sharedPreferences;
    private final CoroutineScope scope;
    private final ThemeManager themeRepository;
    /**
     * Starts as TRUE and is changed by setHidden. The same instance goes to every requestLoad
     * call, so one change reaches all managers that were given it.
     */
    private final MutableLiveData visibleLiveData;

    public AdStateManager(AdManager aatKitService, ConsentManager consentManager, RemoteConfig remoteConfigService, Analytics analytics, AdjustTracker adjustService, ExternalDeviceIdManager externalDeviceIdManager, ThemeManager themeRepository, SharedPreferences sharedPreferences, EnvironmentProfilesRepository environmentProfilesRepository, t_2 owner, CoroutineScope scope, String screenName) {
        Intrinsics.j(aatKitService, "aatKitService");
        Intrinsics.j(consentManager, "consentManager");
        Intrinsics.j(remoteConfigService, "remoteConfigService");
        Intrinsics.j(analytics, "analytics");
        Intrinsics.j(adjustService, "adjustService");
        Intrinsics.j(externalDeviceIdManager, "externalDeviceIdManager");
        Intrinsics.j(themeRepository, "themeRepository");
        Intrinsics.j(sharedPreferences, "sharedPreferences");
        Intrinsics.j(environmentProfilesRepository, "environmentProfilesRepository");
        Intrinsics.j(owner, "owner");
        Intrinsics.j(scope, "scope");
        Intrinsics.j(screenName, "screenName");
        this.aatKitService = aatKitService;
        this.consentManager = consentManager;
        this.remoteConfigService = remoteConfigService;
        this.analytics = analytics;
        this.adjustService = adjustService;
        this.externalDeviceIdManager = externalDeviceIdManager;
        this.themeRepository = themeRepository;
        this.sharedPreferences = sharedPreferences;
        this.environmentProfilesRepository = environmentProfilesRepository;
        this.owner = owner;
        this.scope = scope;
        this.screenName = screenName;
        this.adStates = new HashMap();
        this.maxVisibleAds = 3;
        this.visibleLiveData = new MutableLiveData(Boolean.TRUE);
    }

    // Evicts the oldest loaded ads beyond the free slots, then every ad the trigger marks for clearing.
    private final void trimAds(AdRefreshTrigger trigger) {
        Map states = this.adStates;
        Map activeStates = new LinkedHashMap();
        for (Map.Entry entry : (Set<Map.Entry>) states.entrySet()) {
            if (!Intrinsics.areEqual(((ContentAdManager) entry.getValue()).getLoadPhaseValue(), AdLoadPhase.Loaded.INSTANCE)) {
                activeStates.put(entry.getKey(), entry.getValue());
            }
        }
        // Free slots for loaded ads. With 3 allowed and 1 ad in another phase, iMax is 2. With 4
        // non-loaded ads, Math.max holds it at 0 instead of -1.
        int iMax = Math.max(0, this.maxVisibleAds - activeStates.size());
        Map loadedStates = new LinkedHashMap();
        for (Map.Entry entry : (Set<Map.Entry>) states.entrySet()) {
            if (Intrinsics.areEqual(((ContentAdManager) entry.getValue()).getLoadPhaseValue(), AdLoadPhase.Loaded.INSTANCE)) {
                loadedStates.put(entry.getKey(), entry.getValue());
            }
        }
        // Counts the excess loaded ads. For example, 4 loaded against an iMax of 2 gives size 2,
        // so two loaded entries are cleared below. At zero or less, nothing is cleared in this
        // step.
        int size = loadedStates.size() - iMax;
        if (size > 0) {
            ArrayList arrayList = new ArrayList();
            // Collects a "createdAt|key" string for each loaded entry only, so the creation time
            // leads each string and the ad key follows the separator.
            this.adStates.forEach(new CollectFilteredKeys(arrayList)::invoke);
            CollectionsKt.x(arrayList);
            Iterator it = CollectionsKt.M0(arrayList, size).iterator();
            while (it.hasNext()) {
                // Looks up the manager by the part that StringsKt.A0 returns at index 1 around the
                // "|" separator, which is where the key was placed. A null lookup is skipped.
                ContentAdManager contentAdManager = (ContentAdManager) this.adStates.get(StringsKt.A0((String) it.next(), new String[]{"|"}, false, 0, 6, null).get(1));
                if (contentAdManager != null) {
                    contentAdManager.clear();
                }
            }
        }
        ArrayList arrayList2 = new ArrayList();
        // Runs whatever the count above was: each manager whose shouldRefresh accepts this trigger
        // is cleared. Keys are gathered first and cleared only after the forEach finishes.
        this.adStates.forEach(new CollectKeysToEvict(trigger, arrayList2)::invoke);
        Iterator it2 = arrayList2.iterator();
        while (it2.hasNext()) {
            ContentAdManager contentAdManager2 = (ContentAdManager) this.adStates.get((String) it2.next());
            if (contentAdManager2 != null) {
                contentAdManager2.clear();
            }
        }
    }

    public final void releaseAll() {
        // Clears every manager but keeps it in adStates, so later getOrCreate calls find the key
        // and load into the existing manager.
        this.adStates.forEach(ReleaseAdAction.INSTANCE::invoke);
    }

    public final void onVisibilityChanged(boolean isVisible) {
        trimAds(isVisible ? AdRefreshTrigger.Visible.INSTANCE : AdRefreshTrigger.Hidden.INSTANCE);
    }

    public final ContentAdManager getOrCreateAd(String adKey, CyreZaContentAd contentAd, Context context, boolean isDark, int adWidth, int adHeight) {
        Intrinsics.j(adKey, "adKey");
        Intrinsics.j(contentAd, "contentAd");
        Intrinsics.j(context, "context");
        // Theme and size are fixed when the manager is built. Later calls with the same key but a
        // different isDark, adWidth or adHeight reuse the first manager unchanged.
        if (this.adStates.get(adKey) == null) {
            // Trimming before the put keeps the new, not yet loaded ad out of this pass.
            trimAds(AdRefreshTrigger.AdCreated.INSTANCE);
            this.adStates.put(adKey, new ContentAdManager(adKey, this.aatKitService, this.consentManager, this.remoteConfigService, this.analytics, this.adjustService, this.externalDeviceIdManager, this.themeRepository, this.sharedPreferences, this.environmentProfilesRepository, this.owner, this.scope, AdUrlMacrosKt.themeName(isDark), this.screenName, adWidth, adHeight));
        }
        Object obj = this.adStates.get(adKey);
        Intrinsics.checkNotNull(obj);
        ContentAdManager contentAdManager = (ContentAdManager) obj;
        // Runs on every call, not just on creation, and hands over the shared visibleLiveData.
        contentAdManager.requestLoad(contentAd, adKey, context, this.visibleLiveData);
        return contentAdManager;
    }

    public final ContentAdManager getOrCreateLightAd(String adKey) {
        Intrinsics.j(adKey, "adKey");
        if (this.adStates.get(adKey) == null) {
            trimAds(AdRefreshTrigger.AdCreated.INSTANCE);
            // The theme is fixed to "light" and the width and height are passed as 0, whatever the
            // caller's theme.
            this.adStates.put(adKey, new ContentAdManager(adKey, this.aatKitService, this.consentManager, this.remoteConfigService, this.analytics, this.adjustService, this.externalDeviceIdManager, this.themeRepository, this.sharedPreferences, this.environmentProfilesRepository, this.owner, this.scope, "light", this.screenName, 0, 0, 49152, null));
        }
        Object obj = this.adStates.get(adKey);
        Intrinsics.checkNotNull(obj);
        ContentAdManager contentAdManager = (ContentAdManager) obj;
        // Loads on every call through loadNativeLegacy, without the context or LiveData that
        // requestLoad takes.
        contentAdManager.loadNativeLegacy();
        return contentAdManager;
    }

    public final ContentAdManager getOrCreateOddsAd(Odds odds, String adKey, Context context, boolean isDark, m_2 colors) {
        Intrinsics.j(odds, "odds");
        Intrinsics.j(adKey, "adKey");
        Intrinsics.j(context, "context");
        Intrinsics.j(colors, "colors");
        if (this.adStates.get(adKey) == null) {
            trimAds(AdRefreshTrigger.AdCreated.INSTANCE);
            // Built 0 by 0 like the light ad; here only the theme follows isDark.
            this.adStates.put(adKey, new ContentAdManager(adKey, this.aatKitService, this.consentManager, this.remoteConfigService, this.analytics, this.adjustService, this.externalDeviceIdManager, this.themeRepository, this.sharedPreferences, this.environmentProfilesRepository, this.owner, this.scope, AdUrlMacrosKt.themeName(isDark), this.screenName, 0, 0, 49152, null));
        }
        Object obj = this.adStates.get(adKey);
        Intrinsics.checkNotNull(obj);
        ContentAdManager contentAdManager = (ContentAdManager) obj;
        // Every call passes the current odds and colors to loadOdds on the stored manager.
        contentAdManager.loadOdds(odds, context, colors);
        return contentAdManager;
    }

    public final void setHidden(boolean hidden) {
        // Stores the inverse, so setHidden(true) puts FALSE.
        this.visibleLiveData.m(Boolean.valueOf(!hidden));
    }
}

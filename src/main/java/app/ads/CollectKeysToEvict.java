/*
 * Callback for a map forEach that adds to the captured list the key of each manager whose
 * shouldRefresh returns true for the captured trigger. trimAds clears those managers only after
 * the walk over the map ends.
 */
package app.ads;

import ads.AdRefreshTrigger;
import ads.ContentAdManager;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class CollectKeysToEvict extends Lambda implements Function2 {
    final AdRefreshTrigger $trigger;
    final List $keys;

    CollectKeysToEvict(AdRefreshTrigger trigger, List list) {
        super(2);
        this.$trigger = trigger;
        this.$keys = list;
    }

    public final void collectIfMatches(String key, ContentAdManager singleAdState) {
        Intrinsics.j(key, "key");
        Intrinsics.j(singleAdState, "singleAdState");
        // The decision rests entirely with the manager; this callback adds no rule of its own.
        if (singleAdState.shouldRefresh(this.$trigger)) {
            this.$keys.add(key);
        }
    }

    @Override // kotlin.jvm.functions.Function2
    public Object invoke(Object obj, Object obj2) {
        collectIfMatches((String) obj, (ContentAdManager) obj2);
        return Unit.INSTANCE;
    }
}

/*
 * Callback for a map forEach over key and manager pairs. It adds "createdAt|key" to the captured
 * list for each manager whose load phase equals Loaded, and trimAds picks loaded ads to evict from
 * that list.
 */
package app.ads;

import ads.AdLoadPhase;
import ads.ContentAdManager;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class CollectFilteredKeys extends Lambda implements Function2 {
    final List $list;

    CollectFilteredKeys(List list) {
        super(2);
        this.$list = list;
    }

    public final void collectKey(String key, ContentAdManager state) {
        Intrinsics.j(key, "key");
        Intrinsics.j(state, "state");
        if (Intrinsics.areEqual(state.getLoadPhaseValue(), AdLoadPhase.Loaded.INSTANCE)) {
            this.$list.add(state.getCreatedAt() + "|" + key);
        }
    }

    @Override // kotlin.jvm.functions.Function2
    public Object invoke(Object obj, Object obj2) {
        // Casts the untyped pair to collectKey's types and returns Unit, as Function2 requires.
        collectKey((String) obj, (ContentAdManager) obj2);
        return Unit.INSTANCE;
    }
}

/*
 * Stateless shared callback for a map forEach that calls clear on each ad manager; releaseAll
 * passes it over adStates.
 */
package app.ads;

import ads.ContentAdManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ReleaseAdAction extends Lambda implements Function2 {
    public static final ReleaseAdAction INSTANCE = new ReleaseAdAction();

    ReleaseAdAction() {
        super(2);
    }

    public final void release(String key, ContentAdManager singleAdState) {
        // The key is checked for null but otherwise unused; only the manager matters.
        Intrinsics.j(key, "<anonymous parameter 0>");
        Intrinsics.j(singleAdState, "singleAdState");
        singleAdState.clear();
    }

    @Override // kotlin.jvm.functions.Function2
    public Object invoke(Object obj, Object obj2) {
        release((String) obj, (ContentAdManager) obj2);
        return Unit.INSTANCE;
    }
}

/*
 * Renders the match-ended entry through GalleRexScreenKt.DefaultSoundSettingOption, with
 * ResourceIds2.matchEndedLabel and the key "match_ended". It is reached through
 * GalleRexLambdas.getMatchEndedItem.
 */
package app.gallerex;

import com.belderex.core.ResourceIds2;
import ik.s_2;
import ik.u_2;
import kotlin.jvm.functions.Function3;
import l0.l_2;
import l0.n_2;
import wj.g0_2;
import y.c_2;

final class MatchEndedItem extends u_2 implements Function3 {

    public static final MatchEndedItem INSTANCE = new MatchEndedItem();

    MatchEndedItem() {
        super(3);
    }

    @Override // kotlin.jvm.functions.Function3
    public /* bridge */ /* synthetic */ Object invoke(Object obj, Object obj2, Object obj3) {
        content((c_2) obj, (l_2) obj2, ((Number) obj3).intValue());
        return g0_2.a;
    }

    public final void content(c_2 item, l_2 composer, int changed) {
        s_2.j(item, "$this$item");
        if ((changed & 81) == 16 && composer.i()) {
            composer.K();
            return;
        }
        if (n_2.I()) {
            n_2.T(788353946, changed, -1, "com.exampleco.homefeature.settings.ComposableSingletons$GalleRexScreenKt.lambda-3.<anonymous> (GalleRexScreen.kt:149)");
        }
        // false, null, 48 and 12 are the same in all six sound items here. Only the label resource
        // and the key string change, and no two items share a key.
        GalleRexScreenKt.DefaultSoundSettingOption(ResourceIds2.matchEndedLabel, "match_ended", false, null, composer, 48, 12);
        if (n_2.I()) {
            n_2.S();
        }
    }
}

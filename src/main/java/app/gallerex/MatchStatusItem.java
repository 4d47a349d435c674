/*
 * Renders the match-status entry through GalleRexScreenKt.DefaultSoundSettingOption, with
 * ResourceIds2.matchStatusLabel and the key "match_status". GalleRexLambdas exposes it as
 * matchStatusItem.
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

final class MatchStatusItem extends u_2 implements Function3 {

    public static final MatchStatusItem INSTANCE = new MatchStatusItem();

    MatchStatusItem() {
        super(3);
    }

    @Override // kotlin.jvm.functions.Function3
    public /* bridge */ /* synthetic */ Object invoke(Object obj, Object obj2, Object obj3) {
        content((c_2) obj, (l_2) obj2, ((Number) obj3).intValue());
        return g0_2.a;
    }

    public final void content(c_2 item, l_2 composer, int changed) {
        s_2.j(item, "$this$item");
        // With changed 0, 0 & 81 gives 0, which is not 16, so content renders. Because of the &&,
        // composer.i() is never called in that case.
        if ((changed & 81) == 16 && composer.i()) {
            composer.K();
            return;
        }
        if (n_2.I()) {
            n_2.T(1493214267, changed, -1, "com.exampleco.homefeature.settings.ComposableSingletons$GalleRexScreenKt.lambda-2.<anonymous> (GalleRexScreen.kt:143)");
        }
        GalleRexScreenKt.DefaultSoundSettingOption(ResourceIds2.matchStatusLabel, "match_status", false, null, composer, 48, 12);
        if (n_2.I()) {
            n_2.S();
        }
    }
}

/*
 * Renders the sent-off entry through GalleRexScreenKt.DefaultSoundSettingOption, with
 * ResourceIds2.sentOffLabel and the key "sent_off". GalleRexLambdas exposes it as sentOffItem.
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

final class SentOffItem extends u_2 implements Function3 {

    public static final SentOffItem INSTANCE = new SentOffItem();

    SentOffItem() {
        super(3);
    }

    @Override // kotlin.jvm.functions.Function3
    public /* bridge */ /* synthetic */ Object invoke(Object obj, Object obj2, Object obj3) {
        // Casts the first two arguments and unboxes the third via Number.intValue, then returns
        // g0_2.a because content itself returns nothing.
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
            n_2.T(-1326227017, changed, -1, "com.exampleco.homefeature.settings.ComposableSingletons$GalleRexScreenKt.lambda-6.<anonymous> (GalleRexScreen.kt:167)");
        }
        GalleRexScreenKt.DefaultSoundSettingOption(ResourceIds2.sentOffLabel, "sent_off", false, null, composer, 48, 12);
        if (n_2.I()) {
            n_2.S();
        }
    }
}

/*
 * Emits one fixed element by passing o_2.t(e_2.a_5, h_2.h(11)) and the int 6 to f_2.a. It takes
 * only the composer and flags, so it implements Function2 and passes 2 to u_2. GalleRexLambdas
 * exposes it as spacerItem.
 */
package app.gallerex;

import androidx.compose.foundation.layout.f_2;
import androidx.compose.foundation.layout.o_2;
import androidx.compose.ui.e_2;
import ik.u_2;
import k2.h_2;
import kotlin.jvm.functions.Function2;
import l0.l_2;
import l0.n_2;
import wj.g0_2;

final class SpacerItem extends u_2 implements Function2 {

    public static final SpacerItem INSTANCE = new SpacerItem();

    SpacerItem() {
        super(2);
    }

    @Override // kotlin.jvm.functions.Function2
    public /* bridge */ /* synthetic */ Object invoke(Object obj, Object obj2) {
        invoke((l_2) obj, ((Number) obj2).intValue());
        return g0_2.a;
    }

    public final void invoke(l_2 composer, int changed) {
        // 11 keeps bits 0, 1 and 3, so the result equals 2 only with bit 1 set. changed 2 can
        // skip, while 3 or 10 always renders.
        if ((changed & 11) == 2 && composer.i()) {
            composer.K();
            return;
        }
        if (n_2.I()) {
            n_2.T(-93247210, changed, -1, "com.exampleco.homefeature.settings.ComposableSingletons$GalleRexScreenKt.lambda-11.<anonymous> (GalleRexScreen.kt:326)");
        }
        f_2.a(o_2.t(e_2.a_5, h_2.h(11)), composer, 6);
        if (n_2.I()) {
            n_2.S();
        }
    }
}

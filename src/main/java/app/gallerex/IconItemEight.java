/*
 * Renders the second section header. content passes null, the value i_2.a returns for
 * ResourceIds2.secondSectionHeader, the composer, 0 and 1 to SectionHeaderKt.SectionHeader.
 * GalleRexLambdas exposes the wrapped INSTANCE through getIconItemEight.
 */
package app.gallerex;

import app.components.SectionHeaderKt;
import com.belderex.core.ResourceIds2;
import ik.s_2;
import ik.u_2;
import kotlin.jvm.functions.Function3;
import l0.l_2;
import l0.n_2;
import u1.i_2;
import wj.g0_2;
import y.c_2;

final class IconItemEight extends u_2 implements Function3 {

    public static final IconItemEight INSTANCE = new IconItemEight();

    IconItemEight() {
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
            // 1559019637 is the same key GalleRexLambdas passes to s0.c_2.c for this class. n_2.T
            // before the header call and n_2.S after it each run only while n_2.I() is true.
            n_2.T(1559019637, changed, -1, "com.exampleco.homefeature.settings.ComposableSingletons$GalleRexScreenKt.lambda-8.<anonymous> (GalleRexScreen.kt:179)");
        }
        SectionHeaderKt.SectionHeader(null, i_2.a(ResourceIds2.secondSectionHeader, composer, 0), composer, 0, 1);
        if (n_2.I()) {
            n_2.S();
        }
    }
}

/*
 * Renders the fourth section header, taking its text argument from i_2.a applied to
 * ResourceIds2.fourthSectionHeader. It is reached through GalleRexLambdas.getIconItemTen.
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

final class IconItemTen extends u_2 implements Function3 {

    public static final IconItemTen INSTANCE = new IconItemTen();

    /**
     * The 3 passed to u_2 equals the number of arguments invoke accepts.
     */
    IconItemTen() {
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
            n_2.T(995767576, changed, -1, "com.exampleco.homefeature.settings.ComposableSingletons$GalleRexScreenKt.lambda-10.<anonymous> (GalleRexScreen.kt:274)");
        }
        // Every header item in this package passes the same leading null and trailing 0 and 1;
        // only the resource id differs.
        SectionHeaderKt.SectionHeader(null, i_2.a(ResourceIds2.fourthSectionHeader, composer, 0), composer, 0, 1);
        if (n_2.I()) {
            n_2.S();
        }
    }
}

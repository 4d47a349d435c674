/*
 * Renders the third section header by handing SectionHeaderKt.SectionHeader the i_2.a result for
 * ResourceIds2.thirdSectionHeader. Apart from that resource and the integer key, content matches
 * the other header items line for line.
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

final class IconItemNine extends u_2 implements Function3 {

    public static final IconItemNine INSTANCE = new IconItemNine();

    IconItemNine() {
        super(3);
    }

    @Override // kotlin.jvm.functions.Function3
    public /* bridge */ /* synthetic */ Object invoke(Object obj, Object obj2, Object obj3) {
        content((c_2) obj, (l_2) obj2, ((Number) obj3).intValue());
        return g0_2.a;
    }

    public final void content(c_2 item, l_2 composer, int changed) {
        s_2.j(item, "$this$item");
        // If bit 4 of changed is set, bits 0 and 6 are clear and composer.i() returns true,
        // content calls composer.K() and returns before any header code runs.
        if ((changed & 81) == 16 && composer.i()) {
            composer.K();
            return;
        }
        if (n_2.I()) {
            n_2.T(-1889479078, changed, -1, "com.exampleco.homefeature.settings.ComposableSingletons$GalleRexScreenKt.lambda-9.<anonymous> (GalleRexScreen.kt:195)");
        }
        SectionHeaderKt.SectionHeader(null, i_2.a(ResourceIds2.thirdSectionHeader, composer, 0), composer, 0, 1);
        if (n_2.I()) {
            n_2.S();
        }
    }
}

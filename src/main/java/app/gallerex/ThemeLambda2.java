/*
 * Draws the first theme section header as a list item: CoreStrings.themeFirstSectionTitle is
 * resolved to text through u1.i_2.a and passed to SectionHeader with a null first argument and
 * default mask 1.
 */
package app.gallerex;

import app.ui.lists.SectionHeaderKt;
import com.belderex.core.CoreStrings;
import kotlin.jvm.functions.Function3;

final class ThemeLambda2 extends ik.u_2 implements Function3 {
    public static final ThemeLambda2 INSTANCE = new ThemeLambda2();

    ThemeLambda2() {
        super(3);
    }

    @Override // kotlin.jvm.functions.Function3
    public Object invoke(Object item, Object composer, Object changed) {
        invoke((y.c_2) item, (l0.l_2) composer, ((Number) changed).intValue());
        return wj.g0_2.a;
    }

    public final void invoke(y.c_2 item, l0.l_2 composer, int i) {
        ik.s_2.j(item, "$this$item");
        // With mask 81, i = 16 permits the early return through composer.K(); i = 18 gives 16 too
        // (18 & 81 = 16), while i = 17 gives 17 and draws.
        if ((i & 81) == 16 && composer.i()) {
            composer.K();
            return;
        }
        if (l0.n_2.I()) {
            l0.n_2.T(1876756517, i, -1, "com.belderex.homefeature.settings.ComposableSingletons$ThemeSettingsScreenKt.lambda-2.<anonymous> (ThemeSettingsScreen.kt:140)");
        }
        SectionHeaderKt.SectionHeader(null, u1.i_2.a(CoreStrings.themeFirstSectionTitle, composer, 0), composer, 0, 1);
        if (l0.n_2.I()) {
            l0.n_2.S();
        }
    }
}

/*
 * Draws the second theme section header as a list item, titled by
 * CoreStrings.themeSecondSectionTitle resolved through u1.i_2.a and passed to SectionHeader with a
 * null first argument and default mask 1.
 */
package app.gallerex;

import app.ui.lists.SectionHeaderKt;
import com.belderex.core.CoreStrings;
import kotlin.jvm.functions.Function3;

final class ThemeLambda4 extends ik.u_2 implements Function3 {
    public static final ThemeLambda4 INSTANCE = new ThemeLambda4();

    ThemeLambda4() {
        super(3);
    }

    @Override // kotlin.jvm.functions.Function3
    public Object invoke(Object item, Object composer, Object changed) {
        invoke((y.c_2) item, (l0.l_2) composer, ((Number) changed).intValue());
        return wj.g0_2.a;
    }

    public final void invoke(y.c_2 item, l0.l_2 composer, int i) {
        ik.s_2.j(item, "$this$item");
        if ((i & 81) == 16 && composer.i()) {
            composer.K();
            return;
        }
        if (l0.n_2.I()) {
            l0.n_2.T(2095322461, i, -1, "com.belderex.homefeature.settings.ComposableSingletons$ThemeSettingsScreenKt.lambda-4.<anonymous> (ThemeSettingsScreen.kt:179)");
        }
        // Change flags 0 and default mask 1 leave SectionHeader's first parameter defaulted, so
        // the null given here has no effect.
        SectionHeaderKt.SectionHeader(null, u1.i_2.a(CoreStrings.themeSecondSectionTitle, composer, 0), composer, 0, 1);
        if (l0.n_2.I()) {
            l0.n_2.S();
        }
    }
}

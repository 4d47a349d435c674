/*
 * Draws a settings section header as a list item, titled by CoreStrings.settingsSecondSectionTitle
 * resolved through u1.i_2.a, with a null first argument and default mask 1 passed to
 * SectionHeader.
 */
package app.gallerex;

import app.ui.lists.SectionHeaderKt;
import com.belderex.core.CoreStrings;
import kotlin.jvm.functions.Function3;

final class SettingsLambda4 extends ik.u_2 implements Function3 {
    public static final SettingsLambda4 INSTANCE = new SettingsLambda4();

    SettingsLambda4() {
        super(3);
    }

    @Override // kotlin.jvm.functions.Function3
    public Object invoke(Object item, Object composer, Object changed) {
        invoke((y.c_2) item, (l0.l_2) composer, ((Number) changed).intValue());
        return wj.g0_2.a;
    }

    public final void invoke(y.c_2 item, l0.l_2 composer, int i) {
        ik.s_2.j(item, "$this$item");
        // The early return needs both the masked flags equal to 16 and composer.i(); i = 16 with
        // composer.i() false still draws the header, and i = 20 (20 & 81 = 16) also qualifies.
        if ((i & 81) == 16 && composer.i()) {
            composer.K();
            return;
        }
        if (l0.n_2.I()) {
            l0.n_2.T(-1671812036, i, -1, "com.belderex.homefeature.settings.ComposableSingletons$SettingsScreenKt.lambda-4.<anonymous> (SettingsScreen.kt:227)");
        }
        SectionHeaderKt.SectionHeader(null, u1.i_2.a(CoreStrings.settingsSecondSectionTitle, composer, 0), composer, 0, 1);
        if (l0.n_2.I()) {
            l0.n_2.S();
        }
    }
}

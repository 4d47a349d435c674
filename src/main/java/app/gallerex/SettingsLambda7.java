/*
 * Draws a settings section header as a list item, titled by CoreStrings.settingsFourthSectionTitle
 * resolved through u1.i_2.a, with the item receiver passed in only for the ik.s_2.j check.
 */
package app.gallerex;

import app.ui.lists.SectionHeaderKt;
import com.belderex.core.CoreStrings;
import kotlin.jvm.functions.Function3;

final class SettingsLambda7 extends ik.u_2 implements Function3 {
    public static final SettingsLambda7 INSTANCE = new SettingsLambda7();

    SettingsLambda7() {
        super(3);
    }

    @Override // kotlin.jvm.functions.Function3
    public Object invoke(Object item, Object composer, Object changed) {
        invoke((y.c_2) item, (l0.l_2) composer, ((Number) changed).intValue());
        return wj.g0_2.a;
    }

    public final void invoke(y.c_2 item, l0.l_2 composer, int i) {
        ik.s_2.j(item, "$this$item");
        // Masking with 81 and comparing to 16 decides skipping: i = 16 can skip, while i = 48
        // gives 16 as well (48 & 81 = 16) and can skip too.
        if ((i & 81) == 16 && composer.i()) {
            composer.K();
            return;
        }
        if (l0.n_2.I()) {
            l0.n_2.T(292641467, i, -1, "com.belderex.homefeature.settings.ComposableSingletons$SettingsScreenKt.lambda-7.<anonymous> (SettingsScreen.kt:373)");
        }
        SectionHeaderKt.SectionHeader(null, u1.i_2.a(CoreStrings.settingsFourthSectionTitle, composer, 0), composer, 0, 1);
        if (l0.n_2.I()) {
            l0.n_2.S();
        }
    }
}

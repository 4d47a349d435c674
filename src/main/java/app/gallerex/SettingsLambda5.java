/*
 * Draws a settings section header as a list item, titled by CoreStrings.settingsSecondSectionTitle
 * resolved through u1.i_2.a and passed to SectionHeader with a null first argument and default
 * mask 1.
 */
package app.gallerex;

import app.ui.lists.SectionHeaderKt;
import com.belderex.core.CoreStrings;
import kotlin.jvm.functions.Function3;

final class SettingsLambda5 extends ik.u_2 implements Function3 {
    public static final SettingsLambda5 INSTANCE = new SettingsLambda5();

    SettingsLambda5() {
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
        // Key -2011604891 here must stay equal to the key SettingsComposables passes to s0.c_2.c
        // for lambda5, since both identify this same lambda.
        if (l0.n_2.I()) {
            l0.n_2.T(-2011604891, i, -1, "com.belderex.homefeature.settings.ComposableSingletons$SettingsScreenKt.lambda-5.<anonymous> (SettingsScreen.kt:307)");
        }
        SectionHeaderKt.SectionHeader(null, u1.i_2.a(CoreStrings.settingsSecondSectionTitle, composer, 0), composer, 0, 1);
        if (l0.n_2.I()) {
            l0.n_2.S();
        }
    }
}

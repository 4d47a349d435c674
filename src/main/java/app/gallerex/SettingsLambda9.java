/*
 * Draws a settings section header as a list item, titled by CoreStrings.settingsSixthSectionTitle
 * resolved through u1.i_2.a, between paired trace calls keyed 1889696957.
 */
package app.gallerex;

import app.ui.lists.SectionHeaderKt;
import com.belderex.core.CoreStrings;
import kotlin.jvm.functions.Function3;

final class SettingsLambda9 extends ik.u_2 implements Function3 {
    public static final SettingsLambda9 INSTANCE = new SettingsLambda9();

    SettingsLambda9() {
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
            l0.n_2.T(1889696957, i, -1, "com.belderex.homefeature.settings.ComposableSingletons$SettingsScreenKt.lambda-9.<anonymous> (SettingsScreen.kt:472)");
        }
        // SectionHeader gets the composer and the change flags 0 with default mask 1, leaving its
        // first parameter defaulted; the null passed there is ignored.
        SectionHeaderKt.SectionHeader(null, u1.i_2.a(CoreStrings.settingsSixthSectionTitle, composer, 0), composer, 0, 1);
        if (l0.n_2.I()) {
            l0.n_2.S();
        }
    }
}

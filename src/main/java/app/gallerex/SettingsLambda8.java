/*
 * Draws a settings section header as a list item, titled by HomeStrings.settingsFifthSectionTitle
 * resolved to text through u1.i_2.a and passed to SectionHeader with a null first argument and
 * default mask 1.
 */
package app.gallerex;

import app.homefeature.HomeStrings;
import app.ui.lists.SectionHeaderKt;
import kotlin.jvm.functions.Function3;

final class SettingsLambda8 extends ik.u_2 implements Function3 {
    public static final SettingsLambda8 INSTANCE = new SettingsLambda8();

    SettingsLambda8() {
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
            l0.n_2.T(581487576, i, -1, "com.belderex.homefeature.settings.ComposableSingletons$SettingsScreenKt.lambda-8.<anonymous> (SettingsScreen.kt:444)");
        }
        // The string is resolved inside this call on every run that is not skipped, so the header
        // follows whatever u1.i_2.a returns for the current composer.
        SectionHeaderKt.SectionHeader(null, u1.i_2.a(HomeStrings.settingsFifthSectionTitle, composer, 0), composer, 0, 1);
        if (l0.n_2.I()) {
            l0.n_2.S();
        }
    }
}

/*
 * Draws a settings section header as a list item, titled by HomeStrings.settingsThirdSectionTitle
 * resolved to text through u1.i_2.a with the composer, and handed to SectionHeader with a null
 * first argument.
 */
package app.gallerex;

import app.homefeature.HomeStrings;
import app.ui.lists.SectionHeaderKt;
import kotlin.jvm.functions.Function3;

final class SettingsLambda6 extends ik.u_2 implements Function3 {
    public static final SettingsLambda6 INSTANCE = new SettingsLambda6();

    SettingsLambda6() {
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
            l0.n_2.T(947988676, i, -1, "com.belderex.homefeature.settings.ComposableSingletons$SettingsScreenKt.lambda-6.<anonymous> (SettingsScreen.kt:348)");
        }
        // The trailing 0 and 1 are the change flags and default mask; mask 1 leaves
        // SectionHeader's first parameter at its default in place of the null passed here.
        SectionHeaderKt.SectionHeader(null, u1.i_2.a(HomeStrings.settingsThirdSectionTitle, composer, 0), composer, 0, 1);
        if (l0.n_2.I()) {
            l0.n_2.S();
        }
    }
}

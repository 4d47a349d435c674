/*
 * Draws the first settings section header as a list item: CoreStrings.settingsFirstSectionTitle is
 * resolved to text through u1.i_2.a with the composer and handed to SectionHeader, with a null
 * first argument and default mask 1.
 */
package app.gallerex;

import app.ui.lists.SectionHeaderKt;
import com.belderex.core.CoreStrings;
import kotlin.jvm.functions.Function3;

final class SettingsLambda3 extends ik.u_2 implements Function3 {
    public static final SettingsLambda3 INSTANCE = new SettingsLambda3();

    SettingsLambda3() {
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
        // T and S are both guarded by l0.n_2.I(), so a trace opened here is closed after
        // SectionHeader; key -1620424480 matches the one SettingsComposables uses for lambda3.
        if (l0.n_2.I()) {
            l0.n_2.T(-1620424480, i, -1, "com.belderex.homefeature.settings.ComposableSingletons$SettingsScreenKt.lambda-3.<anonymous> (SettingsScreen.kt:131)");
        }
        SectionHeaderKt.SectionHeader(null, u1.i_2.a(CoreStrings.settingsFirstSectionTitle, composer, 0), composer, 0, 1);
        if (l0.n_2.I()) {
            l0.n_2.S();
        }
    }
}

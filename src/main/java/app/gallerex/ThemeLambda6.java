/*
 * Draws a list item holding one SquareCard whose content is the theme preview row from
 * ThemeSettingsComposables.getLambda5(), with every other card argument left at its default.
 */
package app.gallerex;

import app.ui.cards.SquareCardKt;
import kotlin.jvm.functions.Function3;

final class ThemeLambda6 extends ik.u_2 implements Function3 {
    public static final ThemeLambda6 INSTANCE = new ThemeLambda6();

    ThemeLambda6() {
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
            l0.n_2.T(-1381749474, i, -1, "com.belderex.homefeature.settings.ComposableSingletons$ThemeSettingsScreenKt.lambda-6.<anonymous> (ThemeSettingsScreen.kt:183)");
        }
        // Default mask 31 leaves the first five card parameters defaulted, so the null, false and
        // zero values passed are unused; 196608 is the change flag set for the content argument.
        SquareCardKt.SquareCard(null, false, 0.0f, 0.0f, null, ThemeSettingsComposables.INSTANCE.getLambda5(), composer, 196608, 31);
        if (l0.n_2.I()) {
            l0.n_2.S();
        }
    }
}

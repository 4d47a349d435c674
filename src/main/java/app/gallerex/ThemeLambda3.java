/*
 * Supplies card content that draws nothing: after the skip check it only opens and closes the
 * trace keyed -719959208, so a card filled with it shows no children.
 */
package app.gallerex;

import kotlin.jvm.functions.Function3;

final class ThemeLambda3 extends ik.u_2 implements Function3 {
    public static final ThemeLambda3 INSTANCE = new ThemeLambda3();

    ThemeLambda3() {
        super(3);
    }

    @Override // kotlin.jvm.functions.Function3
    public Object invoke(Object scope, Object composer, Object changed) {
        invoke((x.e_2) scope, (l0.l_2) composer, ((Number) changed).intValue());
        return wj.g0_2.a;
    }

    public final void invoke(x.e_2 SquareCard, l0.l_2 composer, int i) {
        ik.s_2.j(SquareCard, "$this$SquareCard");
        // Even with no content, the skip check and the paired T and S calls keep the same shape as
        // the other lambdas.
        if ((i & 81) == 16 && composer.i()) {
            composer.K();
            return;
        }
        if (l0.n_2.I()) {
            l0.n_2.T(-719959208, i, -1, "com.belderex.homefeature.settings.ComposableSingletons$ThemeSettingsScreenKt.lambda-3.<anonymous> (ThemeSettingsScreen.kt:153)");
        }
        if (l0.n_2.I()) {
            l0.n_2.S();
        }
    }
}

/*
 * Draws the theme screen's navigation icon through NavigationIcon with two null leading arguments
 * and default mask 3, between paired trace calls keyed 861217874.
 */
package app.gallerex;

import app.ui.appbar.NavigationIconKt;
import kotlin.jvm.functions.Function2;

final class ThemeLambda1 extends ik.u_2 implements Function2 {
    public static final ThemeLambda1 INSTANCE = new ThemeLambda1();

    ThemeLambda1() {
        super(2);
    }

    @Override // kotlin.jvm.functions.Function2
    public Object invoke(Object composer, Object changed) {
        invoke((l0.l_2) composer, ((Number) changed).intValue());
        return wj.g0_2.a;
    }

    public final void invoke(l0.l_2 composer, int i) {
        // Masking with 11 and comparing to 2 picks the skip path only together with composer.i();
        // i = 10 gives 10, so the icon is drawn.
        if ((i & 11) == 2 && composer.i()) {
            composer.K();
            return;
        }
        if (l0.n_2.I()) {
            l0.n_2.T(861217874, i, -1, "com.belderex.homefeature.settings.ComposableSingletons$ThemeSettingsScreenKt.lambda-1.<anonymous> (ThemeSettingsScreen.kt:122)");
        }
        NavigationIconKt.NavigationIcon(null, null, composer, 0, 3);
        if (l0.n_2.I()) {
            l0.n_2.S();
        }
    }
}

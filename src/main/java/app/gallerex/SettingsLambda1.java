/*
 * Draws the settings navigation icon by calling NavigationIcon with two null leading arguments and
 * default mask 3, between paired trace calls.
 */
package app.gallerex;

import app.ui.appbar.NavigationIconKt;
import kotlin.jvm.functions.Function2;

final class SettingsLambda1 extends ik.u_2 implements Function2 {
    public static final SettingsLambda1 INSTANCE = new SettingsLambda1();

    SettingsLambda1() {
        super(2);
    }

    @Override // kotlin.jvm.functions.Function2
    public Object invoke(Object composer, Object changed) {
        invoke((l0.l_2) composer, ((Number) changed).intValue());
        return wj.g0_2.a;
    }

    public final void invoke(l0.l_2 composer, int i) {
        // With mask 11, i = 2 gives 2 and lets composer.K() end the call early when composer.i()
        // holds; i = 3 gives 3, so the icon is drawn.
        if ((i & 11) == 2 && composer.i()) {
            composer.K();
            return;
        }
        if (l0.n_2.I()) {
            l0.n_2.T(-440818391, i, -1, "com.belderex.homefeature.settings.ComposableSingletons$SettingsScreenKt.lambda-1.<anonymous> (SettingsScreen.kt:120)");
        }
        NavigationIconKt.NavigationIcon(null, null, composer, 0, 3);
        if (l0.n_2.I()) {
            l0.n_2.S();
        }
    }
}

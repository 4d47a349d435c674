/*
 * Draws the settings header as a list item by calling SettingsHeader with a null first argument
 * and default mask 1, between paired l0.n_2.T and l0.n_2.S calls.
 */
package app.gallerex;

import kotlin.jvm.functions.Function3;

final class SettingsLambda2 extends ik.u_2 implements Function3 {
    public static final SettingsLambda2 INSTANCE = new SettingsLambda2();

    SettingsLambda2() {
        super(3);
    }

    @Override // kotlin.jvm.functions.Function3
    public Object invoke(Object item, Object composer, Object changed) {
        invoke((y.c_2) item, (l0.l_2) composer, ((Number) changed).intValue());
        return wj.g0_2.a;
    }

    public final void invoke(y.c_2 item, l0.l_2 composer, int i) {
        ik.s_2.j(item, "$this$item");
        // With mask 81, i = 16 gives 16 and permits the early return through composer.K(); i = 17
        // gives 17, so the header is drawn.
        if ((i & 81) == 16 && composer.i()) {
            composer.K();
            return;
        }
        if (l0.n_2.I()) {
            l0.n_2.T(1586691959, i, -1, "com.belderex.homefeature.settings.ComposableSingletons$SettingsScreenKt.lambda-2.<anonymous> (SettingsScreen.kt:130)");
        }
        SettingsHeaderKt.SettingsHeader(null, composer, 0, 1);
        if (l0.n_2.I()) {
            l0.n_2.S();
        }
    }
}

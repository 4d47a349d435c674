/*
 * Composable body with no content, built the same way as UniversalListLambda1 but traced under its
 * own key and source label.
 */
package app.ads;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class UniversalListLambda2 extends Lambda implements Function2 {
    public static final UniversalListLambda2 INSTANCE = new UniversalListLambda2();

    UniversalListLambda2() {
        super(2);
    }

    @Override // kotlin.jvm.functions.Function2
    public Object invoke(Object obj, Object obj2) {
        invoke((Composer) obj, ((Number) obj2).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(Composer composer, int i) {
        // Exits early only when the flags masked with 11 equal 2 and composer.i() is true. For
        // example, i = 10 gives 10 & 11 = 10, so it goes on.
        if ((i & 11) == 2 && composer.i()) {
            composer.K();
            return;
        }
        // The trace calls come in pairs: traceEventStart and ComposerKt.S() sit behind the same
        // ComposerKt.I() check.
        if (ComposerKt.I()) {
            ComposerKt.traceEventStart(-570187128, i, -1, "com.sampleapp.ui.universal_list.ComposableSingletons$UniversalListKt.lambda-2.<anonymous> (UniversalList.kt:45)");
        }
        if (ComposerKt.I()) {
            ComposerKt.S();
        }
    }
}

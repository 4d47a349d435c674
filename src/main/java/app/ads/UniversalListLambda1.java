/*
 * Composable body that draws nothing. It may return early; otherwise it only starts and ends a
 * trace event when ComposerKt.I() returns true.
 */
package app.ads;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class UniversalListLambda1 extends Lambda implements Function2 {
    public static final UniversalListLambda1 INSTANCE = new UniversalListLambda1();

    UniversalListLambda1() {
        super(2);
    }

    @Override // kotlin.jvm.functions.Function2
    public Object invoke(Object obj, Object obj2) {
        invoke((Composer) obj, ((Number) obj2).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(Composer composer, int i) {
        // The mask 11 keeps bits 0, 1 and 3 of the flags. Both i = 2 and i = 6 give 2 and allow
        // the early exit through composer.K(), while i = 3 gives 3 and goes on.
        if ((i & 11) == 2 && composer.i()) {
            composer.K();
            return;
        }
        if (ComposerKt.I()) {
            ComposerKt.traceEventStart(-110756742, i, -1, "com.sampleapp.ui.universal_list.ComposableSingletons$UniversalListKt.lambda-1.<anonymous> (UniversalList.kt:44)");
        }
        if (ComposerKt.I()) {
            ComposerKt.S();
        }
    }
}

/*
 * Empty composable body wrapped by UniversalListComposables.lambda3, traced under key 684626754
 * when ComposerKt.I() returns true.
 */
package app.ads;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class UniversalListLambda3 extends Lambda implements Function2 {
    public static final UniversalListLambda3 INSTANCE = new UniversalListLambda3();

    UniversalListLambda3() {
        super(2);
    }

    @Override // kotlin.jvm.functions.Function2
    public Object invoke(Object obj, Object obj2) {
        invoke((Composer) obj, ((Number) obj2).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(Composer composer, int i) {
        // With i = 0 the mask gives 0, not 2, so the early return is skipped and the trace checks
        // run, which add nothing further.
        if ((i & 11) == 2 && composer.i()) {
            composer.K();
            return;
        }
        if (ComposerKt.I()) {
            ComposerKt.traceEventStart(684626754, i, -1, "com.sampleapp.ui.universal_list.ComposableSingletons$UniversalListKt.lambda-3.<anonymous> (UniversalList.kt:51)");
        }
        // S() is guarded the same way as traceEventStart, so the two calls stay balanced.
        if (ComposerKt.I()) {
            ComposerKt.S();
        }
    }
}

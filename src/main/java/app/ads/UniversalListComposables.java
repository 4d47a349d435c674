/*
 * Holds three composable lambdas, each built once when the class loads. Each one wraps the
 * matching UniversalListLambda singleton under a fixed integer key and is read through a getter.
 */
package app.ads;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class UniversalListComposables {
    public static final UniversalListComposables INSTANCE = new UniversalListComposables();
    /**
     * This key matches the one that UniversalListLambda1 passes to traceEventStart, and each of
     * the three lambdas is paired with its own key in the same way.
     */
    public static Function2 lambda1 = ComposableLambdaKt.composableLambdaInstance(-110756742, false, UniversalListLambda1.INSTANCE);
    public static Function2 lambda2 = ComposableLambdaKt.composableLambdaInstance(-570187128, false, UniversalListLambda2.INSTANCE);
    public static Function2 lambda3 = ComposableLambdaKt.composableLambdaInstance(684626754, false, UniversalListLambda3.INSTANCE);

    public final Function2<Composer, Integer, Unit> getLambda1() {
        return lambda1;
    }

    public final Function2<Composer, Integer, Unit> getLambda2() {
        return lambda2;
    }

    public final Function2<Composer, Integer, Unit> getLambda3() {
        return lambda3;
    }
}

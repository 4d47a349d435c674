/*
 * Default factory for the emptyState composition local. Reading the local with no provided value
 * throws IllegalStateException instead of returning dimensions.
 */
package app.ads;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class EmptyStateNotFoundLambda extends Lambda implements Function0 {
    public static final EmptyStateNotFoundLambda INSTANCE = new EmptyStateNotFoundLambda();

    EmptyStateNotFoundLambda() {
        super(0);
    }

    @Override // kotlin.jvm.functions.Function0
    public final EmptyStateDimens invoke() {
        throw new IllegalStateException("UniversalListEmptyState not found".toString());
    }
}

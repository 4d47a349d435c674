/*
 * Holds one static composition local of EmptyStateDimens whose default throws, so readers need an
 * ancestor that provides a value.
 */
package app.ads;

import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidableCompositionLocal;

public abstract class EmptyStateProvider {
    private static final ProvidableCompositionLocal emptyState = CompositionLocalKt.c(null, EmptyStateNotFoundLambda.INSTANCE, 1, null);

    public static final ProvidableCompositionLocal getEmptyState() {
        return emptyState;
    }
}

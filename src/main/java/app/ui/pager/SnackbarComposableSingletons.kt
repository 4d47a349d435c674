/*
 * Holds two mutable composable lambda values, each made by composableLambdaInstance with its own
 * key and tracked set to false. Neither lambda emits any UI: each one either skips its group or
 * wraps nothing between a trace start and a trace end.
 */
package app.ui.pager

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

/**
 * Shared instances of the empty composable lambdas; each one only skips or emits its trace events.
 */
object SnackbarComposableSingletons {
    var `lambda-1`: (Composer, Int) -> Unit = composableLambdaInstance(
        385961580,
        false
    ) { composer: Composer, changed: Int ->
        if ((changed and 0xb) == 2 && composer.skipping) {
            // This branch is taken when the changed bits masked by 0xb equal 2 and the composer is
            // skipping, so the empty body is not rerun.
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(385961580, changed, -1,
                    "com.example.ui.composition_locals.ComposableSingletons\$SnackbarControllerKt.lambda-1.<anonymous> (SnackbarController.kt:13)")
            }

            // End is checked separately from start, and nothing is emitted between the two.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    } as (Composer, Int) -> Unit

    /**
     * This has the same empty body as lambda-1, under a different key and trace label.
     */
    var `lambda-2`: (Composer, Int) -> Unit = composableLambdaInstance(
        -1046698636,
        false
    ) { composer: Composer, changed: Int ->
        if ((changed and 0xb) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(-1046698636, changed, -1,
                    "com.example.ui.composition_locals.ComposableSingletons\$SnackbarControllerKt.lambda-2.<anonymous> (SnackbarController.kt:23)")
            }

            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    } as (Composer, Int) -> Unit
}

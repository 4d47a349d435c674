/*
 * Wraps a () -> Unit in a Function0 object; each invoke calls it exactly once.
 */
package com.belderex.newsfeature.video

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal class TriggerControlsAction(
    private val triggerControls: () -> Unit,
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() = triggerControls()
}

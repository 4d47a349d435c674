/*
 * Lists the states a purchase frame can be in. Only Success carries a view and an alpha.
 */
package com.fentalix.inapppurchase

import android.view.View

internal sealed class PurchaseFrameState {

    object Idle : PurchaseFrameState()

    object Hidden : PurchaseFrameState()

    data class Success(
        val view: View,
        val alpha: Float
    ) : PurchaseFrameState()
}

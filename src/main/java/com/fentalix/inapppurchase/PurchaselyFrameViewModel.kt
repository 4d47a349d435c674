/*
 * Shows a Purchasely presentation for a trigger and turns three manager flows into one frame state
 * for the UI. The combined state emits only after each flow has produced a value.
 */
package com.fentalix.inapppurchase

import android.content.Context
import billing.PurchaselyManager
import kotlinx.coroutines.flow.combine
import base.BaseViewModel

internal class PurchaselyFrameViewModel(
    val purchaselyManager: PurchaselyManager
) : BaseViewModel() {

    fun launchPurchase(context: Context, trigger: String) {
        val success = purchaselyManager.showPresentation(context, trigger)

        // When showPresentation returns false, the failure is reported back to the manager.
        if (!success) {
            purchaselyManager.onPresentationFailed()
        }
    }

    val state = combine(
        purchaselyManager.showFrame(),
        purchaselyManager.testMode(),
        purchaselyManager.frameView()
    ) { showFrame, isTestMode, view ->
        when {
            // Checks run in order: when showFrame is false the result is Idle even if a view
            // exists. Test mode gives an alpha of 1, otherwise 0.
            !showFrame -> PurchaseFrameState.Idle
            view == null -> PurchaseFrameState.Hidden
            else -> PurchaseFrameState.Success(
                view = view,
                alpha = if (isTestMode) 1f else 0f
            )
        }
    }
}

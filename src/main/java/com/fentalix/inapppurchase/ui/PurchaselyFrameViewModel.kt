/*
 * Combines PurchaselyManager's visibility, fade-in and view flows into one PaywallLabel state, and
 * lets the UI request a paywall, notifying the manager when it is not shown.
 */
package com.fentalix.inapppurchase.ui

import android.content.Context
import kotlinx.coroutines.flow.combine
import base.BaseViewModel
import y6.PaywallLabel
import billing.PurchaselyManager

class PurchaselyFrameViewModel(val purchaselyManager: PurchaselyManager) :
    BaseViewModel() {
    val state = combine(
        purchaselyManager.visibilityFlow(),
        purchaselyManager.fadeInFlow(),
        purchaselyManager.viewFlow()
    ) { visible, fadeIn, view ->

        when {
            // Visibility is checked first, so Hidden wins even when a view exists; visible with a
            // view and fadeIn false yields Visible(view, 0f).
            !visible -> PaywallLabel.Hidden
            view == null -> PaywallLabel.Empty
            else -> PaywallLabel.Visible(view, if (fadeIn) 1f else 0f)
        }
    }

    fun showPaywall(context: Context, trigger: String) {
        if (!purchaselyManager.tryShowPaywall(context, trigger)) {
            purchaselyManager.onPaywallNotShown()
        }
    }
}

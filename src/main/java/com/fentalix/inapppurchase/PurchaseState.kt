package com.fentalix.inapppurchase

/**
 * States of a purchase attempt, none carrying any data.
 */
sealed class PurchaseState {

  object Idle : PurchaseState()
  object Loading : PurchaseState()
  object Failed : PurchaseState()
}

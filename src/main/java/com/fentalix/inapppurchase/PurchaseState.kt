package com.fentalix.inapppurchase

/**
 * States of a purchase attempt, and the offer the subscribe button shows (regular price,
 * introductory price or free trial), none carrying any data.
 */
sealed class PurchaseState {

  object Idle : PurchaseState()
  object Loading : PurchaseState()
  object Failed : PurchaseState()
  object Default : PurchaseState()
  object IntroductoryPrice : PurchaseState()
  object FreeTrial : PurchaseState()
}

/*
 * Pairs a SkuPurchaseItem with a period string and carries no behavior.
 */
package com.fentalix.inapppurchase

internal class InAppTabItem(
    val skuPurchaseItem: SkuPurchaseItem,
    val periodString: String
)

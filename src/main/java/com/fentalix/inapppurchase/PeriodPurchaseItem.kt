/*
 * Pairs a SKU purchase item with its localized period text.
 */
package com.fentalix.inapppurchase

class PeriodPurchaseItem(val skuPurchaseItem: SkuPurchaseItem, private val periodString: String) {

}

/*
 * Pairs an in-app purchase item with its billing library SkuDetails.
 */
package com.fentalix.inapppurchase

import com.android.billingclient.api.SkuDetails
import com.fentalix.inapppurchase.models.InAppPurchaseItem

data class SkuPurchaseItem(val inAppItem: InAppPurchaseItem,
                           val skuDetails: SkuDetails)

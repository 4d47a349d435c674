/*
 * Unwraps a Resource of SKU purchase items to its possibly null data list, for LiveData mapping.
 */
package com.fentalix.inapppurchase

import app.analytics.Resource

internal object ProductsSelector : (Resource<out List<SkuPurchaseItem>>) -> List<SkuPurchaseItem>? {
    override fun invoke(it: Resource<out List<SkuPurchaseItem>>): List<SkuPurchaseItem>? {
        return it.data
    }
}

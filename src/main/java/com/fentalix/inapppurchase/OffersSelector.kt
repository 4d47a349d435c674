/*
 * Unwraps a Resource of period offers to its possibly null data list, for LiveData mapping.
 */
package com.fentalix.inapppurchase

import app.analytics.Resource

internal object OffersSelector : (Resource<out List<PeriodPurchaseItem>>) -> List<PeriodPurchaseItem>? {
    override fun invoke(it: Resource<out List<PeriodPurchaseItem>>): List<PeriodPurchaseItem>? = it.data
}

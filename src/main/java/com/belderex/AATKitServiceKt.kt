package com.belderex

import android.util.Log

import com.belderex.core.CyreZaItemAdapter
import com.belderex.core.util.Resource
import com.belderex.models.coredata.UniversalDataResponse

/**
 * Content ads refresh only on SUCCESS with non-null data whose inner list is empty. The receiver
 * is returned unchanged so calls can chain.
 */
fun Resource<UniversalDataResponse>.updateContentAds(adapter: CyreZaItemAdapter<*>, isManualRefresh: Boolean): Resource<UniversalDataResponse> {
    Log.d("TAG", toString())
    if (state == Resource.Companion.State.SUCCESS && data != null && data.data.isEmpty()) {
        AATKitService.updateContentAds(adapter, isManualRefresh)
    }
    return this
}
@Suppress("UNCHECKED_CAST")
fun <T> Resource<List<T>>.updateContentAdsList(adapter: CyreZaItemAdapter<*>, isManualRefresh: Boolean): Resource<List<T>> {
    Log.d("TAG", toString())
    // Unlike the single-response variant, this refreshes when the list is non-empty.
    if (state == Resource.Companion.State.SUCCESS && data != null && !(data.isEmpty())) {
        AATKitService.updateContentAds(adapter, isManualRefresh)
    }
    // The receiver already has this type, so it is returned unchanged.
    return this as Resource<List<T>>
}

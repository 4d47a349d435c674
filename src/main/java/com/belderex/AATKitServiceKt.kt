package com.belderex

import android.util.Log

import com.belderex.core.CyreZaItemAdapter
import com.belderex.core.util.Resource
import com.belderex.models.coredata.UniversalDataResponse

/**
 * Content ads refresh only on SUCCESS with non-null data whose inner list is not empty. The resource
 * is returned unchanged so calls can chain.
 */
fun updateContentAds(resource: Resource<UniversalDataResponse>, adapter: CyreZaItemAdapter<*>, isManualRefresh: Boolean): Resource<UniversalDataResponse> {
    val data = resource.data
    Log.d("TAG", resource.toString())
    if (resource.state == Resource.Companion.State.SUCCESS && data != null && !(data.data.isEmpty())) {
        AATKitService.updateContentAds(adapter, isManualRefresh)
    }
    return resource
}
fun <T> updateContentAdsList(resource: Resource<List<T>>, adapter: CyreZaItemAdapter<*>, isManualRefresh: Boolean): Resource<List<T>> {
    val data = resource.data
    Log.d("TAG", resource.toString())
    // Like the single-response variant, this refreshes when the list is non-empty.
    if (resource.state == Resource.Companion.State.SUCCESS && data != null && !(data.isEmpty())) {
        AATKitService.updateContentAds(adapter, isManualRefresh)
    }
    return resource
}

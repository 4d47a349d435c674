/*
 * Loads push group data for a set of parameters: loadPushGroupData sets them only when they
 * change, pushGroupData is switched to the repository call, and refresh reassigns the current
 * value to load again.
 */
package com.belderex.homefeature

import androidx.lifecycle.MutableLiveData
import com.belderex.AppModule
import com.belderex.core.CyreZaViewModel
import com.belderex.core.util.switchMap
import com.belderex.models.PushGroupInfoParams
import com.belderex.models.coredata.CoreDataParams

class PushGroupViewModel : CyreZaViewModel() {

    private val params = MutableLiveData<PushGroupInfoParams>()

    val pushGroupData =
        params.switchMap { AppModule.pushGroupRepo.getPushGroupData(it) }.also { register(it) }

    fun loadPushGroupData(country: String, deviceType: Int, language: String, versionCode: Long, pushGroupId: Int) {
        val newParams =
            PushGroupInfoParams(
                CoreDataParams(country, deviceType, language, versionCode),
                pushGroupId
            )
        if (params.value != newParams)
            params.value = newParams
    }

    fun refresh() {
        // Before any load there is nothing to refresh.
        if (params.value != null) {
            //Do this to trigger the live data change
            params.value = params.value
        }
    }
}

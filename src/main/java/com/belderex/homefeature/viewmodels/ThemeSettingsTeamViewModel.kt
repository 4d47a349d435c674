/*
 * Loads push-group info for the latest params posted to pushGroupParams, switching to the
 * repository's LiveData on each post and registering the result with BaseViewModel.
 */
package com.belderex.homefeature.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import app.repository.PushGroupRepository
import base.BaseViewModel
import com.belderex.core.models.PushGroupInfoParams

class ThemeSettingsTeamViewModel(
    private val pushGroupRepository: PushGroupRepository
) : BaseViewModel() {

    private val pushGroupParams = MutableLiveData<PushGroupInfoParams?>()

    private var teamInfo = pushGroupParams.switchMap { input ->
        pushGroupRepository.loadPushGroup(input!!)
    }.also {
        registerLiveData(it)
    }
}

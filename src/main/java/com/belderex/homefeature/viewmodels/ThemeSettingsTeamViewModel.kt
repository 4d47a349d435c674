package com.belderex.homefeature.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import app.config.PushGroupRepository
import base.BaseViewModel
import com.belderex.core.models.PushGroupInfoParams

class ThemeSettingsTeamViewModel(
    private val pushGroupRepository: PushGroupRepository
) : BaseViewModel() {

    /**
     * Nullable type, but teamInfo requires every posted value to be non-null.
     */
    private val pushGroupParams = MutableLiveData<PushGroupInfoParams?>()

    private var teamInfo = pushGroupParams.switchMap { input ->
        pushGroupRepository.pushGroupInfo(input!!)
    }.also {
        registerLiveData(it)
    }
}

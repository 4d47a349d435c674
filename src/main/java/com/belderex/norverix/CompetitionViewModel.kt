package com.belderex.norverix

import androidx.lifecycle.MutableLiveData
import app.analytics.switchMap2
import app.repository.CoreDataRepository
import app.startup.LifecycleViewModel
import com.belderex.core.models.coredata.CoreDataParams

class CompetitionViewModel(
        private val coreDataRepository: CoreDataRepository
) : LifecycleViewModel() {

    private val params = MutableLiveData<CoreDataParams>()

    /**
     * Each new params value switches to a core-data load that is not forced. It is passed to
     * observeLiveData on creation.
     */
    private var coreData = params.switchMap2 {
        coreDataRepository.getCoreData(it, forceFetch = false)
    }.apply {
        observeLiveData(this)
    }
}

package com.belderex.norverix

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import com.belderex.AppModule
import com.belderex.core.util.Resource as RxResource
import com.belderex.models.coredata.Competition as RxCompetition
import com.belderex.models.coredata.CoreDataParams as RxCoreDataParams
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

    // The older RX screens' API (CompetitionActivity, CupMatchesFragment): the params that start the load, and one
    // competition of the same core data read through the RX repository.
    fun loadCoreData(country: String, deviceType: Int, language: String, versionCode: Long) {
        params.value = CoreDataParams(country = country, deviceType = deviceType, language = language, versionCode = versionCode)
    }

    fun getCompetition(competitionId: Int): LiveData<RxResource<RxCompetition>> = params.switchMap {
        AppModule.coreDataRepo.getCoreData(RxCoreDataParams(it.country, it.deviceType, it.language, it.versionCode), false)
    }.map { core -> RxResource(core.state, core.data?.competitions?.firstOrNull { it.id == competitionId }, core.error) }
}

/*
 * Exposes core data as LiveData that reloads from CoreDataRepository whenever paramsLiveData
 * receives a value. The params combine device country and language, a constant 1 and the build
 * number. switchMap passes the one-shot dataRequested flag to the repository and clears it after
 * each load, so forceRefresh and updateParams both work by setting paramsLiveData.
 */
package com.belderex.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.belderex.core.models.coredata.Competition
import com.belderex.core.models.coredata.CoreData
import com.belderex.core.models.coredata.CoreDataParams
import app.repository.CoreDataRepository
import app.analytics.AppSettings
import app.analytics.Resource
import androidx.lifecycle.switchMap
import java.util.Locale

class CoreDataViewModel(private val coreDataRepository: CoreDataRepository) {
    private val paramsLiveData = MutableLiveData<CoreDataParams>()
    private val coreData: LiveData<Resource<CoreData?>>

    private var dataRequested = false

    init {
        val params = CoreDataParams(
            Locale.getDefault().country,
            1,
            Locale.getDefault().language,
            AppSettings.buildNumber
        )
        // Posted, so the value arrives asynchronously; forceRefresh leaves the load to it if
        // called before it lands.
        paramsLiveData.postValue(params)

        // switchMap drops the previous repository LiveData on each new params value, so only the
        // latest load reaches observers.
        this.coreData = paramsLiveData.switchMap { params: CoreDataParams ->
            val data: LiveData<Resource<CoreData?>> =
                this.coreDataRepository.getCoreData(params, this.dataRequested) as LiveData<Resource<CoreData?>>
            this.dataRequested = false
            data
        }
    }

    fun forceRefresh() {
        dataRequested = true
        // Re-setting the same value still dispatches, rerunning switchMap with dataRequested true;
        // setValue must be called on the main thread.
        paramsLiveData.getValue()?.let { paramsLiveData.setValue(it) }
    }

    fun updateParams() {
        val competition: Competition? =
            coreData.getValue()?.data?.competitions?.firstOrNull()
        // A first competition whose roundTitle is "-" forces a reload instead of a params update.
        if (competition?.roundTitle == "-") {
            forceRefresh()
            return
        }
        val params = CoreDataParams(
            Locale.getDefault().country,
            1,
            Locale.getDefault().language,
            AppSettings.buildNumber
        )
        // Returns without reloading when the current params equal the new ones by ==.
        if (paramsLiveData.getValue() != null && paramsLiveData.getValue() == params) {
            return
        }
        paramsLiveData.setValue(params)
    }

    fun getCoreData(): LiveData<Resource<CoreData?>> {
        return this.coreData
    }

    fun getCoreDataRepository(): CoreDataRepository {
        return this.coreDataRepository
    }
}

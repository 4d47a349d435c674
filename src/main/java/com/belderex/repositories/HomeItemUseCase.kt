/*
 * Fetches one modular home item for the given path, building request parameters from the device's
 * default locale and the app version code, subscribing on the IO scheduler and delivering the
 * result on the Android main thread.
 */
package com.belderex.repositories

import com.belderex.core.remote.CyreZaApi
import com.belderex.core.util.Utils
import com.belderex.models.coredata.CoreDataParams
import com.belderex.models.coredata.UniversalDataResponse

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Locale

class HomeItemUseCase(private val cyreZaApi: CyreZaApi) {


    fun getHomeItem(modularPath: String): Single<UniversalDataResponse> {

        val coreDataParams = CoreDataParams(
            Utils.getCountry(Locale.getDefault()).lowercase(Locale.getDefault()),
            1,
            Utils.getLanguage(Locale.getDefault()),
            Utils.getVersionCode()
        );

        return cyreZaApi.getModularHomeItem(coreDataParams, modularPath)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());

    }
}

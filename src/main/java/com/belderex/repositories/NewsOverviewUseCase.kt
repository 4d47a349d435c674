/*
 * Fetches the news overview as a Single, building core parameters from the default locale and the
 * app version code. The request is subscribed on the io scheduler and observed on the Android main
 * thread.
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

class NewsOverviewUseCase(private val cyreZaApi: CyreZaApi) {
    fun getNewsOverview(): Single<UniversalDataResponse> {
        // The country is lowercased before sending, so "DE" becomes "de"; NewsListUseCase sends it
        // as Utils returns it.
        return cyreZaApi.getNewsOverview(
            CoreDataParams(
                Utils.getCountry(Locale.getDefault()).lowercase(),
                1,
                Utils.getLanguage(Locale.getDefault()),
                Utils.getVersionCode()
            )
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}

/*
 * Implements NewsListRepository by asking the API for one page of a category's articles. Core
 * parameters come from the default locale and the app version code. The call is subscribed on the
 * io scheduler, and results are delivered on the Android main thread.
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

class NewsListUseCase(private val cyreZaApi: CyreZaApi):NewsListRepository {
    override  fun getSingleNewsCategoryItems(categoryID:Int, page:Int): Single<UniversalDataResponse> {
        // Locale and version code are read on every call, so a locale change applies from the next
        // request.
        return cyreZaApi.getCategoryNewsArticles(CoreDataParams(
            Utils.getCountry(Locale.getDefault()),
            1,
            Utils.getLanguage(Locale.getDefault()),
            Utils.getVersionCode()),
            categoryID,
            page)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}

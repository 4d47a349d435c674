/*
 * Requests one page of a category from the core API, with the current locale and build number
 * attached as query parameters; the call runs on the io scheduler and results are observed on the
 * main thread.
 */
package app.repository

import app.remote.CoreApi
import com.belderex.core.models.coredata.CoreDataParams
import com.belderex.core.models.coredata.UniversalDataResponse
import app.analytics.AppSettings
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Locale

class CyreZaRepository constructor(private val cyreZaApi: CoreApi) {

    fun fetchSchedule(
        categoryId: Int,
        pageId: Int
    ): Single<UniversalDataResponse> {
        // The country code goes out in whatever case AppSettings returns, and the locale is read
        // again on each call.
        return cyreZaApi.getNewsByCategoryPage(
            categoryId = categoryId,
            page = pageId,
            CoreDataParams(
                AppSettings.getCountryCode(Locale.getDefault()),
                deviceType = 1,
                AppSettings.getLanguageCode(Locale.getDefault()),
                versionCode = AppSettings.buildNumber
            ).toMap()
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}

/*
 * Builds one core-data request for the device's current locale and build number, sends it through
 * the remote service's data API, and returns the Rx Single with the request running on the io
 * scheduler.
 */
package app.repository

import app.analytics.AppSettings
import app.remote.CyreZaRemoteService
import com.belderex.Constants
import com.belderex.core.models.coredata.CoreDataParams
import com.belderex.core.models.coredata.UniversalDataResponse
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Locale

class CoreDataRepository2 constructor(private val remoteService: CyreZaRemoteService) {

    /**
     * Here the country code is lowercased, unlike in CyreZaRepository.fetchSchedule. apiVersion
     * is fixed at 1, and results arrive on the main thread.
     */
    fun fetchCoreData( ): Single<UniversalDataResponse> {
        // A new parameter object is made on every call from Locale.getDefault(), so a locale
        // change is picked up by the next request without recreating the repository.
        val coreDataParams = CoreDataParams(
            AppSettings.getCountryCode(Locale.getDefault()).lowercase(),
            deviceType = 1,
            AppSettings.getLanguageCode(Locale.getDefault()),
            versionCode = AppSettings.buildNumber
        )

        return remoteService.getApi(Constants.DATA_API).getNews(coreDataParams.toMap())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

}

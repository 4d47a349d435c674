/*
 * Loads one video through CyreZaApi, using request parameters derived from the device's default
 * locale and the app version code. The call runs on the io scheduler and its result is delivered
 * on the Android main thread, so callers can update views directly.
 */
package com.belderex.repositories

import com.belderex.core.remote.CyreZaApi
import com.belderex.core.util.Utils
import com.belderex.models.coredata.CoreDataParams
import com.belderex.models.videos.VideoResponse
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Locale

class VideoUseCase(private val cyreZaApi: CyreZaApi) : VideoRepository {
    override fun getVideoItems(videoId: Int): Single<VideoResponse> {
        // Built fresh on each call, so a locale change applies to the next request. The arguments
        // are country, 1, language and version code.
        val coreDataParams = CoreDataParams(
            Utils.getCountry(Locale.getDefault()),
            1,
            Utils.getLanguage(Locale.getDefault()),
            Utils.getVersionCode()
        )

        return cyreZaApi.getVideo(coreDataParams, videoId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}

/*
 * Loads the details for a video id through VideoUseCase into videoDetailsList, keeping the earlier
 * items while loading and on error. It also holds the screen's WebView and destroys it when the
 * view model is cleared. refresh drops that reference first, so the old player is not destroyed
 * here again.
 */
package com.belderex.newsfeature.view_models

import android.app.Application
import android.util.Log
import android.webkit.WebView
import androidx.lifecycle.MutableLiveData
import app.analytics.Resource
import app.remote.CyreZaRemoteService as RemoteService
import app.repository.CyreZaHolder
import app.startup.AppLifecycleViewModel
import com.belderex.AppModule
import com.belderex.Constants
import com.belderex.core.util.Resource as RxResource
import com.belderex.models.videos.VideoDetails as RxVideoDetails
import com.belderex.repositories.VideoUseCase
import com.belderex.core.models.videos.VideoDetails
import io.reactivex.disposables.Disposable

class VideoDetailsModel(
    application: Application,
    private val remoteService: RemoteService,
) : AppLifecycleViewModel(application) {

    private var job: Disposable? = null
    var webView: WebView? = null
    private val holder = CyreZaHolder(remoteService.getApi(Constants.DATA_API))
    private val state = MutableLiveData<Resource<List<VideoDetails>>>()

    init {
        observeLiveData(state)
    }

    override fun onCleared() {
        super.onCleared()
       webView?.destroy()
        job?.dispose()
        removeObserver(state)
    }

    // The older RX screen's API (VideoDetailsActivity): the video list loaded through the RX use case.
    var firstLoad = false
        private set
    val videoDetailsList = MutableLiveData<RxResource<List<RxVideoDetails>>>()

    fun loadVideoResponse(videoId: Int, from: String = "") {
        Log.d("LoadingVideo", "loadVideoResponse($videoId) $from")
        // Turns true on the first load and stays true, since only this class can set it.
        firstLoad = true
        // Disposing the earlier request stops an older video's result from overwriting the new
        // one.
        job?.dispose()
        videoDetailsList.value = RxResource.loading(videoDetailsList.value?.data)
        // Each call builds a new VideoUseCase. On error, the last known items stay in place
        // alongside the error.
        job = VideoUseCase(AppModule.getApi(Constants.DATA_API)).getVideoItems(videoId).subscribe(
            { videoDetailsList.value = RxResource.success(it.items) },
            { videoDetailsList.value = RxResource.error(it, videoDetailsList.value?.data) }
        )
    }

    /** The screen has destroyed the old player; the next list builds a new one. */
    fun refresh(videoId: Int) {
        webView = null
        loadVideoResponse(videoId, "refresh()")
    }
}

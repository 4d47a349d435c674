package com.belderex.newsfeature.view_models

import android.app.Application
import android.webkit.WebView
import androidx.lifecycle.MutableLiveData
import app.analytics.Resource
import app.remote.CyreZaRemoteService as RemoteService
import app.repository.CyreZaHolder as VideoDetailsRepository
import app.startup.AppLifecycleViewModel
import com.belderex.core.models.videos.VideoDetails
import io.reactivex.disposables.Disposable as b_2

class VideoDetailsModel(
    application: Application,
    private val remoteService: RemoteService,
) : AppLifecycleViewModel(application) {

    private var job: b_2? = null
    private var webView: WebView? = null
    private val holder = VideoDetailsRepository(remoteService.getApi(0))
    private val state = MutableLiveData<Resource<List<VideoDetails>>>()

    init {
        observeLiveData(state)
    }

    override fun onCleared() {
        super.onCleared()
       // A WebView still held here is destroyed together with the model, so it cannot outlive the
       // screen.
       webView?.destroy()
        job?.dispose()
        removeObserver(state)
    }

}

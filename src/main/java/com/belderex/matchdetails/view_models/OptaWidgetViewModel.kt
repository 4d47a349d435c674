/*
 * Keeps an observable lock flag that starts true, set by lockView and cleared by unLockView, and
 * holds a WebView and URL; clearing the view model destroys that WebView before the superclass
 * cleanup.
 */
package com.belderex.matchdetails.view_models

import android.app.Application
import android.webkit.WebView

import androidx.lifecycle.MutableLiveData

import com.belderex.core.CyreZaAndroidViewModel

class OptaWidgetViewModel(application: Application) : CyreZaAndroidViewModel(application) {
    val lock = MutableLiveData<Boolean>(true)
    var webView: WebView? = null
    var url: String? = null

    fun lockView() {
        lock.value = true
    }

    fun unLockView() {
        lock.value = false
    }

    override fun onCleared() {
        webView?.destroy()
        super.onCleared()
    }
}

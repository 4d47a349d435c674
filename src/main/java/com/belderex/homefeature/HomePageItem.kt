/*
 * Base for home page sections, holding a title, an error flag and a complete LiveData that starts
 * false. Subclasses load their data and call loadingComplete, which posts true the first time and
 * calls update on every later load.
 */
package com.belderex.homefeature

import androidx.lifecycle.MutableLiveData

import java.util.Locale

abstract class HomePageItem(
        val maxDelay: Int = 500,
        val subScreenName: String = "",
        private val update: () -> Unit) {

    val locale: Locale = Locale.getDefault()

    var errorEncountered = false

    val complete = MutableLiveData<Boolean>().apply {
        value = false
    }

    var title = ""

    open fun loadItem() = update()

    // The first completion is posted; later ones trigger an update instead
    fun loadingComplete() {
        if (complete.value != true) {
            complete.postValue(true)
        } else {
            update()
        }
    }

    fun isLoaded() = complete.value == true

    open fun pauseAutoRefresh() {}

    open fun resumeAutoRefresh() {}

    open fun refresh() {}

    abstract fun isEmpty(): Boolean
}

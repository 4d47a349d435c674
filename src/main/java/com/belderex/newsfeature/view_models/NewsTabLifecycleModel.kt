/*
 * Keeps a stack of news tab screen names and publishes the top one through currentScreen, or an
 * empty string once the stack is empty.
 */
package com.belderex.newsfeature.view_models

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.belderex.core.CyreZaAndroidViewModel

class NewsTabLifecycleModel(application: Application) : CyreZaAndroidViewModel(application) {
    private val screenStack = mutableListOf<String>()
    val currentScreen = MutableLiveData<String>().also { it.value = "" }

    fun addScreen(screen: String) {
        screenStack.add(screen)
        currentScreen.value = screenStack.last()
    }

    fun popScreen() {
        // Popping with no screens added throws IndexOutOfBoundsException, so each pop must follow
        // an add.
        screenStack.removeAt(screenStack.size - 1)
        currentScreen.value = screenStack.lastOrNull() ?: ""
    }
}

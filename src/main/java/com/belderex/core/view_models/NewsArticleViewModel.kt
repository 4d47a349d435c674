/*
 * Turns each value posted to paramsTrigger into a news article load from the repository through
 * switchMap, and registers the resulting LiveData with the base view model.
 */
package com.belderex.core.view_models

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import base.BaseViewModel
import com.belderex.core.models.NewsArticleParams
import app.repository.NewsArticleRepository

class NewsArticleViewModel(
    application: Application,
    private val newsArticleRepository: NewsArticleRepository
) : BaseViewModel(application) {
    private val paramsTrigger = MutableLiveData<NewsArticleParams?>()

    private val articleData = MutableLiveData<Any>()
    /**
     * The params are asserted with !!, so only non-null params may be posted to paramsTrigger.
     */
    private var articleResult = paramsTrigger.switchMap { params ->
        newsArticleRepository.loadNewsArticle(params!!)
    }.also { registerLiveData(it) }
}

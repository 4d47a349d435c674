/*
 * Holds the LiveData inputs for loading a single news article and for refreshing a news list.
 * Assigning articleParams feeds the switchMap that calls newsArticleRepo.getArticle, and the
 * result is exposed read-only as newsArticle. refresh acts only once params already holds a value,
 * and it keeps that value's core data.
 */
package com.belderex.view_models

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.belderex.AppModule
import com.belderex.core.CyreZaAndroidViewModel
import com.belderex.core.util.Resource
import com.belderex.core.util.switchMap
import com.belderex.models.NewsArticleParams
import com.belderex.models.NewsParams
import com.belderex.models.coredata.CoreDataParams
import com.belderex.models.coredata.UniversalDataResponse

class NewsArticleViewModel(application: Application) : CyreZaAndroidViewModel(application) {
    // News Article
    private val articleParams: MutableLiveData<NewsArticleParams> = MutableLiveData()
    private val singleNewsArticle = articleParams.switchMap {
        AppModule.newsArticleRepo.getArticle(it)
    }.also { register(it) }
    val newsArticle: LiveData<Resource<UniversalDataResponse>>
        get() = singleNewsArticle

    fun loadNewsArticle(
        country: String,
        deviceType: Int,
        language: String,
        versionCode: Long,
        articleId: Int
    ) {
        val paramObject =
            NewsArticleParams(CoreDataParams(country, deviceType, language, versionCode), articleId)
        // Only reload when the requested article changes
        if (this.articleParams.value != paramObject) {
            // Each value assigned here feeds the switchMap above, which requests the article for
            // it.
            this.articleParams.value = paramObject
        }
    }


    // Data to load
    private val params: MutableLiveData<NewsParams> = MutableLiveData()
    private var filterId: Int = 0
    private var singleCategory: Boolean = false

    fun refresh() {
        // When singleCategory is false, a refresh drops any chosen filter by falling back to 0.
        if (!singleCategory) {
            filterId = 0
        }
        if (params.value != null) {
            // Keeps the existing coreData and always passes 0 as the third argument.
            params.value = NewsParams(params.value!!.coreData, filterId, 0)
        }
    }

}

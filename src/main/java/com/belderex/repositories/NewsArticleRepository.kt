/*
 * Serves one news article per article id as LiveData of Resource, combining a JSON file on disk
 * with a remote data API call. getArticle keeps RepositoryLiveResource instances in an in-memory
 * LRU cache keyed by article id. On a hit the cached resource is refreshed and returned. On a miss
 * a new resource is built whose four overrides supply the local read, the fetch decision, the
 * network load and the file write. All article resources share one rate limiter.
 */
package com.belderex.repositories

import android.app.Application
import android.util.LruCache

import androidx.lifecycle.LiveData

import com.belderex.AppModule
import com.belderex.Constants
import com.belderex.core.ApplicationModule
import com.belderex.core.util.RateLimiter
import com.belderex.core.util.RepositoryLiveResource
import com.belderex.core.util.Resource
import com.belderex.core.util.getDistinct
import com.belderex.core.util.map
import com.belderex.models.NewsArticleParams
import com.belderex.models.coredata.UniversalDataResponse
import com.google.gson.Gson

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class NewsArticleRepository : ApplicationModule() {
    /**
     * Completes when the shared remote service's init completes.
     */
    override fun onInit(application: Application): Completable {
        return AppModule.remoteService.init(application)
    }

    /**
     * Holds up to 10 resources, since LruCache counts each entry as one by default; an evicted
     * article is rebuilt on its next request.
     */
    private val newsMemCache = LruCache<String, RepositoryLiveResource<UniversalDataResponse, UniversalDataResponse>>(10)
    /**
     * Shared by every article resource and built with a 5-second window.
     */
    private val rateLimiter = RateLimiter<String>(5, TimeUnit.SECONDS)
    fun getArticle(params: NewsArticleParams): LiveData<Resource<UniversalDataResponse>> {

        // For articleId 42 this gives "News_article_42" and the file "news_article_42_data.json".
        val cacheKey = "News_article_${params.articleId}"
        val newsDataFile = "news_article_${params.articleId}_data.json"

        // On a miss the new resource is stored under cacheKey by also before it is returned, so
        // the next call for the same article takes the refresh path.
        return newsMemCache.get(cacheKey)?.apply { refresh() }
                ?: object : RepositoryLiveResource<UniversalDataResponse, UniversalDataResponse>() {
                    override fun loadLocal(): LiveData<UniversalDataResponse> {
                        return AppModule.defaultFilesProvider.read(newsDataFile)
                                .asObject(UniversalDataResponse::class.java)
                                .watch()
                                .asLiveData()
                                .map { it.data }
                                .getDistinct()
                    }

                    override fun shouldFetch(localData: UniversalDataResponse?): Single<Boolean> {
                        // Fetches whenever nothing was read from disk; otherwise the limiter
                        // decides, keyed by the data's toString() rather than by cacheKey.
                        return Single.just(localData == null || rateLimiter.shouldFetch(localData.toString()))
                    }

                    override fun loadRemote(): Single<UniversalDataResponse> {
                        // The network request is subscribed on the RxJava io scheduler.
                        return AppModule.getApi(Constants.DATA_API).getNewsArticle(params.coreData, params.articleId)
                                .subscribeOn(Schedulers.io())
                    }

                    override fun storeToLocal(data: UniversalDataResponse): Completable {
                        // Writes to the same file that loadLocal reads and watches.
                        return AppModule.defaultFilesProvider.write(newsDataFile, Gson().toJson(data))
                    }
                }.also { newsMemCache.put(cacheKey, it) }


    }
}

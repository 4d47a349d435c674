/*
 * Loads one news article as LiveData, backed by a per-article JSON file and the data API's article
 * endpoint. Resources are kept in an LruCache of ten entries keyed by article id, so a repeated
 * call for the same article gets the same object back after asking it to refresh, and only a miss
 * or an evicted entry builds a new one. The overrides read the file, fetch when nothing is stored
 * or when the shared 5-second limiter grants the key, and write each network response back to that
 * same file.
 */
package app.repository

import android.util.LruCache
import androidx.lifecycle.LiveData
import app.analytics.NetworkBoundResource
import app.analytics.RateLimiter
import app.analytics.Resource
import app.analytics.distinctUntilChanged
import app.analytics.map2
import filestore.FileStore
import app.remote.CyreZaRemoteService
import com.belderex.Constants
import com.belderex.core.models.NewsArticleParams
import com.belderex.core.models.coredata.UniversalDataResponse
import com.google.gson.Gson
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class NewsArticleRepository(
    private val filesProvider: FileStore,
    private val remoteService: CyreZaRemoteService
) {
    private val cache = LruCache<String, NetworkBoundResource<UniversalDataResponse, UniversalDataResponse>>(10)
    private val refreshLimiter = RateLimiter<String>(5, TimeUnit.SECONDS)

    fun loadNewsArticle(params: NewsArticleParams): LiveData<Resource<UniversalDataResponse>> {
        // For articleId 42 the cache and limiter key is News_article_42 and the file is
        // news_article_42_data.json; the two share only the id.
        val key = "News_article_${params.articleId}"
        val fileName = "news_article_${params.articleId}_data.json"

        val cachedResource = cache.get(key)
        if (cachedResource != null) {
            cachedResource.refresh()
            return cachedResource
        }

        val newsArticleData = object : NetworkBoundResource<UniversalDataResponse, UniversalDataResponse>() {
            override fun loadFromDatabase(): LiveData<UniversalDataResponse> {
                val offlineSource = filesProvider.read(fileName)
                    .parseAs(UniversalDataResponse::class.java)
                    .build()
                    .toLiveData()

                return offlineSource.map2 { it.data }.distinctUntilChanged()
            }

            override fun fetchFromNetwork(): Single<UniversalDataResponse> {
                // Only subscribeOn is applied, so the response arrives on an io thread; the
                // article's own core parameters form the query map.
                return remoteService.getApi(Constants.DATA_API)
                    .getArticle(params.articleId, params.coreData.toMap())
                    .subscribeOn(Schedulers.io())
            }


            override fun shouldFetch(data: UniversalDataResponse?): Single<Boolean> {
                // Fetch when nothing is stored. Otherwise fetch only if the limiter grants this
                // article's key, at most once per 5 seconds.
                val shouldFetch = data == null || refreshLimiter.tryAcquire(key)
                return Single.just(shouldFetch)
            }

            override fun saveNetworkResult(data: UniversalDataResponse): Completable {
                val jsonString = Gson().toJson(data)
                return filesProvider.write(fileName, jsonString)
            }
        }

        cache.put(key, newsArticleData)

        return newsArticleData
    }

}

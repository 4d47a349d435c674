/*
 * Builds test resources, one per prefix, that read a shared in-memory string, simulate a remote
 * call returning the prefix plus remote after three seconds, and store that result back into the
 * shared string.
 */
package com.belderex.repositories

import android.app.Application
import android.util.LruCache
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.belderex.core.ApplicationModule
import com.belderex.core.util.RateLimiter
import com.belderex.core.util.RepositoryLiveResource
import com.belderex.core.util.Resource
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class TestRepository: ApplicationModule() {
    override fun onInit(application: Application): Completable {
        return Completable.complete()
    }

    /**
     * Every prefix reads and writes this one LiveData, so a value stored for one prefix becomes
     * local data for all; it starts as local, never null.
     */
    val testLocal = MutableLiveData<String>().apply { value = "local" }

    private val testMemCache = LruCache<String, RepositoryLiveResource<String, String>>(10)

    val rateLimiter = RateLimiter<String>(5, TimeUnit.SECONDS)

    fun getTestString(prefix: String): LiveData<Resource<String>> {
        testMemCache.get(prefix)?.let {
            it.refresh()
            return it
        }

        val liveResource = object : RepositoryLiveResource<String, String>() {
            override fun loadLocal(): LiveData<String> = testLocal

            // Since testLocal starts non-null, fetching depends on rateLimiter, keyed by prefix.
            override fun shouldFetch(localData: String?): Single<Boolean> {
                return Single.just(
                        localData == null || rateLimiter.shouldFetch(prefix)
                )
            }

            override fun loadRemote(): Single<String> {
                // For prefix a this emits aremote after a 3-second delay on the io scheduler.
                return Single.just("${prefix}remote")
                        .delay(3, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
            }

            override fun storeToLocal(data: String): Completable {
                return Completable.fromAction { testLocal.value = data }
            }
        }
        testMemCache.put(prefix, liveResource)
        return liveResource
    }
}

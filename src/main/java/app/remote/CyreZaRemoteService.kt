/*
 * Builds four Retrofit clients for CoreApi, one each for the data, user, image and environment
 * hosts, and rebuilds all of them whenever the domains change. refreshDomains, run from the
 * initializer, takes the URLs of a stored debug environment profile when one exists and otherwise
 * falls back to remote config values. switchEnvironment applies a given profile around a single
 * call. Callers get a client through getApi, and the current image base URL lives in companion
 * state that can be read without an instance.
 */
package app.remote

import app.analytics.ConnectivityInterceptor
import app.repository.DebugEnvironmentStore
import com.belderex.Constants
import com.belderex.core.AppUrls
import com.belderex.core.RemoteConfig
import com.belderex.core.models.coredata.CoreData
import com.belderex.core.models.coredata.EnvironmentProfile
import com.google.gson.GsonBuilder
import io.reactivex.Completable
import okhttp3.OkHttpClient
import java.util.concurrent.Callable
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

class CyreZaRemoteService (
        private val coreDataAdapter: CoreDataDeserializer,
        private val remoteConfigService: RemoteConfig,
        private val dataErrorInterceptor : ConnectivityInterceptor,
        private val environmentProfilesRepository: DebugEnvironmentStore) {

    companion object {
        /**
         * This is static, so it is shared by every instance and overwritten by each
         * updateBaseUrls; the initial value holds only until construction runs the first rebuild.
         */
        private var imageUrl: String = AppUrls.getImageUrl("https://image.example")
        /**
         * This is true only when the caller supplied all three URLs, and false when they came from
         * remote config.
         */
        private var usingFallbackDomains = false

        fun getImageUrl() = imageUrl
    }

    private fun updateBaseUrls(dataUrl: String = "", userUrl: String = "", imageUrl: String = "") {
        var dataServer = dataUrl
        var userServer = userUrl
        var imageServer = imageUrl
        // All three URLs must be non-blank; if any one is blank, all three come from remote
        // config, so a profile with a blank image URL also loses its data and user URLs.
        if (dataServer.isNotBlank() && userServer.isNotBlank() && imageServer.isNotBlank()) {
            usingFallbackDomains = true
        } else {
            usingFallbackDomains = false
            dataServer = AppUrls.getDataUrl(this.getDataUrl())
            userServer = AppUrls.getUserUrl(this.getUserUrl())
            imageServer = AppUrls.getImageUrl(this.getImageBaseUrl())
        }

        Companion.imageUrl = imageServer

        // Only the data client decodes Brotli or gzip responses and gzips request bodies;
        // interceptors see the request in the order they were added, so the error interceptor runs
        // last before the network.
        val dataRetrofitHttpClient = OkHttpClient().newBuilder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(DecompressInterceptor)
            .addInterceptor(GzipRequestInterceptor())
            .addInterceptor(dataErrorInterceptor)
            .build()

        // One Gson instance with CoreDataDeserializer serves all four clients, so getConfig
        // triggers the cup injection whichever host answers.
        val gson = GsonBuilder()
            .registerTypeAdapter(CoreData::class.java, coreDataAdapter)
            .create()

        val dataRetrofit = Retrofit.Builder()
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(dataRetrofitHttpClient)
            .baseUrl(dataServer)
            .build()

        dataApi = dataRetrofit.create(CoreApi::class.java)

        val userRetrofitHttpClient = OkHttpClient().newBuilder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(dataErrorInterceptor)
            .build()
        val userRetrofit = Retrofit.Builder()
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(userRetrofitHttpClient)
            .baseUrl(userServer)
            .build()

        userApi = userRetrofit.create(CoreApi::class.java)

        val imageRetrofitHttpClient = OkHttpClient().newBuilder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(dataErrorInterceptor)
            .build()

        val imageRetrofit = Retrofit.Builder()
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(imageRetrofitHttpClient)
            .baseUrl(imageServer)
            .build()

        imageApi = imageRetrofit.create(CoreApi::class.java)

        // The base URL does not follow the profile; Remote Config's app_domain_environment can point it at another
        // host. No connect timeout is set, so OkHttp's default applies.
        val environmentRetrofit = Retrofit.Builder()
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(OkHttpClient().newBuilder().addInterceptor(GzipRequestInterceptor()).addInterceptor(dataErrorInterceptor).build())
            .baseUrl(remoteConfigService.getString("app_domain_environment", "https://dev.example/v6/"))
            .build()

        environmentApi = environmentRetrofit.create(CoreApi::class.java)
    }

    /**
     * These are null until the first updateBaseUrls and are replaced by each rebuild, so a CoreApi
     * reference kept from an earlier getApi keeps calling the old host.
     */
    private var dataApi: CoreApi? = null
    private var userApi: CoreApi? = null
    private var imageApi: CoreApi? = null
    private var environmentApi: CoreApi? = null

    /**
     * This block must stay below the api field declarations: Kotlin runs property initializers and
     * init blocks in source order, so the null initializers would otherwise overwrite the clients
     * just built.
     */
    init {
        refreshDomains()
    }

    // type: 0 = data, 1 = user, 2 = image, 3 = environment
    fun getApi(type: Int) =
        when (type) {
            // Failures throw AssertionError, which is an Error rather than an Exception, so catch
            // (e: Exception) blocks in callers do not intercept them.
            Constants.DATA_API -> dataApi ?: throw AssertionError("CyreZaRemoteService -> getApi(type = data) -> Data Api not initialized yet")
            Constants.USER_API -> userApi ?: throw AssertionError("CyreZaRemoteService -> getApi(type = user) -> User Api not initialized yet")
            Constants.IMAGE_API -> imageApi ?: throw AssertionError("CyreZaRemoteService -> getApi(type = image) -> Image Api not initialized yet")
            3 -> environmentApi ?: throw AssertionError("CyreZaRemoteService -> getApi(type = environment) -> Environment Api not initialized yet")
            else -> throw AssertionError("CyreZaRemoteService -> getApi(type = unknown) -> Invalid API type")
        }

    // Reconfigures all retrofit clients for the given profile, then runs the given call
    // and reloads the domains from the stored environment profile.
    fun switchEnvironment(profile: EnvironmentProfile, quickCall : Callable<out Completable>) {
        updateBaseUrls(
            dataUrl = AppUrls.getDataUrl(profile.dataUrl),
            userUrl = AppUrls.getUserUrl(profile.userUrl),
            imageUrl = AppUrls.getImageUrl(profile.imageUrl)
        )

        // quickCall.call() runs synchronously against the new clients; if it throws, nothing is
        // subscribed and the profile URLs stay in place. Once the Completable completes or fails,
        // refreshDomains rebuilds from the stored profile, so the new URLs persist only if that
        // profile now matches.
        quickCall.call().doOnComplete { refreshDomains() }.subscribe({}, { refreshDomains() })
    }

    fun getDataUrl(): String {
        return remoteConfigService.getString("app_domain_data", "https://data.example")
    }

    fun getImageBaseUrl(): String {
        return remoteConfigService.getString("app_domain_image", "https://image.example")
    }

    fun getUserUrl(): String {
        return remoteConfigService.getString("app_domain_user", "https://user.example")
    }

    fun refreshDomains() {
        // A negative profile id means no stored profile, and the domains come from remote config.
                if(environmentProfilesRepository.getProfileId() >= 0) {
            // A profile id of 0 counts as stored, and each URL goes through AppUrls before the
            // blank check in updateBaseUrls.
            updateBaseUrls(
                dataUrl = AppUrls.getDataUrl(environmentProfilesRepository.getDataUrl()),
                userUrl = AppUrls.getUserUrl(environmentProfilesRepository.getUserUrl()),
                imageUrl = AppUrls.getImageUrl(environmentProfilesRepository.getImageUrl())
            )
        } else {
            updateBaseUrls()
        }

    }
}

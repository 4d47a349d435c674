package com.belderex.core.remote

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.belderex.Constants

import com.belderex.core.ApplicationModule
import com.belderex.core.util.CyreZaAnalyticsDataErrorInterceptor
import com.belderex.core.util.CyreZaDataInterceptor
import com.belderex.core.util.Utils
import com.google.gson.GsonBuilder

import io.reactivex.Completable

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Service that supplies instances of [CyreZaApi].
 */
class CyreZaRemoteService: ApplicationModule() {

    /**
     * All three stay null until onInit runs one of the init methods; until then getApi throws
     * AssertionError.
     */
    private var dataApi: CyreZaApi? = null
    private var imageApi: CyreZaApi? = null
    private var userApi: CyreZaApi? = null
    private var isDebug: Boolean = false
    lateinit var prefs: SharedPreferences
    private lateinit var context: Context

    private val TEST_URL = "http://127.0.0.1:8080"


    // CoreData is parsed by plain Gson: this version's CoreDataAdapter (which added the
    // remote-config cup) was written for other CoreData models and stays out of the build; the
    // main version's app.remote.CoreDataDeserializer does that job.

    override fun onInit(application: Application): Completable {
        context = application.applicationContext
        prefs = application.getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE)

        // The flag is read only here, at startup. Switching environments afterwards needs a direct
        // call to onLiveInit or onDebugInit, each of which replaces all three APIs.
        if (prefs.getBoolean("DEBUG_TEST_ENVIRONMENT", false)){
            onDebugInit()
        } else {
            onLiveInit()
        }
        return Completable.complete()
    }

    /**
     * initialises the dataApi, userApi and imageApi to using the production servers.
     */
    fun onLiveInit() {
        isDebug = false

        // Only the data client adds CyreZaDataInterceptor; the user and image clients carry just
        // the error interceptor. Interceptors run in the order they are added.
        val okHttpClient: OkHttpClient = OkHttpClient().newBuilder()
            .addInterceptor(CyreZaDataInterceptor())
            .addInterceptor(CyreZaAnalyticsDataErrorInterceptor(context))
            .build()

        val gson = GsonBuilder()
            .create()

        // TEST_URL applies to the data API only; while testing, user and image calls still go to
        // their own hosts.
        dataApi = Retrofit.Builder()
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(okHttpClient)
            .baseUrl(if (Utils.isTesting()) TEST_URL else "https://data.service.example/app/")
            .build()
            .create(CyreZaApi::class.java)

        // Base URLs keep the trailing slash Retrofit requires, so "settings" resolves to
        // .../users/settings.
        userApi = Retrofit.Builder()
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(OkHttpClient().newBuilder().addInterceptor(CyreZaAnalyticsDataErrorInterceptor(context))
                .build())
            .baseUrl("https://user.service.example/app/users/")
            .build()
            .create(CyreZaApi::class.java)



        imageApi = Retrofit.Builder()
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client( OkHttpClient().newBuilder().addInterceptor(CyreZaAnalyticsDataErrorInterceptor(context))
                .build())
            .baseUrl("https://images.service.example/app/images/")
            .build()
            .create(CyreZaApi::class.java)
    }

    /**
     * initialises the dataApi, userApi and imageApi to using the testing servers.
     */
    fun onDebugInit(){

        val okHttpClient: OkHttpClient = OkHttpClient().newBuilder()
            .addInterceptor(CyreZaDataInterceptor())
            .addInterceptor(CyreZaAnalyticsDataErrorInterceptor(context))
            .build()

        val gson = GsonBuilder()
            .create()

        val client = OkHttpClient().newBuilder().addInterceptor(CyreZaAnalyticsDataErrorInterceptor(context)).build()

        val dataRetrofit = Retrofit.Builder()
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(okHttpClient)
            .baseUrl(if (Utils.isTesting()) TEST_URL else "https://data.staging.example/app/")
            .build()

        val userRetrofit = Retrofit.Builder()
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .client(client)
            .baseUrl("https://user.staging.example/app/users/")
            .build()

        val imageRetrofit = Retrofit.Builder()
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client( OkHttpClient().newBuilder().addInterceptor(CyreZaAnalyticsDataErrorInterceptor(context)).build())
            .baseUrl("https://images.staging.example/app/images/")
            .build()


        dataApi = null
        userApi = null
        imageApi= null


        // initialize Apis
        dataApi = dataRetrofit.create(CyreZaApi::class.java)
        userApi = userRetrofit.create(CyreZaApi::class.java)
        imageApi = imageRetrofit.create(CyreZaApi::class.java)

        // isDebug turns true only after all three APIs are replaced, whereas onLiveInit clears it
        // before building anything.
        isDebug = true
    }

    // public API

    /**
     * Returns [CyreZaApi] or throw an AssertionError if the API has not been initialised
     * @param type api that should be returned (0 = data, 1 = user, 2 = image)
     * @return the corresponding [CyreZaApi] to the given [type]
     * @throws AssertionError
     */
    fun getApi(type: Int): CyreZaApi {
        // Type codes are 0 for data, 1 for user and 2 for image. Any other value throws, even
        // after init.
        when (type){
            Constants.DATA_API -> return dataApi ?: throw AssertionError("CyreZaRemoteService -> getApi(type = data) -> Data Api not initialized yet")
            Constants.USER_API -> return userApi  ?: throw AssertionError("CyreZaRemoteService -> getApi(type = user) -> User Api not initialized yet")
            Constants.IMAGE_API -> return imageApi  ?: throw AssertionError("CyreZaRemoteService -> getApi(type = image) -> Image Api not initialized yet")
            else -> throw AssertionError("CyreZaRemoteService -> getApi(type = unknown) -> Invalid API type")
        }
    }

    fun isApiDebug():Boolean{
        return isDebug
    }
}

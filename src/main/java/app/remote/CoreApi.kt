/*
 * Declares the backend's REST endpoints as a Retrofit interface, and every call returns an RxJava
 * Single or Completable that sends its request only when subscribed. Path parameters are
 * substituted into relative URLs, which resolve against the base URL of whichever Retrofit
 * instance created the proxy, and each QueryMap is appended as query parameters.
 * CyreZaRemoteService builds this same interface against separate data, user, image and
 * environment hosts, so the server that answers depends on the instance picked through its getApi.
 * The CoreData from getConfig is parsed by CoreDataDeserializer, which is registered on the shared
 * Gson.
 */
package app.remote

import com.belderex.core.models.MatchesResponse
import com.belderex.core.models.PurchaseResponse
import com.belderex.core.models.PushGroupData
import com.belderex.core.models.PushNotificationSettingData
import com.belderex.core.models.TeamIconCache
import com.belderex.core.models.coredata.CoreData
import com.belderex.core.models.coredata.EnvironmentProfilesResponse
import com.belderex.core.models.coredata.UniversalDataResponse
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.QueryMap
import com.google.gson.JsonObject

/**
 * Paths here have no leading slash, so they keep any path segment of the base URL, and a base URL
 * that ends in a path needs a trailing slash or Retrofit rejects it at build time.
 */
interface CoreApi {

    // DATA

    @GET("config")
    @Headers("Content-Type: application/json")
    fun getConfig(@QueryMap options: Map<String, String>): Single<CoreData>

    /**
     * Category and page are both path segments, so page 2 of category 5 requests
     * news/categories/5/pages/2 relative to the base URL.
     */
    @GET("news/categories/{categoryId}/pages/{page}")
    fun getNewsByCategoryPage(@Path("categoryId") categoryId: Int, @Path("page") page: Int, @QueryMap options: Map<String, String>): Single<UniversalDataResponse>

    @GET("news")
    fun getNews(@QueryMap options: Map<String, String>): Single<UniversalDataResponse>

    @POST("sync/{timestamp}")
    fun syncTeamIcons(@Path("timestamp") timestamp: Long): Single<TeamIconCache>

    @GET("news/{articleId}")
    fun getArticle(@Path("articleId") articleId: Int, @QueryMap options: Map<String, String>): Single<UniversalDataResponse>

    /**
     * Competition ids are Int while match ids are Long, here and in the other match endpoints, so
     * callers must pass the match id as a Long.
     */
    @GET("competitions/{competitionId}/matches/{matchId}/ticker")
    fun getMatchTicker(
        @Path("competitionId") competitionId: Int,
        @Path("matchId") matchId: Long,
        @QueryMap options: Map<String, String>
    ): Single<UniversalDataResponse>

    @GET("today")
    fun getToday(@QueryMap options: Map<String, String>): Single<UniversalDataResponse>

    @GET("yesterday")
    fun getYesterday(@QueryMap options: Map<String, String>): Single<UniversalDataResponse>

    @GET("tomorrow")
    fun getTomorrow(@QueryMap options: Map<String, String>): Single<UniversalDataResponse>

    // Competitions

    @GET("competitions/{competitionId}/matches/{matchId}/details")
    fun getMatchDetails(
        @Path("competitionId") competitionId: Int,
        @Path("matchId") matchId: Long,
        @QueryMap options: Map<String, String>
    ): Single<UniversalDataResponse>

    /**
     * This shares its path template with getCupRoundMatches but parses the body into
     * MatchesResponse instead of UniversalDataResponse, so the method the caller picks decides the
     * model.
     */
    @GET("competitions/{competitionId}/rounds/{round}/matches")
    fun getRoundMatches(
        @Path("competitionId") competitionId: Int,
        @Path("round") round: Int,
        @QueryMap options: Map<String, String>
    ): Single<MatchesResponse>

    @GET("competitions/{competitionId}/current-matches")
    fun getCurrentMatches(@Path("competitionId") competitionId: Int, @QueryMap options: Map<String, String>): Single<MatchesResponse>

    @GET("competitions/{cupId}/matches")
    fun getCupMatches(@Path("cupId") cupId: Int, @QueryMap options: Map<String, String>): Single<UniversalDataResponse>

    @GET("competitions/{cupId}/rounds/{round}/matches")
    fun getCupRoundMatches(@Path("cupId") cupId: Int, @Path("round") round: Int, @QueryMap options: Map<String, String>): Single<UniversalDataResponse>

    @GET("competitions/{cupId}/group-matches/{group}")
    fun getCupGroupMatches(
        @Path("cupId") cupId: Int,
        @Path("group") group: Int,
        @QueryMap options: Map<String, String>
    ): Single<UniversalDataResponse>

    @GET("competitions/{competitionId}/table")
    fun getTable(@Path("competitionId") competitionId: Int, @QueryMap options: Map<String, String>): Single<UniversalDataResponse>

    @GET("competitions/{competitionId}/group-tables/{group}")
    fun getGroupTable(
        @Path("competitionId") competitionId: Int,
        @Path("group") group: Int,
        @QueryMap options: Map<String, String>
    ): Single<UniversalDataResponse>

    @GET("competitions/{competitionId}/scorers")
    fun getScorers(@Path("competitionId") competitionId: Int, @QueryMap options: Map<String, String>): Single<UniversalDataResponse>

    @GET("competitions/{competitionId}/matches/{matchId}/stats")
    fun getMatchStats(
        @Path("competitionId") competitionId: Int,
        @Path("matchId") matchId: Long,
        @QueryMap options: Map<String, String>
    ): Single<UniversalDataResponse>

    @GET("competitions/{competitionId}/matches/{matchId}/lineup")
    fun getLineup(
        @Path("competitionId") competitionId: Int,
        @Path("matchId") matchId: Long,
        @QueryMap options: Map<String, String>
    ): Single<UniversalDataResponse>

    // User

    @POST("settings")
    fun postSettings(@Body body: JsonObject): Completable

    /**
     * The literal path settings/push-type-settings below does not clash with this template because
     * each method builds its own URL; pushGroupId is written as its decimal value.
     */
    @GET("settings/{pushGroupId}")
    fun getPushGroupSettings(@Path("pushGroupId") pushGroupId: Int, @QueryMap options: Map<String, String>): Single<PushGroupData>

    @GET("settings/push-type-settings")
    fun getPushTypeSettings(@QueryMap options: Map<String, String>): Single<PushNotificationSettingData>

    // Teams

    @GET("teams/{teamId}/matches")
    fun getTeamMatches(@Path("teamId") teamId: String, @QueryMap options: Map<String, String>): Single<UniversalDataResponse>

    // Purchases

    @POST("purchases")
    fun postPurchase(@Body body: JsonObject): Completable

    /**
     * Unlike postPurchase, which completes without reading a model, this returns the parsed
     * PurchaseResponse.
     */
    @POST("purchases/check")
    fun checkPurchase(@Body body: JsonObject): Single<PurchaseResponse>

    // Support

    @POST("support")
    fun postSupport(@Body body: JsonObject): Completable

    // Modular Pages

    @GET("{modularPath}")
    fun getModularPage(@Path("modularPath", encoded = true) modularPath: String, @QueryMap options: Map<String, String>): Single<UniversalDataResponse>

    // Environment Switching
    @GET("environment-profiles")
    fun getEnvironmentProfiles(): Single<EnvironmentProfilesResponse>
}

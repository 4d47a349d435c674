/*
 * Declares the app's remote endpoints as a Retrofit interface, where every method is an HTTP POST
 * returning an RxJava Single or Completable. Most data calls send a CoreDataParams body,
 * serialized to JSON by the Gson converter of the Retrofit instance that builds the proxy. Calls
 * that write settings, tokens, purchases and codes send a raw JsonObject instead. Relative paths
 * resolve against that instance's base URL, so CyreZaRemoteService creates proxies of this one
 * interface for its data, user and image hosts.
 */
package com.belderex.core.remote

import com.belderex.models.Coupon
import com.belderex.models.MatchesResponse
import com.belderex.models.PurchaseResponse
import com.belderex.models.PushGroupData
import com.belderex.models.PushNotificationSettingData
import com.belderex.models.TeamIconCache
import com.belderex.models.coredata.CoreData
import com.belderex.models.coredata.CoreDataParams
import com.belderex.models.coredata.UniversalDataResponse
import com.belderex.models.videos.VideoResponse
import com.google.gson.JsonObject

import io.reactivex.Completable
import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

interface CyreZaApi {

    @POST("data/v2/yesterday")
    fun getYesterdaysMatches(@Body body: CoreDataParams): Single<UniversalDataResponse>

    /**
     * Unlike the numeric ids elsewhere, teamId is a String; Retrofit URL-encodes path values by
     * default, so reserved characters in it are escaped rather than splitting the path.
     */
    @POST("data/teams/{teamId}/matches")
    fun getFavoriteMatches(@Body body: CoreDataParams, @Path("teamId") teamId: String): Single<UniversalDataResponse>

    @POST("data/v2/today")
    fun getTodaysMatches(@Body body: CoreDataParams): Single<UniversalDataResponse>

    @POST("data/today")
    fun getOldTodaysMatches(@Body body: CoreDataParams): Single<UniversalDataResponse>

    @POST("data/v2/tomorrow")
    fun getTomorrowsMatches(@Body body: CoreDataParams): Single<UniversalDataResponse>

    /**
     * The only method here that declares its Content-Type explicitly, and the only one parsed
     * straight into CoreData instead of a wrapper response.
     */
    @Headers("Content-Type: application/json")
    @POST("data/competitions")
    fun getCoreData(@Body body: CoreDataParams): Single<CoreData>

    /**
     * Match ids are Long while competition ids are Int, a pairing repeated by the stats and lineup
     * endpoints below.
     */
    @POST("data/competitions/{competitionId}/matches/{matchId}/details")
    fun getMatchDetails(@Body body: CoreDataParams,
                        @Path("competitionId") competitionId: Int,
                        @Path("matchId") matchId: Long): Single<UniversalDataResponse>

    @POST("data/competitions/{competitionId}/matches")
    fun getMatches(@Body body: CoreDataParams, @Path("competitionId") competitionId: Int): Single<MatchesResponse>

    /**
     * Shares its URL template with getFinalCupGroupMatches; competitionId 5 and round 3 build
     * data/competitions/5/matches/round/3 in both, but this one parses the reply as
     * MatchesResponse.
     */
    @POST("data/competitions/{competitionId}/matches/round/{round}")
    fun getMatchesForRound(@Body body: CoreDataParams,
                           @Path("competitionId") competitionId: Int,
                           @Path("round") roundNumber: Int): Single<MatchesResponse>

    /**
     * Same URL as getMatchesForRound for equal numbers, parsed as UniversalDataResponse instead.
     */
    @POST("data/competitions/{cupId}/matches/round/{round}")
    fun getFinalCupGroupMatches(@Body body: CoreDataParams,
                                @Path("cupId") cupId: Int,
                                @Path("round") round: Int): Single<UniversalDataResponse>

    @POST("data/competitions/{competitionId}/matches/{matchId}/stats")
    fun getMatchStats(@Body body: CoreDataParams,
                      @Path("competitionId") competitionId: Int,
                      @Path("matchId") matchId: Long): Single<UniversalDataResponse>

    @POST("data/competitions/{competitionId}/scorers")
    fun getScorers(@Body body: CoreDataParams, @Path("competitionId") competitionId: Int): Single<UniversalDataResponse>

    @POST("data/competitions/{competitionId}/table")
    fun getTable(@Body body: CoreDataParams, @Path("competitionId") competitionId: Int): Single<UniversalDataResponse>

    @POST("data/competitions/{competitionId}/matches/{matchId}/lineup")
    fun getMatchLineup(@Body body: CoreDataParams,
                       @Path("competitionId") competitionId: Int,
                       @Path("matchId") matchId: Long): Single<UniversalDataResponse>

    /**
     * The group number is placed in the path as a plain Int, e.g. group 2 of competition 7
     * requests data/competitions/7/table/groups/2.
     */
    @POST("data/competitions/{competitionId}/table/groups/{group}")
    fun getCupGroupTable(@Body body: CoreDataParams,
                         @Path("competitionId") competitionId: Int,
                         @Path("group") group: Int): Single<UniversalDataResponse>

    @POST("data/competitions/{cupId}/matches/groups/{group}")
    fun getCupGroupMatches(@Body body: CoreDataParams,
                           @Path("cupId") cupId: Int,
                           @Path("group") group: Int): Single<UniversalDataResponse>

    @POST("data/competitions/{cupId}/matches/all")
    fun getCupMatches(@Body body: CoreDataParams, @Path("cupId") cupId: Int): Single<UniversalDataResponse>

    @POST("data/settings/push")
    fun getPushSettings(@Body body: CoreDataParams): Single<PushNotificationSettingData>

    /**
     * The placeholder sits directly under data/settings, so an id of 4 requests data/settings/4.
     */
    @POST("data/settings/{pushGroupId}")
    fun getTeamsForFavourites(@Body body: CoreDataParams, @Path("pushGroupId") id: Int): Single<PushGroupData>

    /**
     * Completable discards any response body and reports only success or an error.
     */
    @POST("settings")
    fun setUserSettings(@Body body: JsonObject): Completable

    @POST("support")
    fun postToken(@Body body: JsonObject): Completable

    @POST("data/v3/news/categories/{categoryId}/pages/{page}")
    fun getCategoryNewsArticles(@Body coreData: CoreDataParams,
                                @Path("categoryId") categoryId: Int,
                                @Path("page") page: Int): Single<UniversalDataResponse>

    @POST("data/v3/news/{articleId}")
    fun getNewsArticle(@Body coreData: CoreDataParams, @Path("articleId") articleId: Int): Single<UniversalDataResponse>

    @POST("data/v3/news")
    fun getNewsOverview(@Body coreData: CoreDataParams): Single<UniversalDataResponse>

    @POST("data/videos/{videoId}")
    fun getVideo(@Body coreData: CoreDataParams, @Path("videoId") videoId: Int): Single<VideoResponse>

    /**
     * No slash separates "data" from the placeholder and encoded = true keeps slashes unescaped,
     * so modularPath must start with one: "/home/top" requests data/home/top.
     */
    @POST("data{modularPath}")
    fun getModularHomeItem(@Body coreData: CoreDataParams, @Path("modularPath", encoded = true) modularPath: String): Single<UniversalDataResponse>

    /**
     * The only endpoint without a body; the sync point is sent solely as a Long in the path.
     */
    @POST("sync/{timestamp}")
    fun getTeamIconsList(@Path("timestamp") timestamp: Long): Single<TeamIconCache>

    @POST("purchases")
    fun logSubscription(@Body params: JsonObject): Completable

    /**
     * Unlike logSubscription, this purchase call waits for and parses a PurchaseResponse.
     */
    @POST("purchases/check")
    fun verifyPurchase(@Body body: JsonObject): Single<PurchaseResponse>

    /**
     * The code goes out in a free-form JsonObject and the reply is parsed into a Coupon.
     */
    @POST("code/check")
    fun sendCode(@Body params: JsonObject): Single<Coupon>
}

/*
 * Tracks whether the user holds a subscription that the user API has verified, and pushes that
 * state to the rest of the app. Purchases come from the billing client, either by querying the
 * store (queryPurchases2) or through onPurchasesUpdated after a billing flow. Each SKU allowed by
 * the remote config is posted to the server, and onChecked stores the accepted expiry, SKU and
 * token in the shared preferences. publish then derives premium from those preferences and pushes
 * it to the ad library, the LiveData and the StateFlow. Every billing call goes through
 * whenConnected, and server results are handled on the main thread, where the LiveData are set.
 */
package com.belderex.core

import ads.aatkit.AdLibraryService
import android.app.Activity
import android.app.Application
import android.content.SharedPreferences
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.analytics.AppSettings
import app.remote.CyreZaRemoteService
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.belderex.core.models.PremiumResponse
import com.belderex.core.models.PurchaseResponse
import com.fentalix.inapppurchase.models.InAppPurchaseItem
import com.google.gson.Gson
import com.google.gson.JsonObject
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * The Google Play subscriptions of the user. A purchase counts only after the user API has
 * checked it (POST purchases/check); its expiry (seconds) is stored in the preferences.
 */
class PremiumManager internal constructor(
    private val application: Application,
    private val prefs: SharedPreferences,
    private val remoteConfig: RemoteConfig,
    private val analytics: AnalyticsTracker,
    private val syncService: SettingsSyncService,
    private val remoteService: CyreZaRemoteService,
    private val adjust: AdjustRevenueTracker,
    private val accessibility: AccessibilityService
) : PurchasesUpdatedListener {

    /**
     * LoadState is LOADING while a store query or server check runs and is set back to DONE in
     * doFinally; ERROR is not set anywhere in this class.
     */
    object Premium {
        enum class LoadState { LOADING, DONE, ERROR }

        enum class SubscriptionStatus { ACTIVE, CANCELLED, GRACE_PERIOD, ON_HOLD, PAUSED, EXPIRED }
    }

    private val scope = MainScope()

    /**
     * The manager is its own PurchasesUpdatedListener, so the results of launchBillingFlow come
     * back in onPurchasesUpdated; the billing library requires enablePendingPurchases before it
     * builds a client.
     */
    private val billingClient: BillingClient =
        BillingClient.newBuilder(application).enablePendingPurchases().setListener(this).build()

    /**
     * Starts at DONE, so no load shows as running before the first query.
     */
    val loadState = MutableLiveData(Premium.LoadState.DONE)
    val showSubscriptionEventDialog = MutableLiveData(false)
    val responseLiveData = MutableLiveData<PremiumResponse>()

    /** The SKU of the active subscription, "" without one. */
    val skuLiveData = MutableLiveData(if (isSubscribed) productId() else "")
    val currentSubscriptionSku: LiveData<String> get() = skuLiveData

    /**
     * premiumFlow and combinedPremium start from the stored state and are set together only in
     * publish.
     */
    private val premiumFlow = MutableStateFlow(isSubscribed)
    private val combinedPremium = MutableLiveData(isSubscribed)
    val hasPremium: Flow<Boolean> get() = premiumFlow

    /** Kept in memory from the last server check, like the payment state and auto renewing. */
    var autoResumeTime = 0L
        private set
    /**
     * -1 means there is no server answer yet; with it subscriptionStatus yields EXPIRED.
     */
    private var paymentState = -1
    private var isAutoRenewing = false

    /**
     * Must stay declared below paymentState, isAutoRenewing and autoResumeTime, whose values its
     * initializer reads; so it starts as EXPIRED even when a subscription is stored.
     */
    val statusLiveData = MutableLiveData(subscriptionStatus())

    /**
     * Needs both the stored active flag and an unexpired premiumUntil; the flag stays true after
     * expiry until a check clears it. Example: premiumUntil 1000 and now 1001 gives false.
     */
    val isSubscribed: Boolean
        get() = prefs.getBoolean(SUB_ACTIVE_KEY, false) && premiumUntil >= currentTime

    /**
     * These functions read the preferences and the clock on every call, while the Flow and
     * LiveData change only when publish runs, so once the expiry passes the published values can
     * still read true until the next check.
     */
    fun getIsSubscribed() = isSubscribed

    fun checkSubscribedAndReturnTrue() = isSubscribed

    fun isPremium() = isSubscribed

    /** The same as [isPremium], as LiveData for the views. */
    @get:JvmName("premiumLiveData")
    val isPremium: LiveData<Boolean> get() = combinedPremium

    fun hasPremium() = isSubscribed

    fun premiumState(): Flow<Boolean> = premiumFlow

    fun getCombinedPremium(): LiveData<Boolean> = combinedPremium

    /** The debug menu's "force premium" switch passes no purchase check: premium comes from a purchase only. */
    @get:JvmName("forcePremium")
    val isForcePremium: Boolean
        get() = false

    fun isForcePremium() = isForcePremium

    /** Until when (epoch seconds) the user has premium. */
    val premiumUntil: Long get() = prefs.getLong(PREMIUM_TIME_LEFT_KEY, 0L)

    fun premiumUntil() = premiumUntil

    val expiryTime: Long get() = premiumUntil

    /** Only subscriptions are sold, so no purchase is for life. */
    fun hasLifetimePremium() = false

    /**
     * Token and SKU are written together in onChecked and never cleared here, so they outlast
     * expiry and deactivatePremium; checkStoredPurchase relies on them to recheck the last
     * purchase.
     */
    fun purchaseToken(): String = prefs.getString(PREMIUM_PURCHASE_TOKEN_KEY, "") ?: ""

    fun productId(): String = prefs.getString(PREMIUM_SKU_KEY, "") ?: ""

    /** Every SKU the user ever bought; intro prices and trials are not offered again for them. */
    val purchasedSkus: Set<String>
        get() = prefs.getStringSet(PREMIUM_PAST_SKUS_KEY, emptySet()) ?: emptySet()

    /**
     * Seconds, because the stored expiry is kept in seconds too.
     */
    private val currentTime get() = System.currentTimeMillis() / 1000L

    /**
     * Reads the count, adds one and writes it with apply; the count starts from 0 when none is
     * stored.
     */
    fun incrementPopupShown() {
        prefs.edit().putInt(TIMES_POPUP_SHOWN_KEY, prefs.getInt(TIMES_POPUP_SHOWN_KEY, 0) + 1).apply()
    }

    fun hideSubscriptionEventDialog() {
        showSubscriptionEventDialog.value = false
    }

    /**
     * The listener runs only once the connection is ready; if billing setup fails, it is never
     * called.
     */
    fun querySkus(type: String, skus: List<String>, listener: (BillingResult, List<SkuDetails>?) -> Unit) {
        whenConnected {
            val params = SkuDetailsParams.newBuilder().setSkusList(skus).setType(type).build()
            billingClient.querySkuDetailsAsync(params) { result, details -> listener(result, details) }
        }
    }

    fun startPurchase(activity: Activity, skuDetails: SkuDetails) {
        whenConnected {
            val params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails)
            // A known subscription is replaced instead of adding a second one.
            if (isSubscribed && productId().isNotBlank() && purchaseToken().isNotBlank()) {
                // Passing the stored SKU and token lets the store treat the purchase as a change
                // of that subscription.
                params.setOldSku(productId(), purchaseToken())
            }
            billingClient.launchBillingFlow(activity, params.build())
        }
    }

    /** Restores the store's purchases (or the stored one) against the server, once started. */
    fun queryPurchases2(): Job = scope.launch(start = CoroutineStart.LAZY) {
        // Errors are dropped by onErrorComplete and the subscription is not kept, so the caller
        // sees the outcome only through loadState and the published premium values.
        whenConnected { queryPurchases().onErrorComplete().subscribe() }
    }

    private fun queryPurchases(): Completable {
        // Set before the synchronous store query so the view shows loading at once; every branch
        // below sets DONE again.
        loadState.value = Premium.LoadState.LOADING
        // This billing call returns the cached subscription purchases synchronously rather than
        // through a callback.
        val result = billingClient.queryPurchases(BillingClient.SkuType.SUBS)
        val purchases = result.purchasesList
        // An error or an empty list falls back to rechecking the purchase stored in the
        // preferences, so the server still confirms or clears premium.
        if (result.responseCode != BillingClient.BillingResponseCode.OK || purchases.isNullOrEmpty()) {
            return checkStoredPurchase()
        }
        // Each check gets its own onErrorComplete so that one failed check does not end the merge;
        // if no SKU is allowed by the config, the merge completes at once without a server call or
        // a check of the stored purchase.
        return Completable.merge(purchases.filter { isValidSku(it.sku) }.map { verifyPurchase(it.sku, it.purchaseToken, it, null).onErrorComplete() })
            .doFinally { loadState.value = Premium.LoadState.DONE }
    }

    override fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
        Log.d(TAG, "onPurchasesUpdated($result, $purchases)")
        // Only an OK result that carries purchases is checked; the reason "subscribed" makes
        // onChecked log the subscription.
        if (result.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            loadState.value = Premium.LoadState.LOADING
            // These checks keep their errors, so any failed check ends the merge, disposes the
            // rest and shows Error; Success needs isSubscribed to be true after every check.
            Completable.merge(purchases.filter { isValidSku(it.sku) }.map { verifyPurchase(it.sku, it.purchaseToken, it, "subscribed") })
                .doFinally { loadState.value = Premium.LoadState.DONE }
                .subscribe({ showResponse(if (isSubscribed) PremiumResponse.Success else PremiumResponse.Error) },
                    { showResponse(PremiumResponse.Error) })
        } else {
            // Cancelled or failed: the premium state stays as it is.
            showResponse(PremiumResponse.Error)
        }
    }

    /**
     * The response is set before the flag, so an observer that reacts to the flag already finds
     * the new response.
     */
    private fun showResponse(response: PremiumResponse) {
        responseLiveData.value = response
        showSubscriptionEventDialog.value = true
    }

    /**
     * Rechecks the stored SKU and token; without them it only clears the active flag, and only
     * when isSubscribed is already false.
     */
    private fun checkStoredPurchase(): Completable {
        val sku = productId()
        val token = purchaseToken()
        return if (sku.isNotBlank() && token.isNotBlank()) {
            verifyPurchase(sku, token, null, null)
        } else {
            loadState.value = Premium.LoadState.DONE
            if (!isSubscribed) deactivatePremium()
            Completable.complete()
        }
    }

    /** POST purchases/check; a status of 0 is a valid purchase until the returned expiry. */
    private fun verifyPurchase(sku: String, token: String, purchase: Purchase?, analyticsReason: String?): Completable {
        val body = JsonObject().apply {
            addProperty("packagename", application.packageName)
            addProperty("subscription_id", sku)
            addProperty("purchase_token", token)
            addProperty("ad_id", adjust.adId)
        }
        // The request runs on the io scheduler and its result is handled on the main thread, where
        // onChecked sets LiveData; doFinally sets DONE after success and error alike.
        return remoteService.getApi(1).checkPurchase(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { response -> onChecked(response, sku, token, purchase, analyticsReason) }
            .doOnError { Log.w(TAG, "verifyPurchase($sku) failed", it) }
            .doFinally { loadState.value = Premium.LoadState.DONE }
            .ignoreElement()
    }

    private fun onChecked(response: PurchaseResponse, sku: String, token: String, purchase: Purchase?, analyticsReason: String?) {
        // The payment fields are kept even when status is not 0, but then nothing is published, so
        // statusLiveData keeps its old value until the next publish.
        paymentState = response.paymentState
        isAutoRenewing = response.autoRenewing
        autoResumeTime = response.autoResumeTime / 1000L
        if (response.status != 0) return
        // The server sends milliseconds, and every stored time here is in seconds. Example:
        // 1_700_000_000_000 ms is stored as 1_700_000_000.
        val expiry = response.expiryTime / 1000L
        // A purchase the server accepts but that has already expired turns premium off instead of
        // being stored.
        if (expiry < currentTime) {
            deactivatePremium()
            return
        }
        // Computed before the write, so it compares the new expiry with the previous one; it
        // decides the settings sync below.
        val changed = premiumUntil != expiry
        // Adding to a Set leaves it unchanged when the SKU is already present.
        val pastSkus = purchasedSkus + sku
        // apply updates the in-memory preferences at once, so publish below already reads the new
        // expiry and flag.
        prefs.edit()
            .putLong(PREMIUM_TIME_LEFT_KEY, expiry)
            .putString(PREMIUM_SKU_KEY, sku)
            .putString(PREMIUM_PURCHASE_TOKEN_KEY, token)
            .putStringSet(PREMIUM_PAST_SKUS_KEY, pastSkus)
            .putBoolean(SUB_ACTIVE_KEY, true)
            .apply()
        // Only store purchases can be acknowledged; a check of the stored purchase passes null.
        // Acknowledging only after the server accepts the purchase leaves unverified purchases
        // unacknowledged; the result callback is empty.
        if (purchase != null && !purchase.isAcknowledged) {
            billingClient.acknowledgePurchase(
                AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()) {}
        }
        publish()
        // Logging needs both a reason and a store purchase, so only purchases from
        // onPurchasesUpdated are logged.
        if (analyticsReason != null && purchase != null) logSubscription(sku, purchase.purchaseTime, analyticsReason, expiry)
        // Syncs only when the expiry moved; an error is printed and otherwise dropped.
        if (changed) syncService.syncSettings("subscription", null, "", false).subscribe({}, { it.printStackTrace() })
    }

    /**
     * Expiry, SKU and token stay stored; clearing the flag alone is enough to make isSubscribed
     * false.
     */
    private fun deactivatePremium() {
        prefs.edit().putBoolean(SUB_ACTIVE_KEY, false).apply()
        publish()
    }

    /**
     * The only place that pushes premium to the ads and observers; it must run on the main thread,
     * because setting a LiveData value requires it.
     */
    private fun publish() {
        val premium = isSubscribed
        // Premium switches the ads off (articles open their ad-free links); losing it gives them back.
        AdLibraryService.setAdsEnabled(!premium)
        if (premium) AdLibraryService.stopAutoReload()
        skuLiveData.value = if (premium) productId() else ""
        premiumFlow.value = premium
        combinedPremium.value = premium
        statusLiveData.value = subscriptionStatus()
    }

    /** POST purchases: logs a new subscription. */
    private fun logSubscription(sku: String, purchaseTime: Long, analyticsReason: String, expiry: Long) {
        // The analytics event is sent before the POST and does not depend on its result.
        analytics.logSubscriptionEvent("status_update", analyticsReason, expiry)
        val body = JsonObject().apply {
            addProperty("lng", Locale.getDefault().language)
            addProperty("device_type", 1)
            addProperty("country", Locale.getDefault().country)
            addProperty("purchase_date", purchaseTime)
            addProperty("subscription_id", sku)
            addProperty("push_token", AppSettings.getNotificationToken(prefs))
            addProperty("ad_id", adjust.adId)
        }
        // The result is not observed back on the main thread, and a failure is only logged.
        remoteService.getApi(1).postPurchase(body)
            .subscribeOn(Schedulers.io())
            .subscribe({}, { Log.w(TAG, "logSubscription failed", it) })
    }

    /**
     * The first matching branch wins. Example: payment state 1, auto renewing and autoResumeTime 5
     * give PAUSED even after expiry; payment state 0, auto renewing and a past expiry give
     * ON_HOLD.
     */
    private fun subscriptionStatus(): Premium.SubscriptionStatus {
        val valid = premiumUntil > currentTime && prefs.getBoolean(SUB_ACTIVE_KEY, false)
        val paid = paymentState == 1 || paymentState == 2
        return when {
            paid && isAutoRenewing && autoResumeTime > 0L -> Premium.SubscriptionStatus.PAUSED
            valid && paid && isAutoRenewing -> Premium.SubscriptionStatus.ACTIVE
            valid && paid -> Premium.SubscriptionStatus.CANCELLED
            valid && paymentState == 0 && isAutoRenewing -> Premium.SubscriptionStatus.GRACE_PERIOD
            !valid && paymentState == 0 && isAutoRenewing -> Premium.SubscriptionStatus.ON_HOLD
            else -> Premium.SubscriptionStatus.EXPIRED
        }
    }

    /** The SKUs of remote config's "premium_view_purchase_items", with their alternatives. */
    private fun isValidSku(sku: String): Boolean {
        // Read and parsed on every call, so a config change applies to the next check; a blank
        // config allows no SKU, and every store purchase is then skipped.
        val json = remoteConfig.getString("premium_view_purchase_items")
        if (json.isBlank()) return false
        return Gson().fromJson(json, Array<InAppPurchaseItem>::class.java)
            .any { it.googlePlaySku == sku || it.alternativeSkus?.contains(sku) == true }
    }

    private fun whenConnected(block: () -> Unit) {
        // If setup does not return OK, the block is dropped without a callback; a disconnect is
        // only logged, and the next call starts a new connection once isReady is false.
        if (billingClient.isReady) {
            block()
        } else {
            billingClient.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) block()
                }

                override fun onBillingServiceDisconnected() {
                    Log.w(TAG, "billing service disconnected")
                }
            })
        }
    }

    companion object {
        private const val TAG = "PremiumManager"

        // The stored names of the older versions, so that a stored subscription carries over.
        private const val PREMIUM_TIME_LEFT_KEY = "zhktmmgm"
        private const val PREMIUM_SKU_KEY = "premium_sku"
        private const val PREMIUM_PURCHASE_TOKEN_KEY = "premium_purchase_token"
        private const val PREMIUM_PAST_SKUS_KEY = "purchase_past_skus"
        private const val SUB_ACTIVE_KEY = "subactive"
        private const val TIMES_POPUP_SHOWN_KEY = "times_popup_shown"
        private const val FORCE_PREMIUM_KEY = "force_premium_key"
    }
}

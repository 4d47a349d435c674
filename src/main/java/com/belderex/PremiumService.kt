/*
 * Keeps the app's premium subscription state in step between the Play Billing library, a
 * verification server and local SharedPreferences. onInit opens the billing connection, and once
 * setup succeeds, processBillingSetup reads the purchase history. When no unexpired premium is
 * stored, it sends each recognised SKU to verifyPurchase, which posts the token to the server and
 * then calls activatePremium or deactivatePremium. New purchases arrive through onPurchasesUpdated
 * and take the same verification path. The stored expiry (in seconds), SKU, token and active flag
 * are the shared state read by the status, lifecycle and popup helpers, so until onInit runs they
 * only return defaults.
 */
package com.belderex

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.belderex.adlibrary.AdLibraryService
import com.belderex.core.ApplicationModule
import com.belderex.core.util.Utils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.Locale

/**
 * Handles the Google Play subscriptions.
 * The billing connection is opened in onInit and closed in onTerminate.
 */
class PremiumService : ApplicationModule(), PurchasesUpdatedListener {

  /**
   * Collects the subscriptions made in processBillingSetup, onPurchasesUpdated and logSubscription
   * so onTerminate can dispose of them together.
   */
  private val compositeDisposable = CompositeDisposable()

  /**
   * Built in onInit; because it is lateinit, any method that touches it before then throws.
   */
  private lateinit var billingClient: BillingClient
  /**
   * Null until onInit; every getter below then falls back to its default (0, empty string, false
   * or an empty set) and every write is skipped.
   */
  private var sharedPreferences: SharedPreferences? = null

  /**
   * SKU of the premium in force: set by activatePremium and checkLocalPremiumStatus, and reset to
   * null by deactivatePremium.
   */
  val liveCurrentSku = MutableLiveData<String?>().apply { value = null }

  override fun onInit(application: Application): Completable {
    // All premium, popup and usage values in this class are read from and written to this one
    // private preferences file.
    sharedPreferences =
      application.getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE)

    billingClient = BillingClient.newBuilder(application)
      .enablePendingPurchases()
      .setListener(this).build()

    // Nothing connects until the returned Completable is subscribed, because Completable.create
    // defers its body until subscription.
    return startConnection()
  }

  private fun startConnection(): Completable {
    // Completes whenever setup finishes, whatever the response code, so a failed billing setup
    // does not hold back the caller; it never signals an error.
    return Completable.create { emitter ->
      billingClient.startConnection(object : BillingClientStateListener {
        override fun onBillingSetupFinished(responseCode: BillingResult) {
          if (responseCode.responseCode == BillingClient.BillingResponseCode.OK) {
            // Verification runs when the stored expiry is in the past or the active flag is false;
            // e.g. on a fresh install premiumUntil is 0, which is below currentTime, so the
            // history is verified with reason "restored", and logSubscription then sends that
            // reason to analytics.
            if (premiumUntil < currentTime || !isActiveSubscription()) {
              // No active premium known locally, verify the purchases
              processBillingSetup(
                true,
                if (premiumUntil == 0L) "restored" else null
              )
            } else {
              // We have an active subscription
              processBillingSetup(false)
            }
          }

          emitter.onComplete()
        }

        override fun onBillingServiceDisconnected() {
          // Try to restart the connection on the next request to
          // Google Play by calling the startConnection() method.
        }
      })
    }
  }

  /**
   * Broadcasts the stored expiry and odds visibility only when premium has not expired, the target
   * package is installed and the build condition at the end of the test holds.
   */
  fun sharePremiumSettings(context: Context, showOdds: Boolean = AdLibraryService.oddsVisible) {
    // only shared by the "ta" build
    if (premiumUntil > currentTime && Utils.isAppInstalled(context, "eu.cyreza.cyreza_wm") && "ec" == "ta") {
      val intent = Intent()
      intent.action = "cyreza.shared.subscription"
      intent.putExtra("shared_premium_until", premiumUntil)
      intent.putExtra("odds_visible", showOdds)
      // Makes the broadcast explicit, so only the named package can receive the expiry.
      intent.setPackage("eu.cyreza.cyreza_wm")
      context.sendBroadcast(intent)
    }
  }

  /**
   * Filled from the purchase history each time processBillingSetup runs; entries are appended and
   * never cleared for the life of the service.
   */
  val pastSkus = mutableListOf<String>()
  val pastPurchases = mutableListOf<PurchaseHistoryRecord>()

  /**
   * LOADING while a verification is being built or is in flight, DONE otherwise; ERROR is not set
   * anywhere in this class.
   */
  val isProcessingSubscription =
    MutableLiveData<PremiumStatus>().apply { value = PremiumStatus.DONE }

  /**
   * Auto resume time of a paused subscription, as sent by the server
   */
  var autoResumeTime = 0L
    /**
     * Written from every server reply in verifyPurchase, whatever the reply's status.
     */
    private set


  /**
   * Loads the user's purchase history and, if [verify] is set,
   * verifies the valid subscriptions with the server.
   */
  internal fun processBillingSetup(
    verify: Boolean,
    analyticsReason: String? = null
  ) {
    Log.d(TAG, "processBillingSetup($verify)")

    // Every history record is kept in memory and in the persisted past-SKU set, whether or not
    // verify is set; only recognised SKUs get a verification Completable, and the others map to
    // null and are dropped by mapNotNull.
    val disposable = getPurchaseDetails()
      .flatMapCompletable { purchases ->
        purchases.mapNotNull { purchase ->
          pastPurchases += purchase
          pastSkus += purchase.sku
          addToLocalPastSKUs(purchase.sku)
          if (verify) {
            if (isValidSku(purchase.sku)) {
              // onErrorComplete stops one failed verification from ending the merged verifications
              // of the other records.
              verifyPurchase(purchase, true, analyticsReason).onErrorComplete()
            } else {
              // Unknown SKU
              null
            }
          } else {
            null
          }
        }.let {
          // With no verifications, merging an empty array completes at once.
          Completable.mergeArray(*it.toTypedArray())
        }
      }
      .subscribe(
        {
          // No failure
        },
        { throwable ->
          if (throwable is PremiumError) {
            // Only errors that carry a reason text, which are the DEVELOPER_ERROR and ERROR cases
            // from getPurchaseDetails, are reported to Crashlytics.
            if (throwable.reason.isNotBlank()) {
              FirebaseCrashlytics.getInstance().log(throwable.reason)
              FirebaseCrashlytics.getInstance().recordException(throwable)
            }
          }
          // On any history failure, premium is decided by checkServerPremiumStatus from the SKU
          // and token saved at the last activation, or from the stored expiry when those are
          // missing.
          checkServerPremiumStatus()
        }
      )

    compositeDisposable.add(disposable)
  }

  /**
   * Get the [PurchaseHistoryRecord]s of the user's subscriptions
   */
  private fun getPurchaseDetails(): Single<List<PurchaseHistoryRecord>> {
    // Bridges the callback API to a Single: OK with a list succeeds; OK with null and every other
    // response code fail with a PremiumError carrying that code, and only DEVELOPER_ERROR and
    // ERROR add a reason text.
    return Single.create(SingleOnSubscribe { emitter: SingleEmitter<List<PurchaseHistoryRecord>> ->
      // Get all the purchases made by the user
      billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS) { responseCode, purchaseHistoryResult ->
        if (responseCode.responseCode == BillingClient.BillingResponseCode.OK) {
          if (purchaseHistoryResult != null) {
            emitter.onSuccess(purchaseHistoryResult)
          } else {
            emitter.onError(
              PremiumError(responseCode.responseCode)
            )
          }
        } else if (responseCode.responseCode == BillingClient.BillingResponseCode.DEVELOPER_ERROR) {
          // Invalid arguments provided to the API.
          emitter.onError(
            PremiumError(
              responseCode.responseCode,
              "Invalid arguments provided to the API."
            )
          )
        } else if (responseCode.responseCode == BillingClient.BillingResponseCode.ERROR) {
          // Fatal error during the API action.
          emitter.onError(
            PremiumError(
              responseCode.responseCode,
              "Fatal error during the API action."
            )
          )
        } else {
          emitter.onError(
            PremiumError(responseCode.responseCode)
          )
        }
      }
    })
  }

  /**
   * Accepts a Purchase, a PurchaseHistoryRecord or a PastPurchase; any other type leaves sku and
   * token null, so the method resets the status to DONE and returns an already completed
   * Completable.
   */
  private fun verifyPurchase(
    purchase: Any,
    logPurchase: Boolean = false,
    analyticsReason: String? = null
  ): Completable {
    // Set at once when the Completable is built, before anything subscribes to it.
    isProcessingSubscription.value = PremiumStatus.LOADING

    var sku: String? = null
    var purchaseToken: String? = null
    var purchaseTime: Long = 0L

    when (purchase) {
      is Purchase -> {
        sku = purchase.sku
        purchaseToken = purchase.purchaseToken
        purchaseTime = purchase.purchaseTime
        // Only a live Purchase carries an order id, so only this branch adds to the persisted
        // order-id set.
        addToLocalOrderId(purchase.orderId)
      }
      is PurchaseHistoryRecord -> {
        sku = purchase.sku
        purchaseToken = purchase.purchaseToken
        purchaseTime = purchase.purchaseTime
      }
      is PastPurchase -> {
        // A PastPurchase has no time, so purchaseTime stays 0 for it.
        sku = purchase.sku
        purchaseToken = purchase.purchaseToken
      }
    }

    if (sku == null && purchaseToken == null) {
      isProcessingSubscription.value = PremiumStatus.DONE
      return Completable.complete()
    }

    val requestBody = JsonObject().apply {
      addProperty("packagename", "eu.cyreza.cyreza_wm")
      addProperty("subscription_id", sku)
      addProperty("purchase_token", purchaseToken)
      addProperty("ad_id", AppModule.adjust.idfa)
    }

    // The request runs on the io scheduler and the reply is handled on the main thread, where the
    // LiveData values are set directly.
    return AppModule.getApi(1)
      .verifyPurchase(requestBody)
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .doOnError { error ->
        Log.i(TAG, "verifyPurchase() -> while retry -> doOnError(): error = $error")
        // Because retry(3) resubscribes up to three more times, this runs once for every failed
        // attempt, up to four times, each time resetting the status to DONE and letting the stored
        // expiry decide premium.
        isProcessingSubscription.value = PremiumStatus.DONE
        checkLocalPremiumStatus()
        error.printStackTrace()
      }
      .retry(3)
      .doOnSuccess { purchaseResponse ->
        Log.d(TAG, "verifyPurchase() -> doOnSuccess($purchaseResponse)")
        // The server reports expiry in milliseconds; dividing by 1000 gives the seconds used by
        // premiumUntil and currentTime, e.g. 5000000 becomes 5000.
        val expiryTimeSeconds = purchaseResponse.expiryTime / 1000L
        // These three values feed getSubscriptionLifecycleState and are stored from every reply,
        // even one whose status is not 0.
        paymentState = purchaseResponse.paymentState
        isAutoRenewing = purchaseResponse.autoRenewing
        autoResumeTime = purchaseResponse.autoResumeTime

        // status 0 = purchase is valid
        if (purchaseResponse.status == 0) {
          isProcessingSubscription.value = PremiumStatus.DONE

          // A past expiry deactivates premium; otherwise an expiry more than 120 seconds before
          // the stored one is ignored, e.g. with 10000 stored, a reply of 9880 activates and 9879
          // changes nothing.
          if (expiryTimeSeconds < currentTime) {
            // Premium has expired
            deactivatePremium()
          } else if (expiryTimeSeconds >= premiumUntil - 120) {
            Log.d(TAG, "expiryTime : $expiryTimeSeconds")
            // This is a new subscription/renewal
            activatePremium(
              expiryTimeSeconds,
              sku!!,
              purchaseResponse.autoRenewing,
              purchaseToken!!
            )

            // Only a live Purchase is acknowledged; history records and PastPurchase objects skip
            // this, and the acknowledgement result is not checked.
            if (purchase is Purchase) {
              // Acknowledge purchase if required
              if (purchase.isAcknowledged == false) {
                val acknowledgePurchaseParams =
                  AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()
                billingClient.acknowledgePurchase(acknowledgePurchaseParams) {
                  // Nothing to do
                }
              }
            }

            // Logging is requested by processBillingSetup and onPurchasesUpdated; queryPurchases
            // and checkServerPremiumStatus verify without it.
            if (logPurchase) {
              logSubscription(sku, purchaseTime, analyticsReason, expiryTimeSeconds)
            }
          }
        }
      }
      .ignoreElement()
  }

  /**
   * Billing library callback for purchases made or changed through the purchase flow.
   */
  override fun onPurchasesUpdated(responseCode: BillingResult, purchases: List<Purchase>?) {
    Log.d(
      TAG,
      "onPurchasesUpdated(): responseCode = $responseCode, purchases = $purchases"
    )

    // Only two outcomes act: OK with a list, and a user cancel; every other code, including OK
    // with null purchases, is only logged.
    when {
      responseCode.responseCode == BillingClient.BillingResponseCode.OK
          && purchases != null -> {
        isProcessingSubscription.value = PremiumStatus.LOADING
        purchases.mapNotNull { purchase ->
          val sku = purchase.sku
          if (isValidSku(sku)) {
            // Each recognised SKU is verified with reason "subscribed", and errors are swallowed
            // per purchase so that the other verifications still run.
            verifyPurchase(purchase, true, "subscribed").onErrorComplete()
          } else {
            null
          }
        }.let {
          val disposable = Completable.mergeArray(*it.toTypedArray())
            .subscribe()

          compositeDisposable.add(disposable)
        }
      }
      // After a cancel, premium falls back to the saved SKU and token, or to the stored expiry.
      responseCode.responseCode == BillingClient.BillingResponseCode.USER_CANCELED -> {
        // The user cancelled the purchase flow
        checkServerPremiumStatus()
      }
    }
  }

  /**
   * Query user's purchases from local database
   */
  fun queryPurchases(): Completable {
    isProcessingSubscription.value = PremiumStatus.LOADING

    // Reads the purchases cached by the billing library; an exception or a non-OK code falls back
    // to checkServerPremiumStatus, and its Completable is returned to the caller.
    val purchaseResult = try {
      billingClient.queryPurchases(BillingClient.SkuType.SUBS)
    } catch (error: Exception) {
      return checkServerPremiumStatus()
    }

    if (purchaseResult.responseCode != BillingClient.BillingResponseCode.OK) {
      return checkServerPremiumStatus()
    }

    return if (purchaseResult.purchasesList != null) {
      Log.i(TAG, "queryPurchases(): purchaseResult = ${purchaseResult.purchasesList?.map { it.sku }}")
      purchaseResult.purchasesList!!.mapNotNull { purchase ->
        Log.i(TAG, "queryPurchases(): purchaseResult = ${purchase.sku}")

        val sku = purchase.sku
        if (isValidSku(sku)) {
          // Verified without logging, so purchases found here are not reported to analytics or the
          // subscription endpoint.
          verifyPurchase(purchase).onErrorComplete()
        } else {
          null
        }
      }.let {
        // An empty list means the device reports no subscription, so the status is reset and the
        // saved SKU and token are checked instead; a non-empty list with only unknown SKUs merges
        // nothing and completes at once.
        if (purchaseResult.purchasesList!!.isEmpty()) {
          isProcessingSubscription.value = PremiumStatus.DONE
          checkServerPremiumStatus()
        } else {
          Completable.mergeArray(*it.toTypedArray())
        }
      }
    } else {
      isProcessingSubscription.value = PremiumStatus.DONE
      checkServerPremiumStatus()
    }
  }

  override fun onTerminate(): Completable {
    // Pending subscriptions are disposed before the billing connection is closed.
    compositeDisposable.clear()
    billingClient.endConnection()
    return Completable.complete()
  }

  /**
   * Reports a verified subscription: it logs an analytics event only when a reason is given, saves
   * the purchase time locally and posts the details to the logging endpoint.
   */
  private fun logSubscription(
    sku: String?,
    purchaseTime: Long,
    analyticsReason: String?,
    expiryTime: Long
  ) {
    Log.d(TAG, "logSubscription(): $sku, $purchaseTime")
    analyticsReason?.let {
      AppModule.firebase.analytics().logSubscriptionEvent(
        "status_update",
        it,
        expiryTime
      )
    }
    // Saved as the billing library gives it, in milliseconds, unlike premiumUntil, which is in
    // seconds.
    sharedPreferences?.edit()?.putLong(PREMIUM_PURCHASE_DATE_KEY, purchaseTime)?.apply()
    val requestBody = JsonObject().apply {
      addProperty("lng", Utils.getLanguage(Locale.getDefault()))
      addProperty("device_type", 1)
      addProperty("country", Utils.getCountry(Locale.getDefault()))
      addProperty("version_code", Utils.getVersionCode())
      addProperty(
        "purchase_date",
        purchaseTime
      )
      addProperty("subscription_id", sku)
      // The push token is only added once the preferences exist.
      sharedPreferences?.let { addProperty("push_token", Utils.getNotificationToken(it)) }
      addProperty("ad_id", AppModule.adjust.idfa)
    }

    Log.d(TAG, "logSubscription(): $requestBody")

    val disposable = AppModule.getApi(1)
      .logSubscription(requestBody)
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe()

    compositeDisposable.add(disposable)
  }

  /**
   * Recomputed on every read: parses the remote-config JSON array and appends the legacy ad-free
   * item, so isValidSku parses it again on each use of skus.
   */
  private val skus: List<InAppPurchaseItem>
    get() {

      val premiumProducts = AppModule.firebase.getString("premium_view_purchase_items")
      val additionalSkus = Gson().fromJson(premiumProducts, Array<InAppPurchaseItem>::class.java)
        .toList() +
        InAppPurchaseItem(
          name = "legacy_ad_free",
          googlePlaySku = TA_AD_FREE_LEGACY,
        )

      return additionalSkus
    }

  /**
   * A SKU is valid when it is some item's main Play SKU or appears in any item's alternative SKUs;
   * the legacy constant matches through the appended item.
   */
  private fun isValidSku(sku: String): Boolean {
    val index = skus.map { it.googlePlaySku }.indexOf(sku)

    return if (index == -1) {
      skus.any { it.alternativeSkus?.contains(sku) == true }
    } else {
      true
    }
  }

  private fun activatePremium(newExpiryTime: Long, sku: String, isAutoRenewing: Boolean, purchaseToken: String) {
    // Compares the old stored expiry with the new one, so a renewal that moves the expiry syncs
    // settings, while re-verifying an unchanged expiry does not.
    val sendToServer = premiumUntil != newExpiryTime
    // Saved so that checkServerPremiumStatus and checkLocalPremiumStatus can restore premium later
    // without asking the billing library.
    sharedPreferences?.edit()?.run {
      putLong(PREMIUM_TIME_LEFT_KEY, newExpiryTime)
      putString(PREMIUM_SKU_KEY, sku)
      putString(PREMIUM_PURCHASE_TOKEN_KEY, purchaseToken)
      apply()
    }

    setActiveSubscription(true)
    AdLibraryService.setAdsEnabled(false)
    // Kept in memory for startPurchaseFlow, which passes them as the old SKU when the user
    // switches plans.
    currentSku = sku
    currentPurchaseToken = purchaseToken

    liveCurrentSku.value = sku

    AdLibraryService.stopAATKit()
    if (sendToServer) {
      AppModule.notificationService.syncSettings(null, "subscription").subscribe()
    }
  }

  private fun checkLocalPremiumStatus() {
    // Decided from the stored expiry alone; an expiry equal to the current second still counts as
    // premium here.
    if (premiumUntil >= currentTime) {
      setActiveSubscription(true)
      AdLibraryService.setAdsEnabled(false)
      currentSku = purchaseSku
      currentPurchaseToken = lastPurchaseToken
      liveCurrentSku.value = purchaseSku
    } else {
      deactivatePremium()
    }
  }

  private fun checkServerPremiumStatus(): Completable {
    Log.d(TAG, "checkServerPremiumStatus()")
    // Needs both a saved SKU and a saved token, which only activatePremium writes; otherwise it
    // falls back to the stored expiry.
    return if (purchaseSku.isNotBlank() && lastPurchaseToken.isNotBlank()) {
      Log.d(TAG, "checkServerPremiumStatus() -> verifyPurchase")
      // A PastPurchase has no purchase time and logging is off, so this re-check reports nothing.
      verifyPurchase(PastPurchase(purchaseSku, lastPurchaseToken))
    } else {
      Log.d(TAG, "checkServerPremiumStatus() -> checking local")
      checkLocalPremiumStatus()
      Completable.complete()
    }
  }

  /**
   * The stored expiry, SKU and token are kept, so checkServerPremiumStatus can still re-verify the
   * saved token later; only the flag, the ads and the in-memory values change.
   */
  private fun deactivatePremium() {
    setActiveSubscription(false)
    AdLibraryService.setAdsEnabled(true)
    liveCurrentSku.value = null
    currentSku = null
    currentPurchaseToken = null
  }

  private var currentSku: String? = null
  private var currentPurchaseToken: String? = null

  private fun addToLocalOrderId(orderId: String) {
    // The set from getStringSet must not be modified in place, so it is copied first; the write
    // happens only for a new id, and without preferences the method returns early.
    val orderIds = sharedPreferences?.getStringSet(PREMIUM_PURCHASE_ORDER_IDS_KEY, mutableSetOf())
      ?.toMutableSet()
      ?: return
    if (orderIds.add(orderId)) { // order was new
      // write it to local preferences
      sharedPreferences?.edit()?.putStringSet(PREMIUM_PURCHASE_ORDER_IDS_KEY, orderIds)?.apply()
    }
  }

  /**
   * Returns an empty set when preferences are missing; the stored set should only be read.
   */
  val localOrderIds get() =
    sharedPreferences?.getStringSet(PREMIUM_PURCHASE_ORDER_IDS_KEY, mutableSetOf())
      ?: mutableSetOf()

  private fun addToLocalPastSKUs(sku: String) {
    // Same copy-then-write pattern as addToLocalOrderId, applied to the past-SKU set.
    val existingPastSkus = sharedPreferences?.getStringSet(PREMIUM_PURCHASE_PAST_SKU_KEY, mutableSetOf())
      ?.toMutableSet()
      ?: return
    if (existingPastSkus.add(sku)) { // sku was new
      // write it to local preferences
      sharedPreferences?.edit()?.putStringSet(PREMIUM_PURCHASE_PAST_SKU_KEY, existingPastSkus)?.apply()
    }
  }

  val localPastSKUs get() =
    sharedPreferences?.getStringSet(PREMIUM_PURCHASE_PAST_SKU_KEY, mutableSetOf())
      ?: mutableSetOf()

  /**
   * Until when (in seconds) the user has premium
   */
  val premiumUntil get() = sharedPreferences?.getLong(PREMIUM_TIME_LEFT_KEY, 0L) ?: 0L

  /**
   * Purchase time saved by logSubscription, in milliseconds; 0 until then.
   */
  fun getPurchaseDate() = sharedPreferences?.getLong(PREMIUM_PURCHASE_DATE_KEY, 0L) ?: 0L

  /**
   * Empty until activatePremium stores a SKU.
   */
  val purchaseSku get() = sharedPreferences?.getString(PREMIUM_SKU_KEY, "") ?: ""

  private val lastPurchaseToken
    get() = sharedPreferences?.getString(PREMIUM_PURCHASE_TOKEN_KEY, "") ?: ""

  /**
   * Unix time in seconds, the unit of premiumUntil and of the expiry compared in verifyPurchase.
   */
  internal val currentTime get() = System.currentTimeMillis() / 1000L

  /**
   * Boolean flag whether the user has an active premium subscription or not.
   * Doesn't guarantee anything about subscription status or its validity!
   */
  fun isActiveSubscription() =
    sharedPreferences?.getBoolean("subactive", false) ?: false

  /**
   * Both live only in memory, so after a restart getSubscriptionLifecycleState returns EXPIRED
   * until a server reply sets them.
   */
  private var isAutoRenewing = false // required for lifecycle management
  private var paymentState = -1 // required for lifecycle management

  private fun setActiveSubscription(active: Boolean) {
    sharedPreferences?.edit()?.putBoolean("subactive", active)?.apply()
  }


  /**
   * Checks the active flag, the remote config, the start and install thresholds and the
   * recent-popup wait; when it returns true it also records the time and start count, so later
   * calls treat the popup as recently shown.
   */
  fun shouldShowPremiumPopUp(): Boolean {
    if (isActiveSubscription()) {
      return false
    }

    // Without a remote popup config, no popup is shown.
    val config = getPopupConfig() ?: return false

    val appStarts = sharedPreferences?.getInt("useCount", 0) ?: 0
    val daysSinceInstall = Utils.getDaysSinceTime(sharedPreferences?.getLong("userHasAppSince", 0L) ?: 0L)
    val appStartsSinceLastPopup = appStarts - (sharedPreferences?.getInt("total_app_starts_since_popup", 0) ?: 0)
    val lastPopupTime = sharedPreferences?.getLong("total_app_days_since_popup", 0L) ?: 0L
    val daysLastPopupShown = Utils.getDaysSinceTime(lastPopupTime)

    // Applies only after a first popup, and both waits must pass; e.g. with laterAppStarts 5 and
    // laterDays 3, six starts but two days since the last popup still blocks.
    val recentlyShownPopup = (lastPopupTime != 0L &&
        (appStartsSinceLastPopup < config.laterAppStarts || daysLastPopupShown < config.laterDays))

    return if (!config.showPopup || appStarts < config.afterAppStarts || daysSinceInstall < config.afterDays || recentlyShownPopup) {
      false
    } else {
      val popupShown = popUpImpressions()

      // The count comes from popUpShown, not from this method; e.g. maxImpressions 0 allows
      // unlimited popups, while 3 stops after the third recorded impression.
      if (config.maxImpressions < 1 || popupShown < config.maxImpressions) {
        // remember when the popup was shown last
        sharedPreferences?.edit()?.putLong("total_app_days_since_popup", currentTime)?.apply()
        // and at which app start
        sharedPreferences?.edit()?.putInt("total_app_starts_since_popup", appStarts)?.apply()
        true
      } else {
        false
      }
    }
  }

  /**
   * The checks run in order, so the paused pattern (payment state 1 or 2, auto-renewing, resume
   * time set) wins even after expiry; e.g. payment state 0 with auto-renew and a past expiry gives
   * ON_HOLD, and an expiry equal to now falls through to EXPIRED.
   */
  fun getSubscriptionLifecycleState(): SubscriptionLifecycleState {
    return if (
      (paymentState == 1 || paymentState == 2) &&
      isAutoRenewing == true &&
      autoResumeTime > 0L
    ) {
      SubscriptionLifecycleState.PAUSED
    } else if (
      premiumUntil > currentTime &&
      (paymentState == 1 || paymentState == 2) &&
      isAutoRenewing == true &&
      autoResumeTime == 0L
    ) {
      // Subscription is valid and auto-renewing.
      SubscriptionLifecycleState.ACTIVE
    } else if (
      premiumUntil > currentTime &&
      (paymentState == 1 || paymentState == 2) &&
      isAutoRenewing == false
    ) {
      SubscriptionLifecycleState.CANCELLED
    } else if (
      premiumUntil > currentTime &&
      paymentState == 0 &&
      isAutoRenewing == true
    ) {
      SubscriptionLifecycleState.GRACE_PERIOD
    } else if (
      premiumUntil < currentTime &&
      paymentState == 0 &&
      isAutoRenewing == true
    ) {
      SubscriptionLifecycleState.ON_HOLD
    } else {
      SubscriptionLifecycleState.EXPIRED
    }
  }

  fun getPopupConfig(): PremiumPopupConfig? {
    val popupConfig = AppModule.firebase.getString("premium_view_configuration")

    // Returns null for a blank config; otherwise the config is parsed by Gson, which leaves
    // missing numbers at 0 and missing booleans false.
    return if (popupConfig.isBlank()) {
      null
    } else {
      Gson().fromJson(popupConfig, PremiumPopupConfig::class.java)
    }
  }

  /**
   * To be called when the popup is actually displayed; the count feeds the maxImpressions limit in
   * shouldShowPremiumPopUp.
   */
  fun popUpShown() {
    val times = popUpImpressions()
    sharedPreferences?.edit()?.putInt("times_popup_shown", times + 1)?.apply()
  }

  fun popUpImpressions(): Int {
    return sharedPreferences?.getInt("times_popup_shown", 0) ?: 0
  }

  fun startPurchaseFlow(activity: Activity, skuDetails: SkuDetails) {
    // Runs only once the client is ready; if reconnecting fails, the flow is not launched and the
    // caller is not told.
    startServiceConnectionIfNeeded(Runnable {
      // Retrieve a value for "skuDetails" by calling querySkuDetailsAsync().
      val flowParams = BillingFlowParams.newBuilder()
        .setSkuDetails(skuDetails)

      // With a known current SKU and token, the flow replaces that existing subscription.
      if (currentSku != null && currentPurchaseToken != null) {
        flowParams.setOldSku(currentSku!!, currentPurchaseToken!!)
      }

      flowParams.build()
      billingClient.launchBillingFlow(activity, flowParams.build())
    })
  }

  fun querySkuDetailsAsync(
    itemType: String,
    skuList: List<String>,
    listener: SkuDetailsResponseListener
  ) {
    // The listener is never called when the connection cannot be set up.
    startServiceConnectionIfNeeded(Runnable {
      val params = SkuDetailsParams.newBuilder()
        .setSkusList(skuList)
        .setType(itemType)
        .build()

      billingClient.querySkuDetailsAsync(params) { billingResult, skuDetailsList ->
        listener.onSkuDetailsResponse(
          billingResult,
          skuDetailsList
        )
      }
    })
  }

  /**
   * Check if the [BillingClient] service is ready to use and if not yet, restart connection.
   */
  private fun startServiceConnectionIfNeeded(executeOnSuccess: Runnable) {
    // Reconnects on demand because the listener in startConnection does nothing on disconnect.
    if (billingClient.isReady) {
      executeOnSuccess.run()
    } else {
      billingClient.startConnection(object : BillingClientStateListener {
        override fun onBillingSetupFinished(billingResult: BillingResult) {
          if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            executeOnSuccess.run()
          }
        }

        override fun onBillingServiceDisconnected() {
          Log.w(
            TAG, "startServiceConnectionIfNeeded() -> " +
                "onBillingServiceDisconnected()"
          )
        }
      })
    }
  }

  companion object {
    private const val TAG = "PremiumService"

    /**
     * Accepted by isValidSku even when the remote config does not list it.
     */
    const val TA_AD_FREE_LEGACY = "cyreza_adfree_3_months"

    /**
     * Keys into the preferences file opened in onInit.
     */
    private const val PREMIUM_TIME_LEFT_KEY = "zhktmmgm"
    private const val PREMIUM_PURCHASE_DATE_KEY = "purchase_date_key"
    private const val PREMIUM_PURCHASE_ORDER_IDS_KEY = "purchase_order_ids"
    private const val PREMIUM_PURCHASE_PAST_SKU_KEY = "purchase_past_skus"

    private const val PREMIUM_SKU_KEY = "premium_sku"
    private const val PREMIUM_PURCHASE_TOKEN_KEY = "premium_purchase_token"

    /**
     * Gson target for each entry of the remote-config SKU list.
     */
    data class InAppPurchaseItem (
        val name: String,
        @SerializedName("google_play_sku")
        val googlePlaySku: String,
        @SerializedName("google_play_alternative_skus") // null if not defined
        val alternativeSkus: List<String>? = null
    )

    enum class PremiumStatus {
      LOADING,
      DONE,
      ERROR
    }

    enum class SubscriptionLifecycleState {
      ACTIVE,
      CANCELLED,
      GRACE_PERIOD,
      ON_HOLD,
      PAUSED,
      EXPIRED
    }

    /**
     * Parsed from remote config by getPopupConfig; the available field is not read in this class.
     */
    data class PremiumPopupConfig(
      @SerializedName("subscription_available")
      val available: Boolean,
      @SerializedName("show_popup") // whether the popup may be shown at all
      val showPopup: Boolean,
      @SerializedName("after_app_starts") // app starts needed before the first popup
      val afterAppStarts: Int,
      @SerializedName("after_days") // days since install needed before the first popup
      val afterDays: Int,
      @SerializedName("later_days") // days to wait after a popup was shown
      val laterDays: Int,
      @SerializedName("later_app_starts") // app starts to wait after a popup was shown
      val laterAppStarts: Int,
      @SerializedName("max_impressions") // maximum number of popups, below 1 means unlimited
      val maxImpressions: Int
    )

    /**
     * Saved SKU and token used to re-verify a subscription with the server without the billing
     * library.
     */
    data class PastPurchase(
      val sku: String,
      val purchaseToken: String
    )

    /**
     * The message carries the billing response code; reason stays blank unless getPurchaseDetails
     * supplies one, and a blank reason skips the Crashlytics report.
     */
    class PremiumError(
      val responseCode: Int,
      val reason: String = ""
    ) : Throwable("purchase history error $responseCode")
  }
}

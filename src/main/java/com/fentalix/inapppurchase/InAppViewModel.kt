/*
 * Backs the premium purchase screen. Texts, images, feature cards and about items come from remote
 * config values, with the JSON ones parsed by Gson, and are exposed as read-only LiveData. Setting
 * purchaseTrigger through resetPurchaseTrigger queries subscription SKU details from
 * PremiumManager. purchaseItems pairs those details with the configured items, subscriptionItems
 * adds a localized period text, and selectedItem picks the entry at periodIndex. onFeatureSwiped,
 * onPeriodSelected and subscribe update the indexes or start a purchase, and log analytics events
 * tagged with the label from getPeriodLabel.
 */
package com.fentalix.inapppurchase

import android.app.Activity
import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.startup.AppLifecycleViewModel
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails
import com.fentalix.inapppurchase.models.InAppAboutItem
import com.fentalix.inapppurchase.models.InAppCardItem
import com.fentalix.inapppurchase.models.InAppPurchaseItem
import com.fentalix.inapppurchase.models.SubscribedView
import com.belderex.core.AnalyticsTracker
import com.belderex.core.PremiumManager
import com.belderex.core.RemoteConfig
import com.belderex.core.ResourceIdTable
import com.belderex.core.models.coredata.CoreData
import com.belderex.core.models.coredata.CoreDataParams
import com.google.gson.Gson
import javax.inject.Inject
import app.repository.CoreDataRepository
import app.analytics.Resource
import app.analytics.combineLatest
import app.analytics.map2
import app.analytics.switchMap2
import com.fentalix.inapppurchase.utils.Period as SubscriptionPeriod

class InAppViewModel @Inject constructor(
    application: Application,
    private val coreDataRepository: CoreDataRepository,
    private val remoteConfigService: RemoteConfig,
    val premiumService: PremiumManager,
    val analytics: AnalyticsTracker
) : AppLifecycleViewModel(application) {
  private val coreDataParams = MutableLiveData<CoreDataParams>()

  private var coreData: LiveData<Resource<CoreData>> =
      coreDataParams.switchMap2 { coreDataRepository.getCoreData(it, false) }.also {
        observeLiveData(it)
      }

  private val _featureIndex = MutableLiveData(0)
  val featureIndex: LiveData<Int>
    get() = _featureIndex
  private val _periodIndex = MutableLiveData(0)
  val periodIndex: LiveData<Int>
    get() = _periodIndex
  private val isDarkTheme =
      MutableLiveData(
          getApplication<Application>().resources.getString(ResourceIdTable.appTheme) == "dark")
  private val _cardItems =
      MutableLiveData(
          remoteConfigService.getString("premium_view_features").let {
            // A blank config value yields an empty list; otherwise the JSON array is parsed into
            // cards.
            if (it.isBlank()) emptyList() else Gson().fromJson(it, Array<InAppCardItem>::class.java).toList()
          })
  val cardItems: LiveData<List<InAppCardItem>>
    get() = _cardItems
  private val _logoUrl = MutableLiveData(remoteConfigService.getString("premium_view_logo"))
  val logoUrl: LiveData<String>
    get() = _logoUrl
  private val _backgroundUrl = MutableLiveData(remoteConfigService.getString("premium_view_background"))
  val backgroundUrl: LiveData<String>
    get() = _backgroundUrl
  private val _aboutItems =
      MutableLiveData<List<InAppAboutItem>>().apply {
        // An empty config value leaves this LiveData without any value, so observers receive
        // nothing.
        remoteConfigService.getString("premium_view_about_us").takeIf { it.isNotEmpty() }?.let {
          value = Gson().fromJson(it, Array<InAppAboutItem>::class.java).toList()
        }
      }
  val aboutItems: LiveData<List<InAppAboutItem>>
    get() = _aboutItems
  private val _legalText = MutableLiveData(remoteConfigService.getString("premium_view_legal"))
  val legalText: LiveData<String>
    get() = _legalText
  private val _continueFreeText =
      MutableLiveData(remoteConfigService.getString("premium_view_continue_free"))
  val continueFreeText: LiveData<String>
    get() = _continueFreeText
  private val _subscribedView =
      MutableLiveData(
          Gson()
              .fromJson(
                  remoteConfigService.getString("premium_view_subscribed"), SubscribedView::class.java))
  val subscribedView: LiveData<SubscribedView>
    get() = _subscribedView
  /**
   * Reads premiumService.skuLiveData on each access, so callers get the manager's own mutable
   * LiveData rather than one held by this view model.
   */
  val statusText: MutableLiveData<String>
    get() = premiumService.skuLiveData

  private val purchaseTrigger = MutableLiveData<Int>()

  val purchaseItems: LiveData<Resource<List<SkuPurchaseItem>>> =
      purchaseTrigger.switchMap2 {
        val liveData = MutableLiveData<Resource<List<SkuPurchaseItem>>>()
        liveData.postValue(Resource(Resource.Companion.ResourceState.LOADING, null, null))

        val skuItems =
            Gson()
                .fromJson(
                    remoteConfigService.getString("premium_view_purchase_items"),
                    Array<InAppPurchaseItem>::class.java)
        val skus = skuItems.map { it.googlePlaySku }
        premiumService.querySkus(BillingClient.SkuType.SUBS, skus) { result, skuDetails ->
          if (result.responseCode == 0 && skuDetails != null) {
            // Only publish when every returned SKU is one of the configured items
            if (skuDetails.all { skus.indexOf(it.sku) != -1 }) {
              // Sorts the returned details into config order, because skuItems is indexed by the
              // same positions. With configured [a, b, c] and returned [c, a], the pairs (2, c),
              // (0, a) sort to (0, a), (2, c), giving items skuItems[0] with a and skuItems[2]
              // with c.
              val orderedSkuDetails =
                  skuDetails
                      .map { skuDetail -> Pair(skus.indexOf(skuDetail.sku), skuDetail) }
                      .sortedBy { it.first }

              liveData.postValue(
                  Resource.success(
                      orderedSkuDetails.map({ SkuPurchaseItem(skuItems[it.first], it.second) }).toList()))
            }
          }
        }

        return@switchMap2 liveData
      }

  /**
   * Turns each SkuPurchaseItem into a PeriodPurchaseItem whose text comes from parsing the billing
   * subscription period and formatting it with the application context. State and error pass
   * through unchanged, and absent data becomes an empty list, so a LOADING resource carries an
   * empty list rather than null.
   */
  val subscriptionItems: LiveData<Resource<List<PeriodPurchaseItem>>> =
      purchaseItems
          .map2 { items ->
            return@map2 Resource(
                items.state,
                items.data?.map {
                  PeriodPurchaseItem(
                      it,
                      SubscriptionPeriod.parse(it.skuDetails.subscriptionPeriod)
                          .toString(getApplication<Application>()))
                } ?: emptyList(),
                items.error)
          }
          .also { observeLiveData(it) }
  /**
   * If the period index is outside the loaded list, data is null while state and error are kept.
   */
  private val selectedItem = _periodIndex.combineLatest(subscriptionItems).map2 { (idx, resource) ->
      return@map2 Resource(resource.state, resource.data?.getOrNull(idx), resource.error)
  }

  /**
   * Maps the SKU of the subscription item at index (by default the current period index, or 0) to
   * a month label for analytics; for example, the 3-month SKU gives "3". An unloaded list, an
   * out-of-range index or an unlisted SKU gives null.
   */
  private fun getPeriodLabel(index: Int = _periodIndex.value ?: 0): String? {
    val sku = subscriptionItems.value?.data?.getOrNull(index)?.skuPurchaseItem?.skuDetails?.sku

    return when (sku) {
      "goalalert_premium_12_month" -> "12"
      "goalalert_premium_3_month" -> "3"
      "goalalert_premium_1_month" -> "1"
      "goalalert_premium_1_month_trial" -> "1"
      "cyreza_adfree_3_months" -> "3 (legacy)"
      else -> null
    }
  }

  fun resetPurchaseTrigger() {
    // The trigger starts with no value, so the first call posts 0 and starts the SKU query; later
    // calls while it holds 0 post nothing, so no new query starts.
    if (purchaseTrigger.value != 0) purchaseTrigger.postValue(0)
  }

  fun onFeatureSwiped(index: Int) {
    // Only a real change posts and logs; swiping to the card already visible does nothing.
    if (_featureIndex.value != index) {
      _featureIndex.postValue(index)

      analytics.logSubscriptionEvent(
          "interaction",
          visibleFeatureIndex = index,
          selectedMonth = getPeriodLabel(),
          interactionName = "swiped_feature")
    }
  }

  fun onPeriodSelected(index: Int) {
    if (_periodIndex.value != index) {
      _periodIndex.postValue(index)

      analytics.logSubscriptionEvent(
          "interaction",
          interactionName = "selected_period",
          visibleFeatureIndex = _featureIndex.value,
          selectedMonth = getPeriodLabel(index))
    }
  }

  fun subscribe(activity: Activity, skuDetails: SkuDetails) {
    // Hands the chosen SKU to PremiumManager to launch the billing flow from the given activity,
    // then logs the click and a bounce event.
    premiumService.startPurchase(activity, skuDetails)

    analytics.logSubscriptionEvent(
        "interaction",
        interactionName = "clicked_subscribe",
        visibleFeatureIndex = _featureIndex.value,
        selectedMonth = getPeriodLabel())
    analytics.logBounceApp("bounce_subscription_popup")
  }
}

/*
 * Renders a subscription info panel whose title, body and button text are chosen from the view
 * model's subscribed-view config according to the current subscription status. The status, the
 * subscribed SKU and the config come from LiveData observed as Compose state, so any change to
 * them recomposes the panel. A SKU-to-period map is filled from the subscription items so the body
 * can show the period of the subscribed SKU. The button logs an analytics event and opens the
 * config's URL with the SKU and package name filled in.
 */
package com.fentalix.inapppurchase

import android.content.Intent
import android.net.Uri
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.LifecycleOwner
import androidx.hilt.navigation.compose.hiltViewModel as viewModel
import ui.basics.LargeOutlineButton
import com.belderex.core.PremiumManager.Premium.SubscriptionStatus
import app.analytics.Resource
import org.joda.time.format.DateTimeFormat
import theme.AppTheme

@Composable
fun PremiumSubscribedInfo(model: InAppViewModel = viewModel(), lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current) {

    // statusText is used as the subscribed SKU. It starts empty, so no SKU comparison or period
    // lookup matches until a value arrives.
    val subscribedSku = model.statusText.observeAsState("")
    val subscribedView = model.subscribedView.observeAsState()
    // The EXPIRED default keeps the panel hidden until the premium service reports a status.
    val status = model.premiumService.statusLiveData.observeAsState(SubscriptionStatus.EXPIRED)

    // Maps every SKU, including its alternative SKUs, to the subscription period
    val skuPeriodMap = mutableMapOf<String, String>()
    // Only values that cast to a Resource with a non-null data list fill the map. Anything else
    // returns early and leaves the map as it is.
    model.subscriptionItems.observe(lifecycleOwner) { data ->
        val value = data as? Resource<List<PeriodPurchaseItem>> ?: return@observe
        val purchaseItems = value.data ?: return@observe

        purchaseItems.forEach {
            val inAppItem = it.skuPurchaseItem.inAppItem
            val period = inAppItem.period

            skuPeriodMap[inAppItem.googlePlaySku] = period
            // Alternative SKUs map to the same period, so a user subscribed under one of them
            // still gets a period in the text.
            inAppItem.alternativeSkus?.forEach { sku -> skuPeriodMap[sku] = period  }
        }
    }

    // The panel shows only while the status is not EXPIRED and a subscribed-view config has been
    // delivered.
    val isVisible = status.value != SubscriptionStatus.EXPIRED && subscribedView.value != null

    AnimatedVisibility(
        isVisible,
        enter = expandVertically(expandFrom = Alignment.Top),
        exit = shrinkVertically(shrinkTowards = Alignment.Top)
    ) {
        Column(
            Modifier
                .background(AppTheme.colors.background)
                .padding(start = 16.dp, end = 16.dp, top = 58.dp, bottom = 16.dp)
        ) {

            // ACTIVE uses the legacy title for one specific SKU. PAUSED depends on whether paid
            // time is still running. Any status without a branch gives an empty title.
            val title = when (status.value) {
                SubscriptionStatus.ACTIVE -> {
                    if (subscribedSku.value == "cyreza_adfree_3_months") subscribedView.value!!.legacyTitle
                    else subscribedView.value!!.title
                }
                SubscriptionStatus.CANCELLED -> subscribedView.value!!.canceledTitle
                SubscriptionStatus.GRACE_PERIOD -> subscribedView.value!!.gracePeriodTitle
                SubscriptionStatus.ON_HOLD -> subscribedView.value!!.onHoldTitle
                SubscriptionStatus.PAUSED -> {
                    // premiumUntil and now() are both in seconds. A value still in the future
                    // means access continues until the pause takes effect.
                    if (model.premiumService.premiumUntil > now())  subscribedView.value!!.beforePauseTitle
                    else subscribedView.value!!.pausedTitle
                }
                else -> ""
            }

            Text(
                title,
                style = MaterialTheme.typography.h1.copy(
                    color = MaterialTheme.colors.primaryVariant,
                    fontSize = 24.sp
                )
            )
            Spacer(Modifier.height(8.dp))

            val context = LocalContext.current

            val text = when (status.value) {
                SubscriptionStatus.ACTIVE -> {
                    if (subscribedSku.value == "cyreza_adfree_3_months") subscribedView.value!!.legacyText
                    else subscribedView.value!!.text
                }
                SubscriptionStatus.CANCELLED -> subscribedView.value!!.canceledText
                SubscriptionStatus.GRACE_PERIOD -> subscribedView.value!!.gracePeriodText
                SubscriptionStatus.ON_HOLD -> subscribedView.value!!.onHoldText
                SubscriptionStatus.PAUSED -> {
                    if (model.premiumService.premiumUntil > now())  subscribedView.value!!.beforePauseText
                    else subscribedView.value!!.pausedText
                }
                else -> ""
            }

            // premiumUntil is in seconds, and Joda prints milliseconds. For example, 1,700,000,000
            // s becomes 1,700,000,000,000 ms.
            val day = DateTimeFormat.shortDate().print(model.premiumService.premiumUntil * 1000L)
            // An SKU missing from the map gives an empty period, so "#PERIOD#" is simply removed
            // from the text.
            val period = skuPeriodMap[subscribedSku.value] ?: ""

            val dayReplace = text.replace("#DAY#", day)
            val periodReplace = dayReplace.replace("#PERIOD#", period)
            // autoResumeTime is also in seconds and fills "#PAUSE_END#" after the day and period
            // placeholders are replaced.
            val pauseUntil = DateTimeFormat.shortDate().print(model.premiumService.autoResumeTime * 1000L)
            val pausedReplaced = periodReplace.replace("#PAUSE_END#", pauseUntil)

            Text(pausedReplaced, color = MaterialTheme.colors.primaryVariant)
            Spacer(Modifier.height(16.dp))

            // Unlike the title and body, the button text has no legacy or pre-pause variant.
            val ctaText = when (status.value) {
                SubscriptionStatus.ACTIVE -> subscribedView.value!!.cta
                SubscriptionStatus.CANCELLED -> subscribedView.value!!.canceledCta
                SubscriptionStatus.GRACE_PERIOD -> subscribedView.value!!.gracePeriodCta
                SubscriptionStatus.ON_HOLD -> subscribedView.value!!.onHoldCta
                SubscriptionStatus.PAUSED -> subscribedView.value!!.pausedCta
                else -> ""
            }

            // The URL is read when the button is clicked, so it uses the current config and SKU at
            // that moment.
            LargeOutlineButton(ctaText, 0.dp, onClick = {

                model.analytics.trackEvent("bounce_manage_subscription")
                val url = subscribedView.value!!.ctaUrl
                    .replace("#SKU#", subscribedSku.value)
                    .replace("#PACKAGE_NAME#", context.packageName)
                val packageText = Uri.parse(url)
                val intent = Intent(Intent.ACTION_VIEW, packageText)
                context.startActivity(intent)
            })
        }
    }
}

/**
 * Returns seconds to match the unit of premiumUntil.
 */
private fun now(): Long {
    return System.currentTimeMillis() / 1000
}

/*
 * Renders a subscription purchase card with a period picker, a tappable price button that starts
 * billing for the chosen product, an optional button that leaves the screen, and a disclaimer
 * under intro-price or free-trial offers. InAppViewModel LiveData is observed as Compose state:
 * the period list and the selected index pick a period item, and that item's SKU is then looked up
 * among the purchase items to get price details. The chosen item is compared with the premium
 * service's active SKU and purchased SKUs to decide whether it shows as the current plan and which
 * offer state applies. Picks go to model.onPeriodSelected, while the highlighted period always
 * follows model.periodIndex.
 */
package com.fentalix.inapppurchase

import android.app.Activity
import android.content.Context
import android.text.format.DateFormat
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import ui.basics.LargeOutlineButton
import coil.compose.rememberAsyncImagePainter
import com.belderex.core.R
import java.util.Calendar
import app.ui.pager.LocalNavController as LocalAppNavigation
import androidx.lifecycle.map
import selector.PeriodSelector
import theme.PremiumButtonDark
import theme.PremiumButtonLight
import theme.PremiumButtonTextDark
import com.fentalix.inapppurchase.utils.Period

/**
 * All parameters have defaults taken from Hilt and the composition locals, so callers usually pass
 * only showContinueFree.
 */
@Composable
fun PremiumPurchaseButton(
    showContinueFree: Boolean = true,
    model: InAppViewModel = hiltViewModel(),
    navController: NavController = LocalAppNavigation.current.navController,
    context: Context = LocalContext.current
) {
    // Both lists are null until the LiveData first emits, and every lookup below tolerates that by
    // falling back to null or empty text.
    val purchaseItems by model.purchaseItems.map { it.data }.observeAsState()
    val periodItems by model.subscriptionItems.map { it.data }.observeAsState()
    // getOrNull on the next line turns an index past the end of the list (for example, 3 with two
    // periods) into null instead of throwing.
    val selectedIndex by model.periodIndex.observeAsState(0)
    val selectedPeriodItem = periodItems?.getOrNull(selectedIndex)
    val activeSku by model.premiumService.currentSubscriptionSku.observeAsState("")
    // If no period is selected, the comparison is against null, so no item matches and
    // purchaseItem stays null; the button then shows empty texts and ignores taps.
    val purchaseItem = purchaseItems?.firstOrNull {
        it.skuDetails.sku == selectedPeriodItem?.skuPurchaseItem?.skuDetails?.sku
    }

    // The selected product is the subscription the user already owns
    val isCurrentSubscription =
        if (!purchaseItem?.skuDetails?.sku.isNullOrBlank() && !activeSku.isNullOrBlank()) {
            // The fixed SKU literal makes any selected product count as current whenever it is the
            // active SKU, even if the selected SKU differs.
            purchaseItem?.skuDetails?.sku == activeSku || activeSku == "cyreza_adfree_3_months"
        } else {
            false
        }

    // The state is reassigned on every recomposition from the current item, so the value kept by
    // remember only holds between recompositions.
    var purchaseState by remember { mutableStateOf<PurchaseState>(PurchaseState.Default) }

    // Intro prices and free trials are only offered for products the user never owned
    purchaseState = if (purchaseItem != null &&
        purchaseItem.skuDetails.introductoryPrice.isNotBlank() &&
        !model.premiumService.purchasedSkus.contains(purchaseItem.skuDetails.sku) &&
        purchaseItem.skuDetails.sku != activeSku &&
        purchaseItem.inAppItem.alternativeSkus?.contains(activeSku) != true
    ) {
        // The intro price wins when a product has both an intro price and a free trial, because
        // this branch is checked first; a null alternativeSkus list counts as not containing the
        // active SKU.
        PurchaseState.IntroductoryPrice
    } else if (purchaseItem != null &&
        purchaseItem.skuDetails.freeTrialPeriod.isNotBlank() &&
        !model.premiumService.purchasedSkus.contains(purchaseItem.skuDetails.sku) &&
        purchaseItem.skuDetails.sku != activeSku &&
        purchaseItem.inAppItem.alternativeSkus?.contains(activeSku) != true
    ) {
        PurchaseState.FreeTrial
    } else {
        PurchaseState.Default
    }

    // The cast throws if the composable is hosted in a non-Activity context; billing needs the
    // Activity to launch its purchase flow.
    val activity = LocalContext.current as Activity

    Column(modifier = Modifier.padding(bottom = 16.dp)) {
        // The picker gets only the period labels; the index it reports is handed to the model
        // instead of being stored locally.
        PeriodSelector(
            periodItems?.map { it.skuPurchaseItem.inAppItem.period } ?: emptyList(),
            selectedIndex
        ) { model.onPeriodSelected(it) }

        // The background is drawn before the clip and the click, so the ripple stays inside the
        // rounded corners; the final padding sits inside the clickable area, so the whole card
        // reacts to taps.
        Box(
            modifier = Modifier
                .alpha(if (isCurrentSubscription) 0.7f else 1.0f)
                .fillMaxWidth()
                .padding(start = 8.dp, top = 16.dp, end = 8.dp)
                .background(
                    color = if (MaterialTheme.colors.isLight) PremiumButtonLight else PremiumButtonDark,
                    shape = RoundedCornerShape(6.dp)
                )
                .clip(RoundedCornerShape(6.dp))
                .clickable {
                    // Taps on the plan the user already owns do nothing, although the card stays
                    // visible at 0.7 alpha.
                    if (!isCurrentSubscription) {
                        purchaseItem?.skuDetails?.let { model.subscribe(activity, it) }
                    }
                }
                .padding(16.dp)
        ) {
            Row(
                modifier = Modifier.defaultMinSize(minHeight = 48.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The checkmark is shown only for the owned plan, and its tint uses the same
                // light/dark colour as the label.
                if (isCurrentSubscription) {
                    Image(
                        painter = rememberAsyncImagePainter(R.drawable.ic_checkmark),
                        contentDescription = "",
                        modifier = Modifier
                            .padding(start = 7.dp, end = 11.dp)
                            .size(24.dp),
                        colorFilter = ColorFilter.tint(
                            if (MaterialTheme.colors.isLight) Color.Red else PremiumButtonTextDark
                        )
                    )
                }
                // The owned plan shows a fixed resource string; otherwise the label comes from the
                // item's configured ctaText.
                val ctaText = if (isCurrentSubscription) {
                    stringResource(R.string.premium_current_subscription)
                } else {
                    purchaseItem?.inAppItem?.ctaText ?: ""
                }
                // weight(1f) lets the label take all width left after the 24 dp spacer and the
                // price column.
                Text(
                    text = ctaText,
                    modifier = Modifier.weight(1.0f),
                    color = if (MaterialTheme.colors.isLight) Color.Red else PremiumButtonTextDark,
                    style = MaterialTheme.typography.h1.copy(fontSize = 18.sp)
                )
                Spacer(Modifier.width(24.dp))
                Column(
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.End
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // Only the intro-price state shows two prices; the free-trial and default
                        // states show the regular price alone.
                        if (purchaseState == PurchaseState.IntroductoryPrice) {
                            // Regular price crossed out next to the highlighted intro price
                            Text(
                                text = purchaseItem?.skuDetails?.price ?: "",
                                style = MaterialTheme.typography.body1.copy(
                                    color = if (MaterialTheme.colors.isLight) Color.Red else PremiumButtonTextDark,
                                    fontSize = 11.sp,
                                    textDecoration = TextDecoration.LineThrough
                                )
                            )
                            Spacer(Modifier.width(8.dp))
                            // The asterisk points to the disclaimer text that is rendered below
                            // the card for the same state.
                            Text(
                                text = purchaseItem?.skuDetails?.introductoryPrice?.plus("*") ?: "",
                                modifier = Modifier
                                    .background(Color(0xFFF45151), RoundedCornerShape(4.dp))
                                    .padding(4.dp),
                                color = if (MaterialTheme.colors.isLight) Color.Red else PremiumButtonTextDark,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Black
                            )
                        } else {
                            Text(
                                text = purchaseItem?.skuDetails?.price ?: "",
                                color = if (MaterialTheme.colors.isLight) Color.Red else PremiumButtonTextDark,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Black
                            )
                        }
                    }
                    Spacer(Modifier.height(3.dp))
                    // The period text is formatted into the premium_per_period resource, for
                    // example a "month" period yields that resource with "month" inserted.
                    Text(
                        text = stringResource(
                            R.string.premium_per_period,
                            purchaseItem?.inAppItem?.period ?: ""
                        ),
                        color = (if (MaterialTheme.colors.isLight) Color.Red else Color.Black).copy(alpha = 0.56f),
                        fontSize = 13.sp
                    )
                }
            }
        }

        // continueFreeText is observed only while this branch is composed, so hiding the button
        // also stops that observation.
        if (showContinueFree) {
            val continueText by model.continueFreeText.observeAsState("")
            Box(modifier = Modifier.padding(start = 8.dp, top = 10.dp, end = 8.dp)) {
                // Leaving goes back one entry on the app navigation stack rather than closing the
                // Activity.
                LargeOutlineButton(continueText, 0.dp) { navController.popBackStack() }
            }
        }

        // The purchaseItem check is needed for smart casts, even though a non-null item is implied
        // by both offer states.
        if (purchaseState == PurchaseState.IntroductoryPrice && purchaseItem != null) {
            // discountDisclaimer is used without a null check, whereas the free-trial text below
            // is nullable; each placeholder is replaced by plain string matching, and a missing
            // placeholder is simply left out.
            val disclaimer = purchaseItem.inAppItem.discountDisclaimer
                .replace("#INTRODUCTORY_PRICE#", purchaseItem.skuDetails.introductoryPrice)
                .replace("#INTRODUCTORY_PRICE_CYCLES#", purchaseItem.skuDetails.introductoryPriceCycles.toString())
                .replace("#REGULAR_PRICE#", purchaseItem.skuDetails.price)
                .replace("#PERIOD#", purchaseItem.inAppItem.period)
            Text(
                text = disclaimer,
                modifier = Modifier
                    .padding(start = 32.dp, top = 8.dp, end = 32.dp)
                    .fillMaxWidth()
                    .alpha(0.56f),
                fontSize = 11.sp,
                fontWeight = FontWeight.Black,
                textAlign = TextAlign.Center
            )
        } else if (purchaseState == PurchaseState.FreeTrial && purchaseItem != null) {
            // Date on which the free trial ends
            val trialEndDate = Period.parse(purchaseItem.skuDetails.freeTrialPeriod).let { trialPeriod ->
                val c = Calendar.getInstance()
                // The fields are added to today's date in order: days, weeks, months, then years;
                // if the parsed period has weeks = 1 and the rest 0, the end date is seven days
                // from now.
                c.add(Calendar.DAY_OF_MONTH, trialPeriod.days)
                c.add(Calendar.WEEK_OF_YEAR, trialPeriod.weeks)
                c.add(Calendar.MONTH, trialPeriod.months)
                c.add(Calendar.YEAR, trialPeriod.years)
                // Calendar.add keeps the day of month valid, so January 31 plus one month becomes
                // the last day of February; the date is then shown in the device's short date
                // format.
                DateFormat.getDateFormat(context).format(c.time)
            }
            // A null freeTrialDisclaimer yields an empty Text, so the layout keeps its padding but
            // shows nothing.
            val disclaimer = purchaseItem.inAppItem.freeTrialDisclaimer
                ?.replace("#TRIAL_END_DATE#", trialEndDate)
                ?.replace("#REGULAR_PRICE#", purchaseItem.skuDetails.price)
                ?.replace("#PERIOD#", purchaseItem.inAppItem.period)
                ?: ""
            Text(
                text = disclaimer,
                modifier = Modifier
                    .padding(start = 32.dp, top = 8.dp, end = 32.dp)
                    .fillMaxWidth()
                    .alpha(0.56f),
                fontSize = 11.sp,
                fontWeight = FontWeight.Black,
                textAlign = TextAlign.Center
            )
        }
    }
}

/*
 * Shows the legal text in a card, filling #PRICE# and #PERIOD# from the product whose SKU matches
 * the subscription offer at the selected period index. Text, offers, products and index are all
 * observed from the view model's LiveData, so the card recomposes when any of them changes. Link
 * clicks are logged through LegalLinkClickHandler.
 */
package com.fentalix.inapppurchase

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.livedata.observeAsState
import androidx.hilt.navigation.compose.hiltViewModel as viewModel
import ui.basics.RichText
import ui.basics.SquareCard
import theme.AppTheme
import androidx.lifecycle.map

@Composable
fun PremiumLegalText(model: InAppViewModel = viewModel()) {
    // Starts as an empty string until legalText emits, so there is nothing to replace before then.
    val text by model.legalText.observeAsState("")
    val products by model.purchaseItems
        .map(ProductsSelector)
        .observeAsState()
    val offers by model.subscriptionItems
        .map(OffersSelector)
        .observeAsState()
    val selectedIndex by model.periodIndex.observeAsState(0)
    // An out-of-range index or null offers give null here, and every later step then becomes null,
    // so both placeholders read ERROR.
    val selectedPeriodOffer = offers?.getOrNull(selectedIndex)
    val selectedOffer = selectedPeriodOffer?.skuPurchaseItem
    val skuDetails = selectedOffer?.skuDetails
    val product = products?.find { it.skuDetails.sku == skuDetails?.sku }
    SquareCard {
        RichText(
            modifier = Modifier
                .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 25.dp)
                .background(
                    color = AppTheme.colors.background,
                    shape = RoundedCornerShape(6.dp)
                )
                .padding(16.dp),
            text = text
                .replace("#PRICE#", product?.skuDetails?.price ?: "ERROR")
                .replace("#PERIOD#", product?.inAppItem?.period ?: "ERROR"),
            style = MaterialTheme.typography.body1,
            onLinkClick = LegalLinkClickHandler(model)
        )
    }
}

/*
 * Carries one impression's price, currency code and price precision.
 */
package com.taltator.addapptr

data class AATKitNetworkImpression(
    val price: Double,
    val currencyCode: String,
    val precisionType: ImpressionPricePrecisionType,
)

/*
 * A headline and text pair, used as one item in a card's feature list.
 */
package com.fentalix.inapppurchase.models

data class InAppFeature(
    val headline: String,
    val text: String
)

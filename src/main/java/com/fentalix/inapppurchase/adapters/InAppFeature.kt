/*
 * Holds one in-app feature as a headline and its body text.
 */
package com.fentalix.inapppurchase.adapters

data class InAppFeature(val headline: String, val text: String)

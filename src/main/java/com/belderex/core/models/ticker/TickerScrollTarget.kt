/*
 * Holds a reassignable type and a fixed key, compared by value as a data class.
 */
package com.belderex.core.models.ticker

data class TickerScrollTarget(var type: String, val key: String)

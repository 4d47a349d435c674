/*
 * Lists how exactly an impression price is known, unknown through precise.
 */
package com.taltator.addapptr

enum class ImpressionPricePrecisionType {
    UNKNOWN,
    ESTIMATED,
    FLOOR_PRICE,
    PUBLISHER_PROVIDED,
    PRECISE
}

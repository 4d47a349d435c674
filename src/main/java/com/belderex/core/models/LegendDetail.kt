/*
 * A plain, non-data class, so instances compare by reference, not by content.
 */
package com.belderex.core.models

class LegendDetail(
    val id: Int,
    val color: String,
    val description: String
)

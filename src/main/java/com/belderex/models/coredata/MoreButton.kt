/*
 * Nested JSON object holding one optional title, null by default.
 */
package com.belderex.models.coredata

data class MoreButton(
    val title: String? = null,
)

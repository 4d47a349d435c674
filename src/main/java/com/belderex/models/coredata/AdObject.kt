/*
 * Data class wrapping one layout string, equal when layouts match.
 */
package com.belderex.models.coredata

data class AdObject(
        val layout: String
)

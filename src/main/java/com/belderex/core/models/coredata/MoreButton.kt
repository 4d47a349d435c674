/*
 * Holds an optional more-button title, null by default.
 */
package com.belderex.core.models.coredata

data class MoreButton(
	val title: String? = null
)

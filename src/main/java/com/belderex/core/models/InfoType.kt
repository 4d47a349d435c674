/*
 * A plain holder for a single text value, with no parceling.
 */
package com.belderex.core.models

data class InfoType(
	val text: String
)

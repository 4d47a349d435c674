/*
 * Describes an item by type and order value, with optional title, route, country list, more button
 * and display settings.
 */
package com.belderex.core.models.coredata

import com.google.gson.annotations.SerializedName

/**
 * Only type and orderValue have no default values.
 */
data class HomeItem(
	val type: String,
	val title: String? = null,
	val route: String? = null,
	@SerializedName("order_value")
	val orderValue: Int,
	@SerializedName("only_favorites")
	val onlyFavorites: Boolean? = null,
	@SerializedName("max_delay_showing_ms")
	val maxDelayShowingMs: Int? = null,
	@SerializedName("sub_screen_name")
	val subScreenName: String? = null,
	val countries: List<String>? = null,
	@SerializedName("more_button")
	val moreButton: MoreButton? = null
)

package com.belderex.core.models.coredata

import com.google.gson.annotations.SerializedName as c_2

/**
 * Only type and orderValue must be given. Every other field defaults to null.
 */
data class HomeItem(
	val type: String,
	val title: String? = null,
	val route: String? = null,
	@c_2("order_value")
	val orderValue: Int,
	@c_2("only_favorites")
	val onlyFavorites: Boolean? = null,
	@c_2("max_delay_showing_ms")
	val maxDelayShowingMs: Int? = null,
	@c_2("sub_screen_name")
	val subScreenName: String? = null,
	val countries: List<String>? = null,
	@c_2("more_button")
	val moreButton: MoreButton? = null
)

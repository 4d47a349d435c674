package com.belderex.core.models

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field defaults to null. In-app title and body are kept apart from title and body.
 */
data class LanguageTranslation(
	@c_2("title")
	val title: String? = null,
	@c_2("body")
	val body: String? = null,
	@c_2("title_in_app")
	val inAppTitle: String? = null,
	@c_2("body_in_app")
	val inAppBody: String? = null,
	@c_2("image_url")
	val imageUrl: String? = null,
	@c_2("image_url_in_app")
	val inAppImageUrl: String? = null,
	@c_2("name_team1")
	val homeTeam: String? = null,
	@c_2("name_team2")
	val awayTeam: String? = null
)

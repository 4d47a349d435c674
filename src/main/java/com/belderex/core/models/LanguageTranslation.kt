/*
 * Gson target for a translated message. Title, body and image each have a separate in-app variant,
 * and there are two team names. A field keeps its null default when its key is absent.
 */
package com.belderex.core.models

import com.google.gson.annotations.SerializedName

data class LanguageTranslation(
	@SerializedName("title")
	val title: String? = null,
	@SerializedName("body")
	val body: String? = null,
	@SerializedName("title_in_app")
	val inAppTitle: String? = null,
	@SerializedName("body_in_app")
	val inAppBody: String? = null,
	@SerializedName("image_url")
	val imageUrl: String? = null,
	@SerializedName("image_url_in_app")
	val inAppImageUrl: String? = null,
	@SerializedName("name_team1")
	val homeTeam: String? = null,
	@SerializedName("name_team2")
	val awayTeam: String? = null
)

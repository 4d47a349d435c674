/*
 * Describes one info item shown for a match, read from JSON by Gson; each snake_case key maps to a
 * camelCase property through @SerializedName, and unannotated properties use their own name as the
 * key.
 */
package com.belderex.models

import com.google.gson.annotations.SerializedName

data class MatchInfo(
     @SerializedName("info_type")
     val infoType: String,
     val icon: String,
     val title: String,
     val subtitle: String,
     @SerializedName("icon_url")
     val iconUrl: String,
     @SerializedName("cta_title")
     val ctaTitle: String,
     @SerializedName("cta_color")
     val ctaColor: String? = "#000000",
     @SerializedName("cta_url")
     val ctaUrl: String,
     @SerializedName("internal_tracking_url")
     val internalTrackingUrl: String? = null,
     @SerializedName("external_tracking_url")
     val externalTrackingUrl: String? = null,
     val country: String?,
     val sponsored: Boolean,
     @SerializedName("show_only_adfree")
     val showOnlyAdFree: Boolean,
     @SerializedName("ad_reference")
     val adReference: String? = null
)

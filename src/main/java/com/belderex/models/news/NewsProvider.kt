/*
 * Holds one news source as read from JSON by Gson, and is Parcelable so it can be passed between
 * Android components.
 */
package com.belderex.models.news

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Each SerializedName maps a snake_case JSON key to a property; id has none, so its key must be
 * exactly id. Only iconURL is nullable, defaulting to an empty string when built in Kotlin.
 */
@Parcelize
data class NewsProvider(
    @SerializedName("details_type")
    val detailsType: Int,
    val id: Int,
    @SerializedName("is_enabled")
    val is_enabled: Boolean,
    @SerializedName("provider_color")
    val providerColor: String,
    @SerializedName("provider_icon_inverted_url")
    val provider_icon_inverted_url: String,
    @SerializedName("provider_icon_url")
    val iconURL: String? = "",
    @SerializedName("provider_info")
    val provider_info: String,
    @SerializedName("provider_name")
    val name: String,
    @SerializedName("provider_url")
    val provider_url: String
): Parcelable

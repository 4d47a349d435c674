/*
 * Holds one promotion's copy and cta fields, decoded from JSON by Gson.
 */
package com.belderex.core.models.videos

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the Parcelable code, so a Promotion can be put in a Bundle or Intent.
 */
@Parcelize
data class Promotion(
    val title: String,
    val text: String,
    @SerializedName("cta_color")
    val ctaColor: String,
    @SerializedName("cta_title")
    val ctaTitle: String,
    @SerializedName("cta_url")
    val ctaURL: String,
    val country: String
): Parcelable

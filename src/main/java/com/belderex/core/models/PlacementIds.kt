/*
 * Holds optional placement ids for iOS and Android; either may be null, and the whole is
 * Parcelable.
 */
package com.belderex.core.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import com.google.gson.annotations.SerializedName

@Parcelize
data class PlacementIds(
    @SerializedName("ios")
    val ios: String? = null,
    @SerializedName("android")
    val android: String? = null
) : Parcelable

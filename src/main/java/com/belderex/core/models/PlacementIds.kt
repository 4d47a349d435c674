package com.belderex.core.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import com.google.gson.annotations.SerializedName as c_2

/**
 * Both ids are optional and default to null, so either may be absent.
 */
@Parcelize
data class PlacementIds(
    @c_2("ios")
    val ios: String? = null,
    @c_2("android")
    val android: String? = null
) : Parcelable

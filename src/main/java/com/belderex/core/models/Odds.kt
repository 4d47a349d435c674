/*
 * Describes an odds entry read by Gson and passed between components as a Parcelable: HTML text,
 * an Android unit, key and tag, a last-try timestamp and a shadow flag.
 */
package com.belderex.core.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import com.google.gson.annotations.SerializedName

@Parcelize
data class Odds(
    @SerializedName("text_html")
    val html: String? = null,
    @SerializedName("unit_android")
    val unit: Long? = null,
    @SerializedName("ad_key_android")
    val adKey: String? = null,
    @SerializedName("ad_tag")
    val adTag: String? = null,
    @SerializedName("timestamp_last_try")
    var lastTry: Long,
    @SerializedName("has_shadow")
    val hasShadow: Boolean? = null
): Parcelable {
    // Equality ignores lastTry and hasShadow
    override fun equals(other: Any?): Boolean {
        // Because lastTry is the one var and is left out of equality, updating it never changes
        // equals or hashCode.
        return other is Odds && adTag == other.adTag && html == other.html && unit == other.unit &&
            adKey == other.adKey
    }

    override fun hashCode(): Int {
        // Uses the same four fields as equals, so equal objects hash alike; with only adTag set,
        // 0*31+0 and so on leaves exactly adTag.hashCode().
        var result = html?.hashCode() ?: 0
        result = result * 31 + (unit?.hashCode() ?: 0)
        result = result * 31 + (adKey?.hashCode() ?: 0)
        result = result * 31 + (adTag?.hashCode() ?: 0)
        return result
    }
}

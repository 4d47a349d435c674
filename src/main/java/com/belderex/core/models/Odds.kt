package com.belderex.core.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import com.google.gson.annotations.SerializedName as c_2

/**
 * lastTry is the only var, so it can change after parsing without building a new instance.
 */
@Parcelize
data class Odds(
    @c_2("text_html")
    val html: String? = null,
    @c_2("unit_android")
    val unit: Long? = null,
    @c_2("ad_key_android")
    val adKey: String? = null,
    @c_2("ad_tag")
    val adTag: String? = null,
    @c_2("timestamp_last_try")
    var lastTry: Long,
    @c_2("has_shadow")
    val hasShadow: Boolean? = null
): Parcelable {
    // Equality ignores lastTry and hasShadow
    override fun equals(other: Any?): Boolean {
        // A null field matches only null, so two all-null Odds with different lastTry are equal.
        return other is Odds && adTag == other.adTag && html == other.html && unit == other.unit &&
            adKey == other.adKey
    }

    override fun hashCode(): Int {
        var result = html?.hashCode() ?: 0
        result = result * 31 + (unit?.hashCode() ?: 0)
        result = result * 31 + (adKey?.hashCode() ?: 0)
        result = result * 31 + (adTag?.hashCode() ?: 0)
        return result
    }
}

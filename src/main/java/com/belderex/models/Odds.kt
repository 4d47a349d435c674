/*
 * Gson-mapped, Parcelable holder of html text, a unit, an ad key and tag, plus a mutable lastTry
 * long. Writing sends html, unit behind a presence flag, adKey, adTag and lastTry, and the parcel
 * constructor reads them back in that same order. Equality and hashing use only the four content
 * fields, so instances that differ only in lastTry act as one value in sets and maps.
 */
package com.belderex.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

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
    var lastTry: Long
) : Parcelable {

    /**
     * unit is read only when the preceding flag int is nonzero and is otherwise null. Strings
     * written as null come back null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readLong() else null,
        parcel.readString(),
        parcel.readString(),
        parcel.readLong()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(html)
        // Writes 1 and then the value when unit is set, or just 0, matching the constructor's flag
        // check.
        unit?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)
        parcel.writeString(adKey)
        parcel.writeString(adTag)
        parcel.writeLong(lastTry)
    }

    override fun describeContents(): Int {
        return 0
    }

    // lastTry is not part of equality
    override fun equals(other: Any?): Boolean {
        return other is Odds &&
                adTag == other.adTag &&
                html == other.html &&
                unit == other.unit &&
                adKey == other.adKey
    }

    /**
     * Combines the same four fields that equals compares, counting null as 0 and multiplying by 31
     * at each step, so equal objects hash alike.
     */
    override fun hashCode(): Int {
        var result = html?.hashCode() ?: 0
        result = 31 * result + (unit?.hashCode() ?: 0)
        result = 31 * result + (adKey?.hashCode() ?: 0)
        result = 31 * result + (adTag?.hashCode() ?: 0)
        return result
    }

    companion object CREATOR : Parcelable.Creator<Odds> {
        override fun createFromParcel(parcel: Parcel): Odds {
            return Odds(parcel)
        }

        override fun newArray(size: Int): Array<Odds?> {
            return arrayOfNulls(size)
        }
    }
}

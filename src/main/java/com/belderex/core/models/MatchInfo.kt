/*
 * Describes one info entry attached to a match. Gson fills it from JSON using the serialized field
 * names, and Android passes it between components as a Parcelable. writeToParcel flattens the
 * fields in constructor order, and the nested Creator rebuilds them by reading in that same order,
 * so the two must always change together. Nullable numbers and booleans carry a leading int flag
 * so that null survives the round trip.
 */
package com.belderex.core.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * Only infoType, icon and showOnlyAdFree have no default value.
 */
data class MatchInfo(
    @field:SerializedName("info_type")
    val infoType: String,
    val icon: String,
    val title: String? = null,
    val subtitle: String? = null,
    @field:SerializedName("icon_url")
    val iconUrl: String? = null,
    @field:SerializedName("cta_title")
    val ctaTitle: String? = null,
    @field:SerializedName("cta_color")
    val ctaColor: String? = "#000000",
    @field:SerializedName("cta_url")
    val ctaUrl: String? = null,
    @field:SerializedName("internal_tracking_url")
    val internalTrackingUrl: String? = null,
    @field:SerializedName("external_tracking_url")
    val externalTrackingUrl: String? = null,
    @field:SerializedName("allowed_countries")
    val allowedCountries: List<String>? = null,
    val country: String? = null,
    val sponsored: Boolean? = null,
    @field:SerializedName("show_only_adfree")
    val showOnlyAdFree: Boolean,

    @field:SerializedName("ad_reference")
    val adReference: String? = null,

    @field:SerializedName("kick_off")
    val kickOff: Long? = null,
    @field:SerializedName("kick_off_original")
    val kickOffOriginal: Long? = null,
    @field:SerializedName("status")
    val status: Int? = null

):Parcelable{
    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Any field reordered or added here must be mirrored in createFromParcel, or every later value
     * is read from the wrong position.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeString(infoType)
            writeString(icon)
            writeString(title)
            writeString(subtitle)
            writeString(iconUrl)
            writeString(ctaTitle)
            writeString(ctaColor)
            writeString(ctaUrl)
            writeString(internalTrackingUrl)
            writeString(externalTrackingUrl)
            writeStringList(allowedCountries)
            writeString(country)
            // A nullable Boolean takes one or two ints, giving three distinct states: null writes
            // 0, false writes 1 then 0, and true writes 1 then 1.
            if(sponsored == null){
                writeInt(0)
            }else{
                writeInt(1)
                writeInt(if(sponsored) 1 else 0)
                }
            // A non-null Boolean needs no presence flag, so it is a single int.
            writeInt(if(showOnlyAdFree) 1 else 0)
            writeString(adReference)
            // Uses the same framing as sponsored: 0 alone for null, otherwise 1 followed by the
            // long.
            if(kickOff == null){
                writeInt(0)
            }else{
                writeInt(1)
                writeLong(kickOff)
            }
            if(kickOffOriginal == null){
                writeInt(0)
            }else{
                writeInt(1)
                writeLong(kickOffOriginal)
            }
            if(status == null){
                writeInt(0)
            }else{
                writeInt(1)
                writeInt(status)
            }
        }
    }

    class Creator : Parcelable.Creator<MatchInfo> {
        /**
         * Reads the arguments by position in exactly the order writeToParcel wrote them. The !! on
         * the first two strings throws if infoType or icon was written as null.
         */
        override fun createFromParcel(parcel: Parcel): MatchInfo {
            return MatchInfo(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.createStringArrayList(),
                parcel.readString(),
                parcel.readInt().let { if(it == 0) null else{parcel.readInt() != 0} },
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readInt().let { if(it == 0) null else{parcel.readLong()} },
                parcel.readInt().let { if(it == 0) null else{parcel.readLong()} },
                parcel.readInt().let { if(it == 0) null else{parcel.readInt()} }
            )
        }

        override fun newArray(size: Int): Array<MatchInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MatchInfo> = Creator()
    }
}

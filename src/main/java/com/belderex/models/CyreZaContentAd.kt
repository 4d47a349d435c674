/*
 * Holds one ad slot's settings as parsed from JSON by Gson: size, margins, device and country
 * filters, refresh and keep-alive rules, and the ad integrations to use. It is also Parcelable, so
 * it can be passed through a Parcel. writeToParcel and Creator.createFromParcel form one
 * hand-written format that both must follow exactly. Every field is written and read back in
 * constructor order. Lists carry a count ahead of their items, and each AdIntegration writes and
 * reads its own fields in the middle of this stream.
 */
package com.belderex.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class CyreZaContentAd(
        @SerializedName(value = "type") val type: String,
        @SerializedName(value = "width") val width: Int,
        @SerializedName(value = "height") val height: Int,
        @SerializedName(value = "margin_top") val marginTop: Int,
        @SerializedName(value = "margin_bottom") val marginBottom: Int,
        @SerializedName(value = "device_types") val deviceTypes: List<Int>? = null,
        @SerializedName(value = "whitelist_countries") val whitelistCountries: List<String>? = null,
        @SerializedName(value = "blacklist_countries") val blacklistCountries: List<String>? = null,
        @SerializedName(value = "reload_on_manual_refresh") val reloadOnManualRefresh: Boolean? = false,
        @SerializedName(value = "reload_on_auto_refresh") val reloadOnAutoRefresh: Boolean? = false,
        @SerializedName(value = "min_keep_alive_seconds") val minKeepAliveSeconds: Int? = null,
        @SerializedName(value = "hide_empty") val hideEmpty: Boolean? = false,
        @SerializedName(value = "ad_integrations") val adIntegrations: List<AdIntegration>? = null,
        @SerializedName(value = "format") val format: String? = null
) : Parcelable {
    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    // Nullable values are preceded by a presence flag (1 = present, 0 = null)
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // createFromParcel reads the fields in this same order, so adding, removing or reordering
        // a write needs the same change there, or every later read shifts.
        parcel.writeString(type)
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeInt(marginTop)
        parcel.writeInt(marginBottom)
        // The layout is a flag, then a count, then each int. For example, [4, 7] writes 1, 2, 4,
        // 7, while null writes only 0.
        if (deviceTypes != null) {
            parcel.writeInt(1)
            parcel.writeInt(deviceTypes.size)
            for (deviceType in deviceTypes) parcel.writeInt(deviceType)
        } else {
            parcel.writeInt(0)
        }
        // writeStringList records a null list by itself, so no presence flag is needed, and
        // createStringArrayList gives null back.
        parcel.writeStringList(whitelistCountries)
        parcel.writeStringList(blacklistCountries)
        if (reloadOnManualRefresh != null) {
            parcel.writeInt(1)
            // Booleans go in as ints. For example, false writes 1 then 0, and null writes only 0.
            parcel.writeInt(if (reloadOnManualRefresh) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        if (reloadOnAutoRefresh != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (reloadOnAutoRefresh) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        if (minKeepAliveSeconds != null) {
            parcel.writeInt(1)
            parcel.writeInt(minKeepAliveSeconds)
        } else {
            parcel.writeInt(0)
        }
        if (hideEmpty != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (hideEmpty) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        if (adIntegrations != null) {
            parcel.writeInt(1)
            parcel.writeInt(adIntegrations.size)
            // Each AdIntegration writes its fields inline, and AdIntegration.CREATOR reads them
            // back at the same point in the stream.
            for (adIntegration in adIntegrations) adIntegration.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        // format may be null, and readString then returns null.
        parcel.writeString(format)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CyreZaContentAd> = Creator()
    }

    class Creator() : Parcelable.Creator<CyreZaContentAd> {
        override fun createFromParcel(parcel: Parcel): CyreZaContentAd {
            // writeToParcel always writes a non-null type here, so the !! only throws on a parcel
            // that was not written by this class.
            val type = parcel.readString()!!
            val width = parcel.readInt()
            val height = parcel.readInt()
            val marginTop = parcel.readInt()
            val marginBottom = parcel.readInt()
            var deviceTypes : ArrayList<Int>?= null
            val deviceTypesFlag = parcel.readInt()
            // A flag of 0 leaves the list null, which is kept apart from an empty list (flag 1,
            // size 0).
            if (deviceTypesFlag != 0) {
                val size = parcel.readInt()
                deviceTypes = ArrayList()
                deviceTypes.ensureCapacity(size)
                var i = size
                while (i != 0) { deviceTypes.add(parcel.readInt()); i-- }
            }
            val whitelistCountries = parcel.createStringArrayList()
            val blacklistCountries = parcel.createStringArrayList()
            var reloadOnManualRefresh : Boolean?= null
            val reloadOnManualRefreshFlag = parcel.readInt()
            // Any nonzero int is read as true.
            if (reloadOnManualRefreshFlag != 0) reloadOnManualRefresh = parcel.readInt() != 0
            var reloadOnAutoRefresh : Boolean?= null
            val reloadOnAutoRefreshFlag = parcel.readInt()
            if (reloadOnAutoRefreshFlag != 0) reloadOnAutoRefresh = parcel.readInt() != 0
            var minKeepAliveSeconds : Int?= null
            val minKeepAliveSecondsFlag = parcel.readInt()
            if (minKeepAliveSecondsFlag != 0) minKeepAliveSeconds = parcel.readInt()
            var hideEmpty : Boolean?= null
            val hideEmptyFlag = parcel.readInt()
            if (hideEmptyFlag != 0) hideEmpty = parcel.readInt() != 0
            var adIntegrations : ArrayList<AdIntegration>?= null
            val adIntegrationsFlag = parcel.readInt()
            if (adIntegrationsFlag != 0) {
                val size = parcel.readInt()
                adIntegrations = ArrayList()
                adIntegrations.ensureCapacity(size)
                var i = size
                // Each call consumes exactly one AdIntegration's fields, so the count must match
                // what was written.
                while (i != 0) { adIntegrations.add(AdIntegration.CREATOR.createFromParcel(parcel)); i-- }
            }
            val format = parcel.readString()
            // The arguments are positional and follow the constructor's order.
            return CyreZaContentAd(type, width, height, marginTop, marginBottom, deviceTypes, whitelistCountries, blacklistCountries, reloadOnManualRefresh, reloadOnAutoRefresh, minKeepAliveSeconds, hideEmpty, adIntegrations, format)
        }

        override fun newArray(size: Int): Array<CyreZaContentAd?> {
            // Android uses this to build typed arrays of this Parcelable.
            return arrayOfNulls(size)
        }
    }
}

/*
 * Holds one ad slot's configuration, read from JSON whose keys are given by the SerializedName
 * annotations and passed between Android components as a Parcelable. writeToParcel writes the
 * fields in a fixed order, and the private constructor reads them back in that same order. Each
 * nullable number, flag or int list is preceded by a 0/1 presence marker. Any change to one side
 * must be mirrored on the other. CREATOR is the entry point the Parcelable framework uses to
 * rebuild instances.
 */
package com.belderex.core.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * Only type, width and height are required; every other field may be null, and the reload and hide
 * flags default to false when omitted from a Kotlin constructor call.
 */
data class CyreZaContentAd (
    @field:SerializedName("type") val type: String,
    @field:SerializedName("width") val width: Int,
    @field:SerializedName("height") val height: Int,
    @field:SerializedName("margin_top") val marginTop: Int? = null,
    @field:SerializedName("margin_bottom") val marginBottom: Int? = null,
    @field:SerializedName("device_types") val deviceTypes: List<Int>? = null,
    @field:SerializedName("whitelist_countries") val whitelistCountries: List<String>? = null,
    @field:SerializedName("blacklist_countries") val blacklistCountries: List<String>? = null,
    @field:SerializedName("whitelist_app") val whitelistFlavors: List<String>? = null,
    @field:SerializedName("blacklist_app") val blacklistFlavors: List<String>? = null,
    @field:SerializedName("reload_on_manual_refresh") val reloadOnManualRefresh: Boolean? = false,
    @field:SerializedName("reload_on_auto_refresh") val reloadOnAutoRefresh: Boolean? = false,
    @field:SerializedName("min_keep_alive_seconds") val minKeepAliveSeconds: Int? = null,
    @field:SerializedName("hide_empty") val hideEmpty: Boolean? = false,
    @field:SerializedName("ad_integrations") val adIntegrations: List<AdIntegration>? = null,
    @field:SerializedName("format") val format: String? = null): Parcelable {
    /**
     * Reads in exactly writeToParcel's order, so a mismatch shifts every later field. For example,
     * marginTop 8 arrives as 1 then 8, while null arrives as a single 0.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt().let {
            // The int after the presence marker is the element count; deviceTypes [3, 5] travels
            // as 1, 2, 3, 5.
            val ret = ArrayList<Int>(it)
            for (i in 0 until it) {
                ret.add(parcel.readInt())
            }
            ret
        },
        parcel.createStringArrayList(),
        parcel.createStringArrayList(),
        parcel.createStringArrayList(),
        parcel.createStringArrayList(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else parcel.readInt().let {
            // Each element is rebuilt by AdIntegration's CREATOR and must consume exactly what
            // AdIntegration.writeToParcel wrote, or the trailing format string is misread.
            val ret = ArrayList<AdIntegration>(it)
            for (i in 0 until it) {
                ret.add(AdIntegration.CREATOR.createFromParcel(parcel))
            }
            ret
        },
        parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeInt(width)
        parcel.writeInt(height)
        @Suppress("IfThenToElvis")
        if (marginTop == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(marginTop)
        }
        @Suppress("IfThenToElvis")
        if (marginBottom == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(marginBottom)
        }
        if (deviceTypes == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(deviceTypes.size)
            deviceTypes.forEach {
                parcel.writeInt(it)
            }
        }
        parcel.writeStringList(whitelistCountries)
        parcel.writeStringList(blacklistCountries)
        parcel.writeStringList(whitelistFlavors)
        parcel.writeStringList(blacklistFlavors)
        // Booleans take two ints, marker then 1 or 0, so false (1, 0) stays distinct from null
        // (0).
        if (reloadOnManualRefresh == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(if (reloadOnManualRefresh) 1 else 0)
        }
        if (reloadOnAutoRefresh == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(if (reloadOnAutoRefresh) 1 else 0)
        }
        if (minKeepAliveSeconds == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(minKeepAliveSeconds)
        }
        if (hideEmpty == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(if (hideEmpty) 1 else 0)
        }
        // Nested integrations are written inline with the same flags, immediately after their
        // count.
        if (adIntegrations == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(adIntegrations.size)
            adIntegrations.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(format)
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CyreZaContentAd> {
        override fun createFromParcel(parcel: Parcel): CyreZaContentAd {
            return CyreZaContentAd(parcel)
        }

        override fun newArray(size: Int): Array<CyreZaContentAd?> {
            return arrayOfNulls(size)
        }
    }
}

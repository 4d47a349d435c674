/*
 * Describes one ad integration that Gson reads from JSON by the serialized field names, and
 * carries it across Parcels by hand. writeToParcel writes the fields in a fixed order and puts an
 * int flag before each nullable value that is not a string list. Creator.createFromParcel reads
 * them back in exactly that order, so the two methods must always change together.
 */
package com.belderex.core.models

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator
import com.google.gson.annotations.SerializedName

data class AdIntegration(
    @field:SerializedName("type") val type: String,
    @field:SerializedName("load_if_not_preloaded") val loadIfNotCached: Boolean? = false,
    @field:SerializedName("blacklist_countries") val blacklistCountries: MutableList<String>? = null,
    @field:SerializedName("whitelist_countries") val whitelistCountries: MutableList<String>? = null,
    @field:SerializedName("blacklist_app_installed")
    val blacklistAppInstalled: BlacklistAppId? = null,
    @field:SerializedName("whitelist_app") val whitelistFlavors: MutableList<String>? = null,
    @field:SerializedName("blacklist_app") val blacklistFlavors: MutableList<String>? = null,
    @field:SerializedName("device_types") val deviceTypes: MutableList<Int>? = null,
    @field:SerializedName("ad_reference") val adReference: String? = null,
    @field:SerializedName("placement_ids") val placementIds: PlacementIds? = null,
    @field:SerializedName("ad_tag") val adTag: AdTag? = null
) : Parcelable {
    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<AdIntegration> = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(type)

            // The flag is 0 for null and 1 for present, so a present false is written as 1 then 0
            // and a reader can still tell null from false.
            if (loadIfNotCached == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(if (loadIfNotCached) 1 else 0)
            }

            // String lists need no flag, because writeStringList writes a null list in a form that
            // createStringArrayList reads back as null.
            writeStringList(blacklistCountries)
            writeStringList(whitelistCountries)

            if (blacklistAppInstalled == null) {
                writeInt(0)
            } else {
                writeInt(1)
                blacklistAppInstalled.writeToParcel(dest, flags)
            }

            writeStringList(whitelistFlavors)
            writeStringList(blacklistFlavors)

            // Device types are written as flag, count, then each int, so [2, 5] becomes the ints
            // 1, 2, 2, 5.
            if (deviceTypes == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(deviceTypes.size)
                deviceTypes.forEach { writeInt(it) }
            }
            writeString(adReference)

            if (placementIds == null) {
                writeInt(0)
            } else {
                writeInt(1)
                placementIds.writeToParcel(dest, flags)
            }

            if (adTag == null) {
                writeInt(0)
            } else {
                writeInt(1)
                adTag.writeToParcel(dest, flags)
            }
        }
    }

    class Creator : Parcelable.Creator<AdIntegration> {
        override fun createFromParcel(parcel: Parcel): AdIntegration {
            // Reads must follow the write order exactly. A flag read as 0 yields null; otherwise
            // the nested value follows it. The !! on type throws if the parcel holds a null string
            // at that position.
            return AdIntegration(
                type = parcel.readString()!!,
                loadIfNotCached = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                blacklistCountries = parcel.createStringArrayList(),
                whitelistCountries = parcel.createStringArrayList(),
                blacklistAppInstalled = if (parcel.readInt() == 0) null else BlacklistAppId.CREATOR.createFromParcel(parcel),
                whitelistFlavors = parcel.createStringArrayList(),
                blacklistFlavors = parcel.createStringArrayList(),
                deviceTypes = if (parcel.readInt() == 0) null else parcel.readInt().let { size ->
                    ArrayList<Int>(size).apply {
                        repeat(size) {
                            add(parcel.readInt())
                        }
                    }
                },
                adReference = parcel.readString(),
                placementIds = if (parcel.readInt() == 0) null else parcelableCreator<PlacementIds>().createFromParcel(parcel),
                adTag = if (parcel.readInt() == 0) null else AdTag.CREATOR.createFromParcel(parcel),
            )
        }

        override fun newArray(size: Int): Array<AdIntegration?> {
            return arrayOfNulls(size)
        }
    }
}

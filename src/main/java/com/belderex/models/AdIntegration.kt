/*
 * Parcelable, Gson-mapped ad integration settings: JSON keys bind through SerializedName, and the
 * parcel constructor reads fields in exactly the order writeToParcel writes them. Nullable values
 * without their own null marker are preceded by an int flag, 1 for present and 0 for absent, and
 * nested objects are written with their own writeToParcel and rebuilt through their creators.
 * Changing the field order or a flag on one side without the other corrupts every later read.
 */
package com.belderex.models

import com.belderex.core.models.AdTag
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class AdIntegration(
        @field:SerializedName("type") val type:String,
        @field:SerializedName("load_if_not_preloaded") val loadIfNotCached: Boolean? = false,
        @field:SerializedName("blacklist_countries") val blacklistCountries:List<String> ? = null,
        @field:SerializedName("whitelist_countries")  val whitelistCountries:List<String> ? = null,
        @field:SerializedName("blacklist_app_installed") val blacklistAppInstalled:BlacklistAppId? = null,
        @field:SerializedName("device_types") val deviceTypes: List<Int>? = null,
        @field:SerializedName("ad_reference") val adReference: String? = null,
        @field:SerializedName("placement_ids") val placementIds: PlacementIds? = null,
        @field:SerializedName("ad_tag") val adTag: AdTag? = null
):Parcelable
{
        // Reads the stream in write order: type, loadIfNotCached, both country lists,
        // blacklistAppInstalled, deviceTypes, adReference, placementIds, adTag; a null type throws
        // here because of the non-null assertion.
        constructor(parcel: Parcel) : this(
                parcel.readString()!!,
                parcel.readInt().let {
                        // A nonzero flag means a value int follows, so flag 1 then 0 gives false,
                        // while flag 0 gives null with nothing more to read.
                        if (it!=0) {
                                parcel.readInt() != 0
                        }
                                else {
                                null
                                }
                }
                ,
                parcel.createStringArrayList(),
                parcel.createStringArrayList(),
                parcel.readInt().let {
                        if (it!=0) {
                                BlacklistAppId.createFromParcel(parcel)
                        }
                        else {
                                null
                        }
                },
                parcel.readInt().let {
                        if (it!=0) {
                                // Size precedes the elements and the loop runs size times, so [1,
                                // 3] arrives as flag 1, size 2, then 1 and 3, while size 0 yields
                                // an empty list.
                                val size = parcel.readInt()
                                val items = ArrayList<Int>(size)

                                for (k in size downTo 1) {
                                        items.add( parcel.readInt())
                                }

                                items
                        }
                        else {
                                null
                        }
                }
                ,
                parcel.readString(),
                parcel.readInt().let {
                        if (it!=0) {
                                PlacementIds.createFromParcel(parcel)
                        }
                        else {
                                null
                        }
                }
                ,
                parcel.readInt().let {
                        if (it!=0) {
                                // AdTag is rebuilt through its CREATOR, which has to read exactly
                                // what AdTag.writeToParcel wrote.
                                AdTag.CREATOR.createFromParcel(parcel)
                        }
                        else {
                                null
                        }
                }
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(type)
                // Writes flag and value as two ints, so false becomes 1, 0 and null becomes a
                // single 0.
                loadIfNotCached.let {
                        if (it !=null){
                                parcel.writeInt(1)
                                parcel.writeInt(if (it) 1 else 0)
                        }
                        else {
                                parcel.writeInt(0)
                        }
                }
                parcel.writeStringList(blacklistCountries)
                parcel.writeStringList(whitelistCountries)
                blacklistAppInstalled.let {
                        if (it!=null) {
                                parcel.writeInt(1)
                                it.writeToParcel(parcel,0)
                        }
                        else {
                                parcel.writeInt(0)
                        }
                }
                deviceTypes.let {
                        if (it!=null) {
                                parcel.writeInt(1)
                                // The element count goes before the values so the reader knows how
                                // many ints to consume.
                                parcel.writeInt(it.size)
                                for (k in it){
                                        parcel.writeInt(k)
                                }
                        }
                        else {
                                parcel.writeInt(0)
                        }
                }
                // adReference relies on writeString's own null encoding, so it needs no flag.
                parcel.writeString(adReference)
                placementIds.let {
                        if (it!=null) {
                                parcel.writeInt(1)
                                it.writeToParcel(parcel,0)
                        }
                        else {
                                parcel.writeInt(0)
                        }
                }
                adTag.let {
                        if (it!=null) {
                                parcel.writeInt(1)
                                it.writeToParcel(parcel,0)
                        }
                        else {
                                parcel.writeInt(0)
                        }
                }
        }

        // No file descriptors are written, so no content flags are reported.
        override fun describeContents(): Int {
                return 0
        }

        // Named CREATOR so the platform finds it as the class's static CREATOR when unparceling.
        companion object CREATOR : Parcelable.Creator<AdIntegration> {
                override fun createFromParcel(parcel: Parcel): AdIntegration {
                        return AdIntegration(parcel)
                }

                /**
                 * Returns an array of nulls for the framework to fill when unparceling arrays.
                 */
                override fun newArray(size: Int): Array<AdIntegration?> {
                        return arrayOfNulls(size)
                }
        }
}

/*
 * Groups a match's info entries under its kick-off time, and parcels them by writing each
 * MatchInfo's fields inline after a count.
 */
package com.belderex.core.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class MatchInfoObject(
    @field:SerializedName("kick_off")
    val kickOff: Long,
    @field:SerializedName("info_items")
    val items: List<MatchInfo>? = null
):Parcelable{

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(kickOff)
        // The presence flag keeps a null list (written as 0) apart from an empty one (written as
        // 1, then size 0).
        if(items == null){
            out.writeInt(0)
        }else{
            out.writeInt(1)
            out.writeInt(items.size)
            // Each item is written through its own writeToParcel, with no class name. For example,
            // two items produce the long, then 1, then 2, then each item's fields back to back.
            items.forEach {
                it.writeToParcel(out, flags)
            }
        }
    }

    class Creator : Parcelable.Creator<MatchInfoObject> {
        override fun createFromParcel(parcel: Parcel): MatchInfoObject {
            return MatchInfoObject(
                parcel.readLong(),
                parcel.readInt().let { if(it == 0) null else{
                    val size = parcel.readInt()
                    val list = ArrayList<MatchInfo>(size)
                    repeat(size){
                       // Calls MatchInfo's creator directly because no type tag was written, and
                       // reads exactly size items in sequence.
                       list += MatchInfo.CREATOR.createFromParcel(parcel)
                    }
                    list
                } })
        }

        override fun newArray(size: Int): Array<MatchInfoObject?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MatchInfoObject> = Creator()
    }
}

/*
 * Holds a team's id, name and points, read from JSON through Gson key names and passed between
 * Android components as a Parcel.
 */
package com.belderex.core.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PunishmentDetail(
    @SerializedName("team_id")
    val id: Int,
    @SerializedName("team_name")
    val teamName: String,
    val points: Int
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PunishmentDetail> = Creator()
    }

    class Creator : Parcelable.Creator<PunishmentDetail> {
        override fun createFromParcel(source: Parcel) =
            PunishmentDetail(
                source.readInt(),
                source.readString()!!,
                source.readInt()
            )

        override fun newArray(size: Int) = arrayOfNulls<PunishmentDetail>(size)
    }

    override fun describeContents() = 0

    /**
     * Writes id, name, then points in the same order createFromParcel reads them, so changing one
     * order without the other misreads the fields.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(this.id)
        out.writeString(this.teamName)
        out.writeInt(this.points)
    }
}

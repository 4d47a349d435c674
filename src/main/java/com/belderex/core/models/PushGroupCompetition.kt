/*
 * Holds one competition's push group settings, read by Gson and passed between Android components
 * as a Parcel. writeToParcel and createFromParcel must agree on order: type, name, id, group
 * number, team count, then each team.
 */
package com.belderex.core.models

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator
import com.google.gson.annotations.SerializedName

data class PushGroupCompetition(
    val type: String,
    @SerializedName("competition_name") val name: String,
    @SerializedName("competition_id") val id: Int,
    @SerializedName("pushgroup_nr") val pushGroupNumber: Int,
    @SerializedName("settings") val teams: List<PushGroupTeam>
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PushGroupCompetition> = Creator()
    }

    class Creator : Parcelable.Creator<PushGroupCompetition> {
        override fun createFromParcel(source: Parcel) =
            PushGroupCompetition(
                source.readString()!!,
                source.readString()!!,
                source.readInt(),
                source.readInt(),
                mutableListOf<PushGroupTeam>().apply {
                    // The count written ahead of the teams says how many PushGroupTeam entries
                    // follow; an empty list writes 0 and reads back empty.
                    repeat(source.readInt()) {
                        add(
                            parcelableCreator<PushGroupTeam>().createFromParcel(
                                source
                            )
                        )
                    }
                }
            )

        override fun newArray(size: Int) = arrayOfNulls<PushGroupCompetition>(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.type)
        out.writeString(this.name)
        out.writeInt(this.id)
        out.writeInt(this.pushGroupNumber)
        out.writeInt(this.teams.size)
        for (team in this.teams)
            // Each team writes itself inline with no class name stored, which is why the reader
            // calls the PushGroupTeam creator directly.
            team.writeToParcel(out, flags)
    }
}

/*
 * Holds a match's referee, the two team colours and each team's line-up, and parcels them for
 * passing between Android components. Each line-up is written as a 0/1 presence flag followed by
 * its TeamLineUp data, so reading and writing must follow the same order.
 */
package com.belderex.core.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class LineUps(
	val referee: String?,
	@SerializedName("team1_color") var homeTeamColor: String?,
	@SerializedName("team2_color") var awayTeamColor: String?,
	@SerializedName("team1") val homeTeamLineUp: TeamLineUp?,
	@SerializedName("team2") val awayTeamLineUp: TeamLineUp?
) : Parcelable {
	companion object CREATOR : Parcelable.Creator<LineUps> {
		override fun createFromParcel(parcel: Parcel) = with(parcel) {
			LineUps(
				readString(),
				readString(),
				readString(),
				if (readInt() == 0) null else TeamLineUp.CREATOR.createFromParcel(this),
				if (readInt() == 0) null else TeamLineUp.CREATOR.createFromParcel(this)
			)
		}

		override fun newArray(size: Int) = arrayOfNulls<LineUps>(size)
	}

	override fun describeContents() = 0

	override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
		writeString(referee)
		writeString(homeTeamColor)
		writeString(awayTeamColor)
		// The flag tells createFromParcel whether TeamLineUp data follows. If a flag were left
		// out, every later read would shift.
		if (homeTeamLineUp == null) writeInt(0)
		else {
			writeInt(1)
			homeTeamLineUp.writeToParcel(this, flags)
		}
		if (awayTeamLineUp == null) writeInt(0)
		else {
			writeInt(1)
			awayTeamLineUp.writeToParcel(this, flags)
		}
	}
}

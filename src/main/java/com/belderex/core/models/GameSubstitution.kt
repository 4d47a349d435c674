/*
 * Describes one substitution in a match, read from JSON and passed between components as a
 * Parcelable. formatMinute passes minute and status to Match.formatMinute for display.
 */
package com.belderex.core.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class GameSubstitution(

	@field:SerializedName("for")
	val forPlayerName: String,

	val minute: Int,

	val status: Int,

	@field:SerializedName("shirt_number")
	val shirtNumber: Int
) : Parcelable {
	fun formatMinute() = Match.formatMinute(minute, status)

	companion object {
		@JvmField
		val CREATOR = object : Parcelable.Creator<GameSubstitution> {
			override fun createFromParcel(source: Parcel) = GameSubstitution(source)
			override fun newArray(size: Int) = arrayOfNulls<GameSubstitution>(size)
		}
	}

	override fun describeContents() = 0

	override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
		writeString(forPlayerName)
		writeInt(minute)
		writeInt(status)
		writeInt(shirtNumber)
	}

	/**
	 * This private constructor is used by CREATOR. It reads the four fields in the order
	 * writeToParcel writes them, and it throws if the player name in the parcel is null.
	 */
	private constructor(parcel: Parcel) : this(
		parcel.readString()!!,
		parcel.readInt(),
		parcel.readInt(),
		parcel.readInt()
	)
}

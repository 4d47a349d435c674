/*
 * A Parcelable content block with an optional title, image and call-to-action text and a required
 * body text.
 */
package com.belderex.core.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Info(
	val title: String?=null,
    val img: String?=null,
  	@field:SerializedName("cta_button")
    val ctaButton: String?=null,
    val text: String
) : Parcelable {
	companion object CREATOR : Parcelable.Creator<Info> {
		/**
		 * The order must match writeToParcel. The three optional strings may come back null, but a
		 * null text makes readString()!! throw.
		 */
		override fun createFromParcel(parcel: Parcel) = with(parcel) {
			Info(
				readString(),
				readString(),
				readString(),
				readString()!!
			)
		}

		override fun newArray(size: Int) = arrayOfNulls<Info>(size)
	}

	override fun describeContents() = 0

	override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
		writeString(title)
		writeString(img)
		writeString(ctaButton)
		writeString(text)
	}
}

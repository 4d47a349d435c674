/*
 * Holds one video entry that Gson fills from snake_case JSON keys, and makes it Parcelable by
 * hand. writeToParcel writes the twelve fields in declaration order, with promotion written inline
 * between imageURL and userAgent. createFromParcel reads them back in that same order, so a change
 * to the order on one side must be made on the other.
 */
package com.belderex.core.models.videos

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator
import com.google.gson.annotations.SerializedName

class VideoPlayer(
    val video: String,
    @SerializedName("video_url") val videoURL: String? = "",
    @SerializedName("video_id") val id: Int,
    val title: String,
    val text: String,
    val timestamp: Long,
    @SerializedName("provider_color") val providerColor: String,
    val country: String,
    val duration: Int,
    @SerializedName("image_url") val imageURL: String,
    val promotion : Promotion,
    @SerializedName("user_agent") val userAgent : String? =""
) :  Parcelable {
    companion object CREATOR : Parcelable.Creator<VideoPlayer> {
        override fun createFromParcel(parcel: Parcel): VideoPlayer {
            // Arguments follow writeToParcel's order; !! asserts each non-null string, while
            // videoURL and userAgent are read as nullable.
            return VideoPlayer(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcelableCreator<Promotion>().createFromParcel(parcel),
                parcel.readString()
            )
        }

        /**
         * Entries start as null for callers that fill the array later.
         */
        override fun newArray(size: Int): Array<VideoPlayer?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(video)
        parcel.writeString(videoURL)
        parcel.writeInt(id)
        parcel.writeString(title)
        parcel.writeString(text)
        parcel.writeLong(timestamp)
        parcel.writeString(providerColor)
        parcel.writeString(country)
        parcel.writeInt(duration)
        parcel.writeString(imageURL)
        // Promotion writes its fields into this same parcel, so createFromParcel reads them at
        // this position through Promotion's creator.
        promotion.writeToParcel(parcel, flags)
        parcel.writeString(userAgent)
    }

    override fun describeContents(): Int {
        return 0
    }
}

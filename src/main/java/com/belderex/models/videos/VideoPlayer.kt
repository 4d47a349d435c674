/*
 * Video player data read from JSON by Gson and made Parcelable so Android can pass it between
 * components. writeToParcel and Creator.createFromParcel must handle the fields in the same order,
 * with the Promotion written inline between the image URL and the user agent.
 */
package com.belderex.models.videos

import com.belderex.core.models.videos.Promotion
import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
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
    val promotion: Promotion,
    @SerializedName("user_agent") val userAgent: String? = ""
) : Parcelable {
    class Creator : Parcelable.Creator<VideoPlayer> {
        /**
         * Reads fields in writeToParcel's order; a null in a string read with !! throws, while
         * videoURL and userAgent may come back null.
         */
        override fun createFromParcel(parcel: Parcel) = VideoPlayer(
            parcel.readString()!!, //video
            parcel.readString(), //videoURL
            parcel.readInt(), //id
            parcel.readString()!!, //title
            parcel.readString()!!, //text
            parcel.readLong(), //timestamp
            parcel.readString()!!, //providerColor
            parcel.readString()!!, //country
            parcel.readInt(), //duration
            parcel.readString()!!, //imageURL
            promotion = parcelableCreator<Promotion>().createFromParcel(parcel), //promotion
            parcel.readString() //userAgent
        )

        override fun newArray(size: Int): Array<VideoPlayer?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VideoPlayer> = Creator()
    }

    override fun describeContents(): Int {
        return 0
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
        // Written inline without a class name, so the reader must consume it with Promotion's
        // creator at this exact position.
        promotion.writeToParcel(parcel, 0)
        parcel.writeString(userAgent)
    }
}

/*
 * Represents a news video that Gson fills from JSON and that Android can pass between components
 * as a Parcelable. writeToParcel flattens the twelve properties into a Parcel, and Creator,
 * reached through the static CREATOR field, rebuilds a Video by reading them back in the same
 * order.
 */
package com.belderex.core.models.news

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

/**
 * Properties without SerializedName, such as id, language, thumbnail and visible, map to JSON keys
 * of the same name.
 */
data class Video(@field:SerializedName(value = "competition_id") val competitionId: Int,
                 @field:SerializedName(value = "duration_seconds") val duration: Int,
                 @field:SerializedName(value = "expire_time") val expireTime: String,
                 val id: Int,
                 val language: String,
                 @field:SerializedName(value = "match_id") val matchId: Int,
                 @field:SerializedName(value = "news_id") val newsId: Int,
                 @field:SerializedName(value = "provider_video_id") val providerVideoId: String,
                 @field:SerializedName(value = "published_time") val publishedTime: String,
                 val thumbnail: String,
                 @field:SerializedName(value = "video_type") val videoType: Int,
                 val visible: Boolean) : Parcelable {

    /**
     * The write order must match the read order in createFromParcel, or values land in the wrong
     * fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(competitionId)
        parcel.writeInt(duration)
        parcel.writeString(expireTime)
        parcel.writeInt(id)
        parcel.writeString(language)
        parcel.writeInt(matchId)
        parcel.writeInt(newsId)
        parcel.writeString(providerVideoId)
        parcel.writeString(publishedTime)
        parcel.writeString(thumbnail)
        parcel.writeInt(videoType)
        // A Parcel has no Boolean slot here, so true is written as 1 and false as 0.
        parcel.writeInt(if (visible) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Video> {
        override fun createFromParcel(parcel: Parcel): Video {
            // Arguments follow constructor order, and a null string read fails its !! check and
            // throws.
            return Video(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<Video?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field on Video, where Android looks for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Video> = Creator()
    }

}

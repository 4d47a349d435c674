/*
 * Holds one news item as parsed from JSON by Gson, with @SerializedName mapping snake_case keys
 * onto the properties, and lets it cross Android component boundaries as a Parcelable.
 * writeToParcel emits every property in constructor order, and the private Parcel constructor
 * reads them back in that same order, so the two must change together. Nullable nested objects and
 * nullable Booleans carry an int presence flag ahead of their value, while non-null nested objects
 * are written inline.
 */
package com.belderex.core.models.news

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator
import com.belderex.core.models.videos.Video
import com.google.gson.annotations.SerializedName

data class NewsArticle(
    val author: Author? = null,
    val duration: String? = null,
    @SerializedName("focus_point_x")
    val pointX: Float,
    @SerializedName("focus_point_y")
    val pointY: Float,
    @SerializedName("foreign_id")
    val foreign_id: String? = null,
    val id: Int,
    @SerializedName("image_url")
    val imageURL: String,
    @SerializedName("is_top_news")
    val isTopNews: Boolean? = false,
    val language: String? = null,
    @SerializedName("news_link_ad")
    val newsLinkAd: String,
    @SerializedName("news_link_ad_free")
    val newsLinkAdFree: String,
    @SerializedName("news_order")
    val news_order: Int,
    @SerializedName("news_provider")
    val provider: NewsProvider,
    @SerializedName("news_size")
    val newsSize: Int,
    @SerializedName("original_image_url")
    val original_image_url: String? = null,
    @SerializedName("html_text")
    val htmlText: String? = null,
    val post_time: String,
    val prio: Int,
    val prio_until: String? = null,
    val ta_changed: Boolean? = null,
    @SerializedName("thumbnail_image_url")
    val thumbnail_image_url: String,
    val title: String,
    val video: Video? = null,
    @SerializedName("cta_link")
    val ctaLink: String? = null,
    @SerializedName("cta_title")
    val ctaTitle: String? = null
) : Parcelable {
    /**
     * Android looks up a static field named CREATOR to rebuild instances, and naming the companion
     * CREATOR supplies it.
     */
    companion object CREATOR : Parcelable.Creator<NewsArticle> {
        override fun createFromParcel(parcel: Parcel): NewsArticle {
            return NewsArticle(parcel)
        }

        /**
         * Returns an array of the requested length filled with nulls, which the Parcelable
         * contract uses for arrays of articles.
         */
        override fun newArray(size: Int): Array<NewsArticle?> {
            return arrayOfNulls(size)
        }
    }

    // Reads the fields in the order written by writeToParcel; nullable objects are preceded by a presence flag
    private constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) {
            // A nonzero flag means writeToParcel wrote an Author right after it.
            Author.CREATOR.createFromParcel(parcel)
        } else {
            null
        },
        parcel.readString(),
        parcel.readFloat(),
        parcel.readFloat(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString()!!,
        if (parcel.readInt() == 0) {
            null
        } else {
            // The second int holds the value itself; for example isTopNews = false is written as
            // 1, 0 and read back as false, while null is written as a lone 0.
            parcel.readInt() != 0
        },
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        NewsProvider.CREATOR.createFromParcel(parcel),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString(),
        if (parcel.readInt() == 0) {
            null
        } else {
            parcel.readInt() != 0
        },
        parcel.readString()!!,
        parcel.readString()!!,
        if (parcel.readInt() != 0) {
            // parcelableCreator resolves the creator for Video from its type.
            parcelableCreator<Video>().createFromParcel(parcel)
        } else {
            null
        },
        parcel.readString(),
        parcel.readString()
    )

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        if (author != null) {
            out.writeInt(1)
            author.writeToParcel(out, flags)
        } else {
            out.writeInt(0)
        }
        out.writeString(duration)
        out.writeFloat(pointX)
        out.writeFloat(pointY)
        out.writeString(foreign_id)
        out.writeInt(id)
        out.writeString(imageURL)
        // A nullable Boolean becomes a presence int plus a 0/1 value int, the layout the
        // constructor decodes.
        if (isTopNews == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (isTopNews) 1 else 0)
        }
        out.writeString(language)
        out.writeString(newsLinkAd)
        out.writeString(newsLinkAdFree)
        out.writeInt(news_order)
        // The provider is non-null, so it is written with no presence flag and read back
        // unconditionally.
        provider.writeToParcel(out, flags)
        out.writeInt(newsSize)
        out.writeString(original_image_url)
        out.writeString(htmlText)
        out.writeString(post_time)
        out.writeInt(prio)
        out.writeString(prio_until)
        if (ta_changed == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (ta_changed) 1 else 0)
        }
        out.writeString(thumbnail_image_url)
        out.writeString(title)
        // The flag lets the constructor skip the Video read when none was written.
        if (video != null) {
            out.writeInt(1)
            video.writeToParcel(out, flags)
        } else {
            out.writeInt(0)
        }
        // writeString accepts null, so these nullable strings need no flag.
        out.writeString(ctaLink)
        out.writeString(ctaTitle)
    }
}

/*
 * Holds one news item that Gson fills from JSON, where SerializedName maps snake_case keys onto
 * the properties, and passes it through Android Parcels with a hand-written Parcelable.
 * writeToParcel and createFromParcel must handle the fields in the same sequence. The nullable
 * author, isTopNews and video each get an int flag first: 1 if present, 0 if absent. Other values
 * are written directly. Any field added, removed or reordered must change in both methods
 * together, or every later read picks up the wrong values.
 */
package com.belderex.models.news

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator
import com.belderex.core.models.news.Author
import com.belderex.core.models.news.Video
import com.google.gson.annotations.SerializedName

data class NewsArticle(
    val author: Author? = null,
    val duration: String,
    @SerializedName("focus_point_x")
    val pointX: Float,
    @SerializedName("focus_point_y")
    val pointY: Float,
    @SerializedName("foreign_id")
    val foreign_id: String,
    val id: Int,
    @SerializedName("image_url")
    val imageURL: String,
    @SerializedName("is_top_news")
    val isTopNews: Boolean? = false,
    val language: String,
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
    val original_image_url: String,
    @SerializedName("html_text")
    val htmlText: String,
    val post_time: String,
    val prio: Int,
    val prio_until: String,
    val ta_changed: Boolean,
    @SerializedName("thumbnail_image_url")
    val thumbnail_image_url: String,
    val title: String,
    val video: Video? = null,
    @SerializedName("cta_link")
    val ctaLink: String? = null,
    @SerializedName("cta_title")
    val ctaTitle: String? = null,
) : Parcelable
{
    // Naming the companion CREATOR gives the class the static CREATOR field that Android uses when
    // unparceling. The constructor call below is positional, so it must follow both the write
    // order and the primary constructor's property order.
    companion object CREATOR : Parcelable.Creator<NewsArticle> {
        override fun createFromParcel(parcel: Parcel): NewsArticle {
            // Nullable values are preceded by a presence flag (0 = null)
            return NewsArticle(
                if (parcel.readInt() == 0){null} else {Author.CREATOR.createFromParcel(parcel)},
                parcel.readString()!!,
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                if(parcel.readInt() == 0){null} else {parcel.readInt() != 0},
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcelableCreator<NewsProvider>().createFromParcel(parcel),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readString()!!,
                if(parcel.readInt() == 0){null} else {Video.CREATOR.createFromParcel(parcel)},
                parcel.readString(),
                parcel.readString()
            )
        }

        /**
         * Parcel uses this for typed arrays, and every slot starts out null.
         */
        override fun newArray(size: Int): Array<NewsArticle?> {
            return arrayOfNulls(size)
        }
    }

    // Returns 0 because no special contents, such as file descriptors, are flagged.
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // With no author this writes only a 0. Otherwise it writes 1 followed by Author's own
        // data, which the reader parses only after it sees the flag.
        if(author != null) {
            dest.writeInt(1)
            author.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }

        dest.writeString(duration)
        dest.writeFloat(pointX)
        dest.writeFloat(pointY)
        dest.writeString(foreign_id)
        dest.writeInt(id)
        dest.writeString(imageURL)

        // When set, isTopNews takes two ints: true writes 1,1 and false writes 1,0. Null writes a
        // single 0.
        if(isTopNews != null){
            dest.writeInt(1)
            dest.writeInt(if(isTopNews){1}else{0})
        } else {
            dest.writeInt(0)
        }

        dest.writeString(language)
        dest.writeString(newsLinkAd)
        dest.writeString(newsLinkAdFree)
        dest.writeInt(news_order)
        // Provider is non-null, so it has no flag and the reader always calls the NewsProvider
        // creator here.
        provider.writeToParcel(dest, 0)
        dest.writeInt(newsSize)
        dest.writeString(original_image_url)
        dest.writeString(htmlText)
        dest.writeString(post_time)
        dest.writeInt(prio)
        dest.writeString(prio_until)
        // Booleans are stored as 1 or 0 and read back as "nonzero".
        dest.writeInt(if(ta_changed){1}else{0})
        dest.writeString(thumbnail_image_url)
        dest.writeString(title)
        if(video != null) {
            dest.writeInt(1)
            video.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        // These nullable strings need no flag because writeString records null itself, and the
        // reader leaves off the !! it uses for required strings.
        dest.writeString(ctaLink)
        dest.writeString(ctaTitle)
    }
}

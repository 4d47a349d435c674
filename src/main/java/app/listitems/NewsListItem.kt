/*
 * List row for one news article that is parcelable, so it can be written to and rebuilt from a
 * Parcel. Content picks the card layout from the article's newsSize, and both the tag and the
 * tracking name include that size. writeToParcel and the nested creator must keep the same field
 * order: article, category, then the divider flag as an int.
 */
package app.listitems

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.Composable
import com.belderex.core.models.news.NewsArticle
import ui.universallist.UniversalListItem

class NewsListItem(
    private val news: NewsArticle,
    private val category: String,
    private val showDivider : Boolean
) : UniversalListItem(), Parcelable {
    @Composable
    override fun Content() {
        // A newsSize of exactly 1 gets the large card; any other value, zero included, gets the
        // small card with the divider flag.
        if (news.newsSize == 1) {
            LargeNewsCard(news = news)
        } else {
            SmallNewsCard(news, showDivider)
        }
    }

    override fun getTrackingName(): String {
        // For example, category sport, id 7, post_time 100 and size 3 give sport_news_7_100_3.
        return "${category}_news_${news.id}_${news.post_time}_${news.newsSize}"
    }

    override fun getCategoryName(): String = category

    override fun describeContents(): Int {
        return 0
    }

    override fun getTag(): Any {
        return "news_card_${news.newsSize}"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NewsListItem) return false

        if (news != other.news) return false
        if (category != other.category) return false
        if (showDivider != other.showDivider) return false

        return true
    }

    override fun hashCode(): Int {
        var result = news.hashCode()
        result = 31 * result + category.hashCode()
        result = 31 * result + (if (showDivider) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "NewsListItem(news=$news, category=$category, showDivider=$showDivider)"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(news, flags)
        out.writeString(category)
        out.writeInt(if (showDivider) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NewsListItem> = NewsListItemCreator()
    }

    class NewsListItemCreator : Parcelable.Creator<NewsListItem> {
        override fun createFromParcel(parcel: Parcel): NewsListItem {
            // Reading a null article or category throws through !!; any nonzero int reads as true.
            return NewsListItem(
                news = parcel.readParcelable<NewsArticle>(NewsListItem::class.java.classLoader)!!,
                category = parcel.readString()!!,
                showDivider = parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<NewsListItem?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Wraps a content ad and its key as a list item that renders through ContentAd, uses the key as
 * its tracking name, and writes itself to and rebuilds itself from a Parcel.
 */
package app.ui.ads

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.Composable
import com.belderex.core.models.CyreZaContentAd
import ui.universallist.UniversalListItem

class ContentAdListItem(
    private val ad: CyreZaContentAd,
    private val adKey: String
) : UniversalListItem(), Parcelable {

    @Composable
    override fun ListComposable() {
        ContentAd(ad, adKey)
    }

    override fun getTrackingName() = adKey

    override fun describeContents(): Int = 0

    /**
     * The write order, ad first and then key, must match the read order in createFromParcel.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(ad, flags)
        out.writeString(adKey)
    }

    companion object CREATOR : Parcelable.Creator<ContentAdListItem> {
        override fun createFromParcel(parcel: Parcel): ContentAdListItem {
            // Both reads are forced non-null, so a parcel that lacks either value throws here.
            return ContentAdListItem(
                parcel.readParcelable<CyreZaContentAd>(ContentAdListItem::class.java.classLoader)!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ContentAdListItem?> {
            return arrayOfNulls(size)
        }
    }
}

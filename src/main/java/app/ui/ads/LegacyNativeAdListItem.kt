/*
 * Wraps a LegacyNativeAd in a universal list item that can be parcelled. The ad key is its only
 * state: it is rendered, used as the tracking name and written as one string that the creator
 * reads back.
 */
package app.ui.ads

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.Composable
import ui.universallist.UniversalListItem

class LegacyNativeAdListItem(private val adKey: String) : UniversalListItem(), Parcelable {
    @Composable
    override fun ListComposable() {
        LegacyNativeAd(adKey = adKey)
    }

    /**
     * The tracking name is the ad key itself.
     */
    override fun getTrackingName(): String {
        return adKey
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(adKey)
    }

    class ParcelCreator : Parcelable.Creator<LegacyNativeAdListItem> {
        override fun createFromParcel(parcel: Parcel): LegacyNativeAdListItem {
            // The key is never null when written, so the !! assertion holds for parcels written by
            // writeToParcel.
            return LegacyNativeAdListItem(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<LegacyNativeAdListItem?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LegacyNativeAdListItem> = ParcelCreator()
    }
}

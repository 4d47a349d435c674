/*
 * Wraps an Odds value and an ad key as a universal list item. The item draws itself through
 * OddsItem and reports the ad key as its tracking name. As a Parcelable, writeToParcel and CREATOR
 * must agree on field order: odds first, then adKey.
 */
package app.ui.ads

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.Composable
import com.belderex.core.models.Odds
import ui.universallist.UniversalListItem

class OddsListItem( private val odds: Odds, private val adKey: String ): UniversalListItem(), Parcelable {

    @Composable
    override fun ListComposable() {
        OddsItem(odds = odds, adKey = adKey)
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The write order here has to match the read order in createFromParcel.
        out.writeParcelable(odds, flags)
        out.writeString(adKey)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OddsListItem> = object :
            Parcelable.Creator<OddsListItem> {
            override fun createFromParcel(parcel: Parcel): OddsListItem {
                // Both reads use `!!`, so a parcel must carry a non-null odds and a non-null
                // adKey.
                return OddsListItem(
                    odds = parcel.readParcelable<Odds>(OddsListItem::class.java.classLoader)!!,
                    adKey = parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<OddsListItem?> {
                return arrayOfNulls(size)
            }

        }
    }

    /**
     * The tracking name is the ad key, so any items sharing a key report the same name.
     */
    override fun getTrackingName(): String = adKey
}

/*
 * Wraps one match's info and its competition context as a parcelable list item that draws a
 * MatchInfoCard. Fields are written to the Parcel in a fixed order, and CREATOR reads them back in
 * that same order.
 */
package matchdetails.compose

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.Composable
import com.belderex.core.models.MatchInfoObject
import ui.universallist.UniversalListItem

data class MatchInfoCardListItem(
    private val matchInfoObject: MatchInfoObject,
    private val competitionId: Int,
    private val round: Int,
    private val competitionName: String,
    private val roundTitle: String,
    private val groupNumber: Int,
    private val groupText: String
) : UniversalListItem(), Parcelable {

    @Composable
    override fun ListComposable() {
        MatchInfoCard(matchInfoObject, competitionId, round, competitionName, roundTitle, groupNumber, groupText)
    }

    override fun getTrackingName(): String {
        // The tracking name is keyed only on kick-off, so two items with the same kick-off share a
        // name.
        return "match_info_${matchInfoObject.kickOff}"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Any change to this write order must be mirrored in createFromParcel, which reads the values
     * back by position.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(matchInfoObject, flags)
        dest.writeInt(competitionId)
        dest.writeInt(round)
        dest.writeString(competitionName)
        dest.writeString(roundTitle)
        dest.writeInt(groupNumber)
        dest.writeString(groupText)
    }

    companion object CREATOR : Parcelable.Creator<MatchInfoCardListItem> {
        override fun createFromParcel(parcel: Parcel): MatchInfoCardListItem {
            // The non-null assertions throw if the parcel holds null for the match object or for
            // any of the strings.
            return MatchInfoCardListItem(
                parcel.readParcelable(MatchInfoCardListItem::class.java.classLoader)!!,
                parcel.readInt(), parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(), parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<MatchInfoCardListItem?> {
            return arrayOfNulls(size)
        }
    }


}

/*
 * Wraps one punishment and its list position as a parcelable item for the universal list, which
 * renders it as a PunishmentsCard.
 */
package norverix.compose

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.Composable
import com.belderex.core.models.PunishmentDetail
import ui.universallist.UniversalListItem

data class PunishmentsCardListItem(
    private val punishment: PunishmentDetail,
    private val index: Int
) : UniversalListItem(), Parcelable {

    @Composable
    override fun ListComposable() {
        // Every item except the first gets a divider: index 0 has none, and index 1 has one.
        PunishmentsCard(punishment, index != 0)
    }

    override fun getTrackingName(): String {
        // The name comes from the punishment's hash code, so equal punishments get the same
        // tracking name.
        return punishment.hashCode().toString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Fields are written as the punishment and then the index; createFromParcel must read them
        // in that same order.
        out.writeParcelable(punishment, flags)
        out.writeInt(index)
    }

    companion object CREATOR : Parcelable.Creator<PunishmentsCardListItem> {
        override fun createFromParcel(parcel: Parcel): PunishmentsCardListItem {
            return PunishmentsCardListItem(
                parcel.readParcelable(PunishmentsCardListItem::class.java.classLoader)!!,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<PunishmentsCardListItem?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Wraps one punishment detail and its list position as a composable item that draws a
 * PunishmentsCard. The item is written to a Parcel and read back by hand, and equality and hashing
 * use both fields.
 */
package com.belderex.norverix.compose

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.Composable
import listitems.ComposableListItem
import ui.PunishmentsCard
import com.belderex.core.models.PunishmentDetail

class PunishmentsCardListItem(
    private val punishment: PunishmentDetail,
    private val index: Int,
) : ComposableListItem(), Parcelable {
    @Composable
    override fun Content() {
        // The flag passed is false only for the first item (index 0) and true for every later one.
        PunishmentsCard(punishment, index != 0)
    }

    /**
     * The key uses only the punishment's hash, so equal punishments at different indexes get the
     * same key.
     */
    override val key: String
        get() = punishment.hashCode().toString()

    /**
     * The punishment is written before the index, and createFromParcel must read them in this same
     * order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(punishment, flags)
        out.writeInt(index)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PunishmentsCardListItem) return false

        if (punishment != other.punishment) return false
        if (index != other.index) return false

        return true
    }

    override fun hashCode(): Int {
        var result = punishment.hashCode()
        result = 31 * result + index
        return result
    }

    override fun toString(): String {
        return "PunishmentsCardListItem(punishment=$punishment, index=$index)"
    }

    companion object CREATOR : Parcelable.Creator<PunishmentsCardListItem> {
        override fun createFromParcel(parcel: Parcel): PunishmentsCardListItem {
            return PunishmentsCardListItem(
                parcel.readParcelable<PunishmentDetail>(PunishmentsCardListItem::class.java.classLoader)!!,
                parcel.readInt(),
            )
        }

        override fun newArray(size: Int): Array<PunishmentsCardListItem?> {
            return arrayOfNulls(size)
        }
    }
}

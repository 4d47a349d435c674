/*
 * Rebuilds list items from a parcel by reading back the Substitutions that writeToParcel wrote,
 * using the item class's class loader. A null read makes the !! throw.
 */
package matchdetails.compose

import android.os.Parcel
import android.os.Parcelable
import com.belderex.core.models.Substitutions

class SubstitutionsCardListItemCreator : Parcelable.Creator<SubstitutionsCardListItem> {
    override fun createFromParcel(parcel: Parcel) =
        SubstitutionsCardListItem(
            parcel.readParcelable<Substitutions>(
                SubstitutionsCardListItem::class.java.classLoader,
            )!!,
        )

    override fun newArray(size: Int) = arrayOfNulls<SubstitutionsCardListItem>(size)
}

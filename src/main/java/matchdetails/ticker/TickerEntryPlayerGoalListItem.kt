/*
 * A list item that shows one player-goal ticker entry and can be moved through a Parcel.
 * writeToParcel writes the seven constructor fields in order, and CREATOR reads them back in that
 * same order to rebuild an equal item. equals and hashCode both cover all seven fields, so a
 * rebuilt item matches the one written. On click, the item reads the current match from
 * MatchDetailsViewModel and passes its status to TickerViewModel along with the ticker type.
 */
package matchdetails.ticker

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import com.belderex.matchdetails.view_models.MatchDetailsViewModel
import com.belderex.matchdetails.view_models.TickerViewModel
import ui.universallist.UniversalListItem
import ui.basics.noRippleClickable

class TickerEntryPlayerGoalListItem(val tickerType: String,
                                    private val id: String,
                                    private val name: String,
                                    private val image: String,
                                    private val team: String,
                                    private val eventType: Int,
                                    private val eventQualifier: Int
) : UniversalListItem(), Parcelable {

    /**
     * Every instance returns the same tag, so the list can treat all player-goal entries as one
     * item type.
     */
    override fun getTag(): String = LIST_ITEM_TYPE

    /**
     * The id is used only as the tracking name, not for display.
     */
    override fun getTrackingName(): String {
        return id
    }

    @Composable
    override fun ListComposable() {
        // hiltViewModel resolves against the current ViewModelStoreOwner, so this item shares both
        // view models with other composables in that scope.
        val tickerViewModel: TickerViewModel = hiltViewModel()
        val matchViewModel: MatchDetailsViewModel = hiltViewModel()
        TickerEntryPlayerGoal(modifier = Modifier.noRippleClickable {
            // The value is read once inside the click handler rather than observed, so a change in
            // the match does not recompose the entry; a null match or null data sends a null
            // eventId.
            val match = matchViewModel.matchLiveData.value
            tickerViewModel.trackTickerClick(tickerType =  tickerType , eventId = match?.data?.status)
        },
            name = name,
            image = image,
            team = team,
            eventType = eventType,
            eventQualifier = eventQualifier
        )
    }

    companion object CREATOR : Parcelable.Creator<TickerEntryPlayerGoalListItem> {
        private const val LIST_ITEM_TYPE = "TICKER_PLAYER_GOAL"
        /**
         * Reads must follow the exact order of writeToParcel; the !! calls throw if a string slot
         * holds null, which a round trip of this class's non-null fields does not produce.
         */
        override fun createFromParcel(parcel: Parcel): TickerEntryPlayerGoalListItem {
            return TickerEntryPlayerGoalListItem(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt()
            )
        }

        /**
         * Returns an array of nulls for the platform to fill.
         */
        override fun newArray(size: Int): Array<TickerEntryPlayerGoalListItem?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Field order here is the contract with createFromParcel; adding, removing or reordering a
     * field requires the same change there.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(tickerType)
        out.writeString(id)
        out.writeString(name)
        out.writeString(image)
        out.writeString(team)
        out.writeInt(eventType)
        out.writeInt(eventQualifier)
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents() = 0

    /**
     * Compares the same seven fields that hashCode combines, which keeps equal items hashing
     * alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is TickerEntryPlayerGoalListItem) {
            return false
        }

        if (tickerType != other.tickerType) return false
        if (id != other.id) return false
        if (name != other.name) return false
        if (image != other.image) return false
        if (team != other.team) return false
        if (eventType != other.eventType) return false
        if (eventQualifier != other.eventQualifier) return false

        return true
    }

    override fun hashCode(): Int {
        // Each step multiplies the running result by 31 before adding the next field's hash, so
        // swapping two field values usually changes the result.
        var result = tickerType.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + image.hashCode()
        result = 31 * result + team.hashCode()
        result = 31 * result + eventType.hashCode()
        result = 31 * result + eventQualifier.hashCode()
        return result
    }

    override fun toString(): String {
        // Lists all seven fields, including id and tickerType, which are not shown in the UI.
        return "TickerEntryPlayerGoalListItem(tickerType=$tickerType, id=$id, name=$name, image=$image, team=$team, eventType=$eventType, eventQualifier=$eventQualifier)"
    }
}

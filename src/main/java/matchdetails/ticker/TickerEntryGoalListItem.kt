/*
 * Renders a goal ticker entry as a list item and lets it travel through a Parcel. ListComposable
 * turns the color strings into colors, draws the entry, reports clicks to the ticker view model
 * and, for temporary entries, marks the entry as seen under its tracking name. writeToParcel and
 * CREATOR must keep the same field order so that a written item reads back unchanged.
 */
package matchdetails.ticker

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import app.lazylist.ensureContrast
import app.lazylist.toColor
import com.belderex.matchdetails.view_models.MatchDetailsViewModel
import com.belderex.matchdetails.view_models.TickerViewModel
import theme.CyreZaTheme
import ui.basics.WithinBounds
import ui.basics.noRippleClickable
import ui.universallist.UniversalListItem

data class TickerEntryGoalListItem(
    val tickerType: String,
    val primaryColor: String,
    val secondaryColor: String,
    private val patternColor: String?,
    private val isHomeEvent: Boolean,
    private val teamId: Int,
    private val team1Score: Int,
    private val team2Score: Int,
    private val teamName: String,
    private val showDivider: Boolean,
    private val hasTopPadding: Boolean,
    val isTemp: Boolean
) : UniversalListItem(), Parcelable {

    @Composable
    override fun ListComposable() {
        val tickerViewModel = hiltViewModel<TickerViewModel>()
        val matchViewModel = hiltViewModel<MatchDetailsViewModel>()

        Box {
            // Temporary entries report once that they have been seen
            if (isTemp) {
                // The LaunchedEffect has a constant key, so recomposition does not relaunch it. It
                // runs again only if it leaves and then re-enters composition. markSeen gets the
                // same string as getTrackingName, for example GOAL_2_1_7.
                WithinBounds(maxHeight = 1.dp) { _ ->
                    LaunchedEffect("TickerEntrySeen") {
                        tickerViewModel.markSeen(getTrackingName())
                    }
                }
            }

            val defaultPrimary = CyreZaTheme.colors.teamPrimary
            // The remember is keyed on the color string, so toColor runs again only when that
            // string changes, not on every recomposition.
            val primaryColorValues by remember(primaryColor) {
                mutableStateOf(primaryColor.toColor(defaultPrimary))
            }
            val defaultSecondary = CyreZaTheme.colors.teamSecondary
            // The resolved primary color is also a key, so the secondary color is recomputed
            // whenever the primary changes. ensureContrast is given that primary.
            val secondaryColorValues by remember(secondaryColor, primaryColorValues) {
                mutableStateOf(
                    secondaryColor
                        .toColor(defaultSecondary)
                        .ensureContrast(primaryColorValues)
                )
            }
            TickerEntryGoal(
                modifier = Modifier.noRippleClickable {
                    // Status is read through safe calls, so null is passed when the match live
                    // data or its data is not yet available.
                    tickerViewModel.trackTickerClick(
                        tickerType,
                        matchViewModel.matchLiveData.value?.data?.status
                    )
                },
                backgroundColor = primaryColorValues,
                accentColor = secondaryColorValues,
                colorValues = patternColor?.toColor(),
                isLtr = isHomeEvent,
                homeScore = teamId,
                awayScore = team1Score,
                minute = team2Score,
                teamName = teamName,
                showLeading = showDivider,
                isHighlighted = hasTopPadding,
                showExpandControls = isTemp
            )
        }
    }

    /**
     * For example, team1Score 2, team2Score 1 and teamId 7 give GOAL_2_1_7. Two goal entries with
     * the same three values get the same name.
     */
    override fun getTrackingName(): String = "GOAL_${team1Score}_${team2Score}_${teamId}"
    override fun getTag(): String = "TICKER_GOAL_CREATIVE"

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TickerEntryGoalListItem> =
            object : Parcelable.Creator<TickerEntryGoalListItem> {
                // Fields are read in exactly the order writeToParcel writes them. Each !! read
                // throws if a null string arrives, and only patternColor may be null. Any int
                // other than 0 reads back as true.
                override fun createFromParcel(parcel: Parcel): TickerEntryGoalListItem = TickerEntryGoalListItem(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0
                )

                override fun newArray(size: Int): Array<TickerEntryGoalListItem?> = arrayOfNulls(size)
            }
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    override fun describeContents(): Int = 0

    /**
     * Booleans are written as 1 or 0. Adding or reordering a field needs the same change in
     * createFromParcel; otherwise later values shift into the wrong constructor parameters.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeString(tickerType)
            writeString(primaryColor)
            writeString(secondaryColor)
            writeString(patternColor)
            writeInt(if (isHomeEvent) 1 else 0)
            writeInt(teamId)
            writeInt(team1Score)
            writeInt(team2Score)
            writeString(teamName)
            writeInt(if (showDivider) 1 else 0)
            writeInt(if (hasTopPadding) 1 else 0)
            writeInt(if (isTemp) 1 else 0)
        }
    }
}

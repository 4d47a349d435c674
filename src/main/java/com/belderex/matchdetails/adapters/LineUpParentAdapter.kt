/*
 * Turns the generic items built for a match's line-up screen into line-up-specific items and
 * renders them. createList lets the core adapter build its item list, then replaces each line-up
 * item with a formation card item or a default card item, depending on whether both teams'
 * formation strings parse. When both coaches are named, it appends a trainer header and a coaches
 * item. onCreateViewHolder picks a holder by view type and onBindViewHolder casts it by item
 * class, so each item's itemViewType must match the holder built for that number.
 */
package com.belderex.matchdetails.adapters

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.belderex.core.CyreZaItemAdapter
import com.belderex.core.CyreZaItemAdapter.HeaderItem
import com.belderex.core.CyreZaItemAdapter.InfoItem
import com.belderex.core.CyreZaItemAdapter.LineUpItem
import com.belderex.core.CyreZaItemAdapter.RecyclerViewItem
import com.belderex.core.CyreZaItemAdapter.SubstitutionItem
import com.belderex.core.util.ui.inflate
import com.belderex.listeners.OnNewsClickListener
import com.belderex.matchdetails.Formation
import com.belderex.matchdetails.Player
import com.belderex.matchdetails.R
import com.belderex.matchdetails.view_holders.CoachesCardViewHolder
import com.belderex.matchdetails.view_holders.DefaultLineUpCardViewHolder
import com.belderex.matchdetails.view_holders.LineUpCardViewHolder
import com.belderex.matchdetails.view_holders.NoLineUpViewHolder
import com.belderex.matchdetails.view_holders.SubCardViewHolder
import com.belderex.models.TeamLineUp
import com.belderex.models.coredata.ResponseData

class LineUpParentAdapter(
    newsClickListener: OnNewsClickListener,
) : CyreZaItemAdapter<RecyclerViewItem>(newsClickListener) {

    init {
        items.clear()
        items.addAll(items)
    }

    /**
     * The literal types 24 and 25 must stay equal to the values returned by
     * DefaultLineUpAdapterItem and CoachAdapterItem. Otherwise the casts in onBindViewHolder
     * receive a holder of another class and throw ClassCastException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            CyreZaItemAdapter.INFO -> NoLineUpViewHolder(parent.inflate(R.layout.no_lineup_empty_state))
            CyreZaItemAdapter.LINE_UP -> LineUpCardViewHolder(parent.inflate(R.layout.line_up_card))
            CyreZaItemAdapter.SUBSTITUTION -> SubCardViewHolder(parent.inflate(R.layout.substitution_card))
            24 -> DefaultLineUpCardViewHolder(parent.inflate(R.layout.default_line_up_card))
            25 -> CoachesCardViewHolder(parent.inflate(R.layout.coaches_card))
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    /**
     * Dispatches on the item's class, not its view type. Each cast therefore relies on
     * onCreateViewHolder having created the holder that belongs to that item's itemViewType.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = items[position]) {
            is LineUpAdapterItem -> (holder as LineUpCardViewHolder).bind(item)
            is SubstitutionItem -> (holder as SubCardViewHolder).bind(item.data)
            is DefaultLineUpAdapterItem -> (holder as DefaultLineUpCardViewHolder).bind(item)
            is CoachAdapterItem -> (holder as CoachesCardViewHolder).bind(item)
            is InfoItem -> (holder as NoLineUpViewHolder).bind(item.data.text)
            else -> super.onBindViewHolder(holder, position)
        }
    }

    /**
     * Built only when both formation strings pass buildFormation. The colours are already parsed
     * to ARGB ints.
     */
    data class LineUpAdapterItem(
        val homeTeamColor: Int,
        val awayTeamColor: Int,
        val homeTeamFormation: Formation,
        val awayTeamFormation: Formation,
        val homeTeamLineUp: TeamLineUp,
        val awayTeamLineUp: TeamLineUp,
        val homeTeamPlayers: List<Player>,
        val awayTeamPlayers: List<Player>
    ) : RecyclerViewItem() {
        override val itemViewType: Int
            get() = CyreZaItemAdapter.LINE_UP
    }

    /**
     * Fallback card used when either team's formation is missing or fails buildFormation. It
     * carries the same data as LineUpAdapterItem, minus the formations.
     */
    data class DefaultLineUpAdapterItem(
        val homeTeamColor: Int,
        val awayTeamColor: Int,
        val homeTeamLineUp: TeamLineUp,
        val awayTeamLineUp: TeamLineUp,
        val homeTeamPlayers: List<Player>,
        val awayTeamPlayers: List<Player>
    ) : RecyclerViewItem() {
        override val itemViewType: Int
            get() = 24
    }

    /**
     * Each team name is the line-up's teamName, or its shortName when teamName is null or empty.
     */
    data class CoachAdapterItem(
        val homeTeamColor: Int,
        val awayTeamColor: Int,
        val homeTeamName: String,
        val awayTeamName: String,
        val homeCoach: String,
        val awayCoach: String
    ) : RecyclerViewItem() {
        override val itemViewType: Int
            get() = 25
    }

    data class NoLineUpItem(val text: String) : RecyclerViewItem() {
        override val itemViewType: Int
            get() = TYPE_NO_LINEUP
    }

    companion object {

        private const val TYPE_NO_LINEUP = 1001
        /**
         * Used whenever a team colour string is null, blank or rejected by Color.parseColor.
         */
        private const val DEFAULT_JERSEY_COLOR = "#000000"

        /**
         * Returns items in the core list's order, except that line-up items lacking either team's
         * line-up are removed. Other item kinds pass through unchanged.
         */
        fun createList(
            data: List<ResponseData>,
            context: Context,
            homeTeamId: Int? = -1,
            awayTeamId: Int? = -1,
            competitionId: Int = -1,
            matchId: Int = -1
        ): List<RecyclerViewItem> {
            val items = CyreZaItemAdapter.createList(
                data,
                context,
                homeTeamId,
                awayTeamId,
                screenName = "lineup",
                competitionId = competitionId,
                matchId = matchId
            )

            // Set by every line-up item whose two coaches are both named, so a later such item
            // replaces an earlier one and at most one coaches item is appended.
            var coachItem: CoachAdapterItem? = null

            // Returning null from this block removes that item from the result.
            val lineUps = items.mapNotNull {
                when (it) {
                    is InfoItem -> {
                        NoLineUpItem(it.data.text)
                        // The InfoItem itself is kept, so it is shown through the INFO view type
                        // and NoLineUpViewHolder.
                        it
                    }
                    is LineUpItem -> {
                        println("LINEUP -> creating list")
                        val homeTeamLineUp = it.data.homeTeamLineUp
                        val awayTeamLineUp = it.data.awayTeamLineUp
                        // If either side's line-up is null, the whole item is dropped rather than
                        // shown half-filled.
                        if ((homeTeamLineUp == null) || (awayTeamLineUp == null)) null
                        else {
                            // A null or blank team colour, or one Color.parseColor cannot parse,
                            // falls back to black, so the parseColor calls below cannot throw.
                            val homeColor = it.data.homeTeamColor.takeIf { it.isNullOrBlank() == false && runCatching { Color.parseColor(it) }.isSuccess }
                                ?: DEFAULT_JERSEY_COLOR

                            // Same validation and black fallback as the home colour.
                            val awayColor =
                                it.data.awayTeamColor.takeIf { it.isNullOrBlank() == false && runCatching { Color.parseColor(it) }.isSuccess }
                                    ?: DEFAULT_JERSEY_COLOR

                            // Requires both coach strings to be non-null and non-empty, which the
                            // !! on the coach arguments below depends on.
                            if (!(homeTeamLineUp.coach.isNullOrEmpty() || awayTeamLineUp.coach.isNullOrEmpty())) {
                                coachItem = CoachAdapterItem(
                                    Color.parseColor(homeColor),
                                    Color.parseColor(awayColor),
                                    homeTeamLineUp.teamName.takeIf { it.isNullOrEmpty() == false }
                                        ?: homeTeamLineUp.shortName,
                                    awayTeamLineUp.teamName.takeIf { it.isNullOrEmpty() == false }
                                        ?: awayTeamLineUp.shortName,
                                    homeTeamLineUp.coach!!,
                                    awayTeamLineUp.coach!!
                                )
                            }

                            val homeFormation =
                                buildFormation(homeTeamLineUp)

                            val awayFormation =
                                buildFormation(awayTeamLineUp)

                            // For example, "4-4-2" for both teams gives a LineUpAdapterItem, while
                            // "4-4" or a missing formation on either side gives this default card.
                            if ((homeFormation == null) || (awayFormation == null)) {

                                DefaultLineUpAdapterItem(
                                    Color.parseColor(homeColor),
                                    Color.parseColor(awayColor),
                                    homeTeamLineUp,
                                    awayTeamLineUp,
                                    mapPlayers(homeTeamLineUp.players),
                                    mapPlayers(awayTeamLineUp.players)
                                )
                            }
                            else {
                                val homeColorAsInt = Color.parseColor(homeColor)
                                val awayColorAsInt = Color.parseColor(awayColor)
                                println("LINEUP -> $homeColorAsInt $awayColorAsInt")
                                println("LINEUP -> $homeFormation $awayFormation")
                                LineUpAdapterItem(
                                    Color.parseColor(homeColor),
                                    Color.parseColor(awayColor),
                                    homeFormation,
                                    awayFormation,
                                    homeTeamLineUp,
                                    awayTeamLineUp,
                                    mapPlayers(homeTeamLineUp.players),
                                    mapPlayers(awayTeamLineUp.players)
                                )
                            }
                        }
                    }

                    else -> it
                }
            }

            // The coaches block always goes after every other item: first a header with the
            // lineup_trainer string, then the coach item.
            return if (coachItem != null) {

                lineUps + HeaderItem(
                    context.getString(com.belderex.R.string.lineup_trainer)
                ) + coachItem!!
            } else lineUps

        }

        /**
         * Parses a dash-separated formation into four line counts. "4-2-3-1" gives [4,2,3,1]; its
         * sum is 10, and 10+1=11, so it becomes Formation(4,2,3,1). "4-4-2" gives [4,4,2], with
         * sum 10, and becomes Formation(4,4,0,2). Any failed check returns null, and createList
         * then falls back to the default card.
         */
        private fun buildFormation(lineUp: TeamLineUp): Formation? {
            val formationsRaw = lineUp.formation ?: return null

            // A formation without a dash, such as "442", cannot be split and is rejected.
            if (!(formationsRaw.contains("-"))) return null
            val formationStrings = formationsRaw.split('-')

            val allowedDefenceLengths = (3..4)

            // Only three or four segments are accepted, so "4-6" and "3-2-2-2-1" are both rejected
            // here.
            if (formationStrings.size !in allowedDefenceLengths) return null

            // Non-numeric segments are dropped rather than failing outright. For example, "4-x-2"
            // becomes [4,2] and is then rejected by the size check below.
            val formationIntegers = formationStrings.mapNotNull { it.toIntOrNull() }

            if (formationIntegers.size !in allowedDefenceLengths) return null

            // The listed lines plus one more player must make exactly eleven. For example, "4-4-3"
            // sums to 11, gives 12 and is rejected.
            if (formationIntegers.sum() + 1 != 11) return null

            // A three-line formation puts 0 in the third slot and moves its last number to the
            // fourth slot.
            return Formation(
                formationIntegers[0],
                formationIntegers[1],
                if (formationIntegers.size == 3) 0 else formationIntegers[2],
                if (formationIntegers.size == 3) formationIntegers[2] else formationIntegers[3],
            )
        }

        /**
         * Converts model players into the screen's Player. scored is always 0, a cardType of 0
         * becomes -1, and any other cardType is copied as is.
         */
        private fun mapPlayers(players: List<com.belderex.models.Player>) = players.map {
            Player(
                it.name,
                it.shirtNumber,
                it.isSubstitution,
                scored = 0,
                card = if (it.cardType == 0) -1 else it.cardType
            )
        }
    }
}

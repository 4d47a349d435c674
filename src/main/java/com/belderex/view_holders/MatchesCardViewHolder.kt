/*
 * Binds a card that holds a nested list of match rows, in three layouts: rounds of one
 * competition, today's matches grouped by competition, and cup groups or finals. Each bind method
 * stores the given adapter in the public adapter field. It then attaches a new LinearLayoutManager
 * whose initial prefetch count equals the adapter's item count, so the nested rows are laid out
 * together. Finally it sets the titles, logo and click behavior for its layout. Because one holder
 * can be reused across layouts, each method sets the logo and trailing-title visibility itself.
 */
package com.belderex.view_holders

import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belderex.AppModule
import com.belderex.Constants
import com.belderex.R
import com.belderex.core.CyreZaSimpleAdapter
import com.belderex.core.util.loadWithCaution
import com.belderex.core.util.ui.appear
import com.belderex.core.util.ui.invisible
import com.belderex.listeners.CupMatchesClickListener
import com.belderex.listeners.TodayOnClickListener
import com.belderex.models.Match
import com.belderex.models.Theme
import com.belderex.models.TodayCompetition

class MatchesCardViewHolder (view: View): RecyclerView.ViewHolder(view) {
    val recyclerView: RecyclerView = itemView.findViewById(R.id.match_row_recycler_view)
    /**
     * Holds the nested adapter from the most recent bind call, and stays null until a bind method
     * runs.
     */
    var adapter: CyreZaSimpleAdapter<*, *>? = null
    private val leadingTitle: TextView = itemView.findViewById(R.id.matches_leading_title)
    private val trailingTitle: TextView = itemView.findViewById(R.id.matches_trailing_title)
    private val compLogo: ImageView = itemView.findViewById(R.id.today_comp_logo)
    private val cardView: CardView = itemView.findViewById(R.id.matches_card)

    fun bindMatches(
        round: String,
        adapter: CyreZaSimpleAdapter<Match, MatchRowViewHolder>,
        status: Int
    ) {
        this@MatchesCardViewHolder.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(itemView.context).apply {
            initialPrefetchItemCount = adapter.itemCount
        }
        recyclerView.adapter = this@MatchesCardViewHolder.adapter
        // A postponed or canceled status replaces the round name in the title. For example,
        // POSTPONED shows the postponed string instead of the round, while any other status shows
        // round as given.
        leadingTitle.text =
                if (status == Match.Companion.State.POSTPONED.value) itemView.context.getString(R.string.match_status_postponed)
                else if (status == Match.Companion.State.CANCELED_BEFORE_GAME.value) itemView.context.getString(R.string.match_status_canceled)
                else if (status == Match.Companion.State.CANCELED_DURING_GAME.value) itemView.context.getString(R.string.match_status_canceled_during_game)
                else round
        // The nested list is tagged with the round name, not with the title derived from the
        // status.
        recyclerView.tag = round
        trailingTitle.invisible()
        compLogo.visibility = View.GONE
    }

    fun bindTodayMatches(
        compId: Int,
        competitionName: String,
        roundName: String,
        adapter: CyreZaSimpleAdapter<Match, MatchRowViewHolder>,
        listener: TodayOnClickListener
    ) {
        // Tapping the card reports only the competition id to the listener.
        cardView.setOnClickListener { listener.onCompetitionClicked(compId) }
        compLogo.visibility = View.VISIBLE
        compLogo.loadWithCaution(
            Constants.getCompetitionIconUrl(
                compId,
                64,
                compLogo.resources.getString(R.string.needs_inverted_images)
            )
        )
        // The description resource is used as a format pattern, with the competition name as its
        // argument.
        compLogo.contentDescription = compLogo.context.getString(R.string.comp_logo_content_description).format(competitionName)
        leadingTitle.text = competitionName
        trailingTitle.appear()
        trailingTitle.text = roundName
        this@MatchesCardViewHolder.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(itemView.context).apply {
            initialPrefetchItemCount = adapter.itemCount
        }
        recyclerView.adapter = this@MatchesCardViewHolder.adapter
    }

    fun bindCupMatches(
        competition: TodayCompetition,
        adapter: CyreZaSimpleAdapter<*, *>,
        listener: CupMatchesClickListener?
    ) {
        val groupNumber = competition.groupNumber
        var groupTitle = competition.groupTitle
        var roundTitle = competition.roundTitle
        val roundNumber = competition.roundNumber
        compLogo.visibility = View.GONE
        // A group titled "finals" moves the round title into the leading slot and empties the
        // trailing slot. For example, group "finals" with round "Final" shows "Final" and an empty
        // trailing title.
        val finals = groupTitle == "finals"
        if (finals) {
            groupTitle = roundTitle
            roundTitle = ""
        }
        leadingTitle.text = groupTitle
        leadingTitle.typeface = Typeface.DEFAULT_BOLD
        val themeRepo = AppModule.themeRepo
        val mldTheme = themeRepo.theme
        val curTheme: Theme? = mldTheme.value
        // The theme color is applied only when the theme holder currently has a non-null value.
        // Otherwise the leading title keeps the color it already had.
        if (curTheme != null) {
            leadingTitle.setTextColor(curTheme.primaryColor)
        }
        trailingTitle.appear()
        trailingTitle.text = roundTitle
        // The listener may be null, in which case a tap does nothing. A tap passes the group and
        // round numbers, the group title as it stands after the finals swap, the finals flag and
        // false.
        cardView.setOnClickListener {
            listener?.onCupGroupClicked(groupNumber, roundNumber, groupTitle, finals, false)
        }
        this@MatchesCardViewHolder.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(itemView.context).apply {
            initialPrefetchItemCount = adapter.itemCount
        }
        recyclerView.adapter = this@MatchesCardViewHolder.adapter
    }
}

/*
 * Binds one competition's header card and its nested list of matches in a day-based feed. bind
 * fills in the title, association and match count. It then picks between a cup layout (group/round
 * titles, with clicks going to the cup listener) and a logo layout (a remote icon, with clicks
 * going to the competition listener). When expanded it builds a fresh nested adapter; when
 * collapsed it clears rows left over from another competition. The expand and collapse buttons
 * share one toggle that asks the caller's callback for the new state and reports it only when that
 * answer is non-null.
 */
package com.belderex.homefeature.view_holders

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belderex.Constants
import com.belderex.core.util.loadWithCaution
import com.belderex.core.util.ui.appear
import com.belderex.core.util.ui.disappear
import com.belderex.homefeature.R
import com.belderex.homefeature.adapters.SingleDayListener
import com.belderex.homefeature.adapters.SingleDayMatchesRowAdapter
import com.belderex.listeners.CupMatchesClickListener
import com.belderex.listeners.OnMatchClickListener
import com.belderex.listeners.TodayOnClickListener
import com.belderex.models.TodayCompetitionV2

/**
 * The holder is reused for different competitions, so views are looked up once at construction and
 * bind only updates them.
 */
class TodayCompetitionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val logo = itemView.findViewById<ImageView>(R.id.today_competition_logo)
    private val title = itemView.findViewById<TextView>(R.id.today_competition_name)
    private val association = itemView.findViewById<TextView>(R.id.today_association_name)
    private val collapse = itemView.findViewById<FrameLayout>(R.id.today_competition_collapse)
    val recyclerView: RecyclerView = itemView.findViewById(R.id.today_matches_list)
    private val collapseIcon: ImageView = itemView.findViewById(R.id.today_competition_collapse_icon)
    private val collapseButton: View = itemView.findViewById(R.id.today_competition_collapse_button)
    private val competitionButton: View = itemView.findViewById(R.id.today_competition_button)
    private val matchCount: TextView = itemView.findViewById(R.id.today_competition_match_count)
    private val expandButton: View = itemView.findViewById(R.id.today_competition_expand_button)
    val container: CardView = itemView.findViewById(R.id.today_competition_container)
    /**
     * Holds the name of the last bound competition and stays empty until the first bind.
     */
    var name: String = ""

    /**
     * Stays null until the first expanded bind and outlives recycling, which is why a collapsed
     * bind compares its competitionId with the new one.
     */
    private var listAdapter: SingleDayMatchesRowAdapter? = null


    fun bind(
        competition: TodayCompetitionV2,
        expanded: Boolean,
        isFavorite: Boolean,
        showOnlyLiveMatches: Boolean,
        listener: TodayOnClickListener,
        matchClickListener: OnMatchClickListener,
        singleDayListener: SingleDayListener,
        cupMatchesClickListener: CupMatchesClickListener? = null,
        toggleVisibility: (Int) -> Boolean?
    ) {
        title.text = competition.name
        name = competition.name
        association.text = competition.associationShortcut

        // With the live-only filter on, a competition with 3 live matches out of 10 shows "3" in
        // the badge instead of "10".
        matchCount.text =
            (if (showOnlyLiveMatches) competition.liveMatchCount else competition.matchCount).toString()

        // Cup layout: group/round titles instead of competition logo
        if ("ec" == "ec") {
            title.setTextColor(ContextCompat.getColor(itemView.context, com.belderex.R.color.colorPrimary))
            title.setTypeface(title.typeface, Typeface.BOLD)
            logo.layoutParams.width = 1
            (title.layoutParams as ConstraintLayout.LayoutParams).leftMargin = 0

            // For finals, the round title becomes the main title, the second line is blanked and
            // the divider is hidden. Otherwise the group title is shown above the round title, for
            // example "Group A" over "Round 2".
            val areFinals = competition.groupTitle == "finals"
            val titleText = if (areFinals) competition.roundTitle else competition.groupTitle
            val associationText = if (areFinals) "" else competition.roundTitle
            if (!areFinals) {
                itemView.findViewById<View>(R.id.today_competion_divider).appear()
            } else {
                itemView.findViewById<View>(R.id.today_competion_divider).disappear()
            }
            title.text = titleText
            association.text = associationText

            // The cup listener is optional, so a click does nothing when none was passed in.
            competitionButton.setOnClickListener {
                cupMatchesClickListener?.onCupGroupClicked(
                    competition.groupNumber,
                    competition.roundNumber,
                    titleText,
                    areFinals,
                    false
                )
            }
        } else {
            // The icon URL is built at size 64 from the competition id and a string resource, and
            // the placeholder shows until the image loads.
            logo.loadWithCaution(
                Constants.getCompetitionIconUrl(
                    competition.competitionId,
                    64,
                    itemView.resources.getString(com.belderex.R.string.needs_inverted_images)
                )
            ) {
                placeholder(com.belderex.R.drawable.logo_placeholder)
                crossfade(true)
            }

            competitionButton.setOnClickListener {
                listener.onCompetitionClicked(competition.competitionId)
            }
        }

        // An expanded bind always makes a new adapter, so the rows match the competition being
        // bound now.
        if (expanded) {
            setUpRecyclerView(competition, matchClickListener)
            listAdapter?.competitionId = competition.competitionId
            competitionButton.appear()

        } else {
            // A recycled holder may still keep another competition's matches, so they are emptied
            // and the adapter is retagged with the new id.
            if (listAdapter?.competitionId != competition.competitionId) {
                listAdapter?.setData(emptyList(), false, false)
                listAdapter?.competitionId = competition.competitionId
            }
            competitionButton.disappear()
        }

        // This local function captures this bind's competition, so both buttons act on the
        // competition that is bound now. A null result from the callback sends no event, while a
        // non-null one is passed on together with the full match count and -1.
        fun toggle() {
            val result = toggleVisibility(competition.competitionId)
            result?.let {
                singleDayListener.toggleCompetitionCollapse(
                    competition, competition.competitionId, competition.matchCount, result, -1, isFavorite
                )
            }
        }

        expandButton.setOnClickListener { toggle() }

        collapseButton.setOnClickListener { toggle() }

        if (competition.matchesStarted) {
            matchCount.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(itemView.context, com.belderex.R.color.match_in_play))
            matchCount.setTextColor(Color.WHITE)
        } else {
            // The dark-mode check compares a string resource with "dark", so the badge is white on
            // a dark theme and black otherwise.
            val isDarkMode = itemView.resources.getString(com.belderex.R.string.is_dark_mode_on) == "dark"
            matchCount.backgroundTintList = ColorStateList.valueOf(
                if (isDarkMode) Color.WHITE else Color.BLACK
            )
            matchCount.setTextColor(ContextCompat.getColor(itemView.context, com.belderex.R.color.app_background))
        }

        collapseIcon.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(itemView.context, com.belderex.R.color.today_header_color))
        collapseIcon.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(itemView.context, com.belderex.R.color.today_header_color))

        // The badge and the list are shown in turn: collapsed shows only the count, and expanded
        // shows only the matches.
        toggleMatchesVisibility(!expanded)
    }

    private fun setUpRecyclerView(
        competition: TodayCompetitionV2,
        matchClickListener: OnMatchClickListener
    ) {
        val list = SingleDayMatchesRowAdapter.createList(competition, itemView.context)
        listAdapter = SingleDayMatchesRowAdapter(list, matchClickListener)

        recyclerView.layoutManager =
            LinearLayoutManager(itemView.context)

        // Vertical scrolling is turned off, so the nested list scrolls with the outer feed instead
        // of inside its own card.
        recyclerView.layoutManager =
            object : LinearLayoutManager(itemView.context) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }

        recyclerView.adapter = listAdapter
        recyclerView.setHasFixedSize(false)
    }

    private fun toggleMatchesVisibility(isCollapsed: Boolean) {
        matchCount.visibility = if (isCollapsed) View.VISIBLE else View.GONE

        if (isCollapsed) {
            recyclerView.disappear()
        } else {
            recyclerView.appear()
        }
    }
}

/*
 * Shows both teams' line-ups on a pitch background: the home team fills the top half from its goal
 * keeper downward, and the away team is mirrored in the bottom half from its goal keeper upward.
 * Each team has eleven player views, created once. setTeamPlayers fills those views or hides them,
 * setTeamFormation arranges them into rows through a ConstraintSet, and setTeamColor tints their
 * jerseys. onMeasure gives every player view the same width share and the same height, works out
 * the view's total height from them, and moves the two guidelines that split the halves around a
 * middle gap. In every per-team array, index 0 is the home team and index 1 the away team.
 */
package com.belderex.matchdetails

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Guideline
import androidx.core.view.ViewCompat
import androidx.transition.TransitionManager

import com.belderex.core.util.ui.getHighContrastTextColor

class LineUpView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    // Dimensions
    private val maxPlayerPerLine = 5
    private val playerMarginVertical = getDimensionPixel(R.dimen.lineup_player_margin_vertical)
    private val goalKeeperMarginVertical =
        getDimensionPixel(R.dimen.lineup_goal_keeper_margin_vertical)
    private val formationLineUpMargin = getDimensionPixel(R.dimen.lineup_formation_margin_vertical)
    private val middleMargin = getDimensionPixel(R.dimen.lineup_middle_margin)
    private val playerJerseyMaxWidth = getDimensionPixel(R.dimen.lineup_player_jersey_max_width)
    private val playerJerseyMarginTop = getDimensionPixel(R.dimen.lineup_player_jersey_margin_top)

    /**
     * Replaced in init by eleven views per team (maxPlayerPerLine + 6): slot 0 is the goal keeper
     * and the next slots fill the formation rows in order.
     */
    private val teamPlayerViews = arrayOf(listOf<View>(), listOf())
    /**
     * Stays null until setTeamFormation runs for that team; applyPlayerConstraints requires the
     * entry to be set.
     */
    private val teamFormations = arrayOfNulls<Formation>(2)
    private val teamColors = arrayOf<Int?>(Color.WHITE, Color.WHITE)

    // Debug
    private var debug = false
    private val debugGuidelines = MutableList(0) { View(context) }
    private val debugGuidelineSize =
        getDimensionPixel(R.dimen.lineup_debug_guideline_size)

    // Players per team
    private val teamPlayers = Array(2) { Array<Player?>(11) { null } }

    // Guidelines
    private val centerGuideline: Guideline
    /**
     * Index 0 marks the lower limit of the home half and index 1 the upper limit of the away half;
     * onMeasure moves them around the middle gap.
     */
    private val teamGuidelines: Array<Guideline>

    // Formation text
    private val teamFormationViews: Array<TextView>

    init {
        background = LineUpBackgroundDrawable(context)

        centerGuideline = Guideline(context).apply {
            id = ViewCompat.generateViewId()
            addView(this)
        }

        // Every child gets a generated id because a ConstraintSet addresses views only by id.
        teamGuidelines = Array(2) { Guideline(context).apply { id = ViewCompat.generateViewId(); addView(this) } }

        teamFormationViews = Array(2) {
            TextView(context).apply {
                id = ViewCompat.generateViewId()
                setTextColor(Color.WHITE)
                textSize = 12f
                setTypeface(typeface, Typeface.BOLD)
                layoutParams = ConstraintLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
                )

                addView(this)
            }
        }

        val inflater = LayoutInflater.from(context)
        repeat(teamPlayerViews.size) {
            // Views are inflated without attaching and then added here, so they exist as children
            // before any ConstraintSet clones the layout.
            teamPlayerViews[it] = List(maxPlayerPerLine + 6) { generatePlayerView(inflater) }.also {
                it.forEach { this.addView(it) }
            }
        }
        // At this point every teamPlayers entry is still null, so all player views start as GONE
        // until setTeamPlayers is called.
        teamPlayers.forEachIndexed { index, players ->
            players.forEachIndexed { inIndex, player ->
                setPlayerView(teamPlayerViews[index][inIndex], player)
            }
        }

        if (debug) {
            repeat(2) {
                debugGuidelines += View(context).apply {
                    id = ViewCompat.generateViewId()
                    setBackgroundColor(0xCCDD0000.toInt())
                    this.layoutParams =
                        ConstraintLayout.LayoutParams(
                            0,
                            debugGuidelineSize
                        )
                    addView(this)
                }
            }
        }

        // These run after all children are added because clone copies constraints only for
        // children that already exist.
        applyGuidelinesConstraints()
        applyFormationsConstraints()
    }

    private fun applyGuidelinesConstraints() {
        ConstraintSet().apply {
            // Cloning keeps the constraints already on the children, so only the guidelines below
            // are changed.
            this.clone(this@LineUpView)
            this.create(teamGuidelines[0].id, ConstraintSet.HORIZONTAL)
            // The 50% positions only hold until the first onMeasure replaces them with pixel
            // offsets from the top.
            this.setGuidelinePercent(teamGuidelines[0].id, 0.5f)
            this.create(teamGuidelines[1].id, ConstraintSet.HORIZONTAL)
            this.setGuidelinePercent(teamGuidelines[1].id, 0.5f)

            if (debug) {
                this.connect(
                    debugGuidelines[0].id,
                    ConstraintSet.START,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.START,
                    0
                )
                this.connect(
                    debugGuidelines[0].id,
                    ConstraintSet.END,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.END,
                    0
                )
                this.connect(
                    debugGuidelines[0].id,
                    ConstraintSet.BOTTOM,
                    teamGuidelines[0].id,
                    ConstraintSet.TOP,
                    0
                )

                this.connect(
                    debugGuidelines[1].id,
                    ConstraintSet.START,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.START,
                    0
                )
                this.connect(
                    debugGuidelines[1].id,
                    ConstraintSet.END,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.END,
                    0
                )
                this.connect(
                    debugGuidelines[1].id,
                    ConstraintSet.TOP,
                    teamGuidelines[1].id,
                    ConstraintSet.BOTTOM,
                    0
                )
            }

            this.applyTo(this@LineUpView)
        }
    }

    private fun getDimensionPixel(resource: Int): Int =
        context.resources.getDimensionPixelSize(resource)

    /**
     * The parent is passed only so the layout's root attributes resolve; the params are then
     * replaced with ConstraintLayout ones so the ConstraintSet calls can change them.
     */
    private fun generatePlayerView(inflater: LayoutInflater) =
        inflater.inflate(R.layout.lineup_player, this, false).apply {
            this.id = ViewCompat.generateViewId()
            this.layoutParams = ConstraintLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
        }


    /**
     * A null player hides the view entirely. Otherwise name and number are filled in, the exchange
     * and goal icons show when flagged or when scored is above zero, and card values 2, 3 and 4
     * choose the yellow, yellow-red and red icon. Any other card value hides the card icon.
     */
    private fun setPlayerView(playerView: View, player: Player?): View {

        if (player != null) {
            playerView.apply {
                visibility = View.VISIBLE
                findViewById<TextView>(R.id.player_name).text = player.name
                findViewById<TextView>(R.id.player_jersey_number).text = "${player.jerseyNumber}"
                findViewById<ImageView>(R.id.player_exchanged).visibility =
                    if (player.exchanged) View.VISIBLE else View.GONE
                findViewById<ImageView>(R.id.player_scored).visibility =
                    if (player.scored > 0) View.VISIBLE else View.GONE
                findViewById<ImageView>(R.id.player_card).visibility =
                    if (player.card in 2..4) View.VISIBLE else View.GONE

                when (player.card) {
                    2 -> findViewById<ImageView>(R.id.player_card).setImageResource(R.drawable.ic_yellow_card)
                    3 -> findViewById<ImageView>(R.id.player_card).setImageResource(R.drawable.ic_yellow_red_card)
                    4 -> findViewById<ImageView>(R.id.player_card).setImageResource(R.drawable.ic_red_card)
                }
            }
        } else {
            playerView.visibility = View.GONE
        }

        return playerView
    }


    /**
     * Fixes the height from the width instead of taking it from the spec, so the pitch always has
     * room for five rows per team.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // Each player gets a fifth of the inner width; for example, a width of 1080 with 40
        // padding on each side gives 1000 / 5 = 200 per player.
        val playerWidth = (width - paddingLeft - paddingRight) / maxPlayerPerLine
        val playerWidthMeasureSpec = MeasureSpec.makeMeasureSpec(playerWidth, MeasureSpec.AT_MOST)
        val playerHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)


        var playerHeight = 0
        (teamPlayerViews[0] + teamPlayerViews[1]).forEach {
            val playerJersey =
                it.findViewById<ImageView>(eu.cyreza.cyreza_wm.matchdetails.R.id.player_jersey)
            val playerJerseyOutline = it.findViewById<ImageView>(R.id.player_jersey_outline)

            // The jersey stays square, capped at playerJerseyMaxWidth: with 200 available and
            // margins of 8 and 8 the side is 184 unless the cap is smaller.
            playerJersey.layoutParams =
                (playerJersey.layoutParams as LayoutParams).also {
                    it.width =
                        minOf(
                            playerWidth - it.marginStart - it.marginEnd,
                            playerJerseyMaxWidth
                        )
                    it.height = it.width
                }
            // The outline gets the same size rule so it keeps covering the jersey.
            playerJerseyOutline.layoutParams =
                (playerJerseyOutline.layoutParams as LayoutParams).also {
                    it.width =
                        minOf(
                            playerWidth - it.marginStart - it.marginEnd,
                            playerJerseyMaxWidth
                        )
                    it.height = it.width
                }
            // The width is AT_MOST the share and the height is unconstrained, so measuredHeight is
            // the player view's natural height.
            it.measure(playerWidthMeasureSpec, playerHeightMeasureSpec)
            playerHeight = maxOf(playerHeight, it.measuredHeight)
        }

        // Setting player views the same height
        (teamPlayerViews[0] + teamPlayerViews[1]).forEach {
            (it.layoutParams as LayoutParams).apply {
                // All twenty-two views get the tallest measured height so that every row lines up,
                // whether or not a view is currently shown.
                height = playerHeight
                it.layoutParams = this
            }
        }

        // Calculate height
        val height =
            (playerHeight * 5 * 2) + goalKeeperMarginVertical * 2 + middleMargin + paddingTop + paddingBottom + playerMarginVertical * 4 * 2 + playerJerseyMarginTop

        // The height reserves five rows and four gaps per team, plus goal keeper margins, the
        // middle gap and padding. For example, playerHeight 100, goal keeper margin 16, middle 24,
        // no padding, player margin 8 and jersey top 4 give 1000 + 32 + 24 + 64 + 4 = 1124. The
        // result is also written into this view's own layout params.
        layoutParams.apply {
            this.height = height
            this.width = width

            this@LineUpView.layoutParams = this
        }

        // super measures the children against the constraints, and setMeasuredDimension then
        // overrides the size with the computed width and height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(width, height)

        // Adjust guidelines
        ConstraintSet().apply {
            clone(this@LineUpView)
            // The two guidelines sit half a middle gap above and below the centre of the inner
            // height; with 1124 and a middle of 24 they end up at 550 and 574.
            setGuidelineBegin(
                teamGuidelines[0].id,
                (height - paddingTop - paddingBottom) / 2 - middleMargin / 2
            )
            setGuidelineBegin(
                teamGuidelines[1].id,
                (height - paddingTop - paddingBottom) / 2 + middleMargin / 2
            )
            applyTo(this@LineUpView)
        }
    }

    /**
     * Puts the home formation label at the top-right corner and the away label at the bottom-left
     * corner.
     */
    private fun applyFormationsConstraints() {
        ConstraintSet().apply {
            clone(this@LineUpView)

            // The opposite sides are cleared so that the label is held only by the two anchors set
            // below.
            clear(teamFormationViews[0].id, ConstraintSet.TOP)
            clear(teamFormationViews[0].id, ConstraintSet.END)
            clear(teamFormationViews[1].id, ConstraintSet.BOTTOM)
            clear(teamFormationViews[1].id, ConstraintSet.START)

            connect(
                teamFormationViews[0].id,
                ConstraintSet.TOP,
                ConstraintSet.PARENT_ID,
                ConstraintSet.TOP,
                playerMarginVertical
            )
            connect(
                teamFormationViews[0].id,
                ConstraintSet.END,
                ConstraintSet.PARENT_ID,
                ConstraintSet.END,
                formationLineUpMargin
            )
            connect(
                teamFormationViews[1].id,
                ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID,
                ConstraintSet.BOTTOM,
                playerMarginVertical
            )
            connect(
                teamFormationViews[1].id,
                ConstraintSet.START,
                ConstraintSet.PARENT_ID,
                ConstraintSet.START,
                formationLineUpMargin
            )

            applyTo(this@LineUpView)
        }
    }

    /**
     * Lays out one row. The home team anchors each row's top below the previous row's first view,
     * or to the parent's top for the goal keeper. The away team anchors each row's bottom above
     * the previous row, or to the parent's bottom. topGuidelineId is 0 (PARENT_ID) only for the
     * goal keeper row, which gets goalKeeperMarginVertical instead of playerMarginVertical.
     */
    private fun positionPlayerRow(
        playerViews: List<View>,
        topGuidelineId: Int,
        constraintSet: ConstraintSet,
        homeTeam: Boolean
    ) {
        // side of the row's first view that gets anchored
        val fromSide = if (homeTeam) ConstraintSet.TOP else ConstraintSet.BOTTOM

        // side of the previous row (or the parent) the row is anchored to
        val toSide =
            if ((homeTeam && topGuidelineId != 0) || (!homeTeam && topGuidelineId == 0)) ConstraintSet.BOTTOM else ConstraintSet.TOP

        // Determine the margin from the `fromSide` for the players
        val margin = if (topGuidelineId == 0) goalKeeperMarginVertical else playerMarginVertical
        // the away team's goal keeper row also gets the jersey top margin
        val finalMargin =
            if (!homeTeam && topGuidelineId == 0) margin + playerJerseyMarginTop else margin

        // For example, the away goal keeper's bottom goes to the parent's bottom with
        // goalKeeperMarginVertical + playerJerseyMarginTop, and an away defender row's bottom goes
        // to the goal keeper's top with playerMarginVertical.
        constraintSet.connect(
            playerViews[0].id,
            fromSide,
            topGuidelineId,
            toSide,
            finalMargin
        )
        if (playerViews.size > 1) {
            // The away chain is reversed, so its players read right to left and mirror the home
            // side.
            val chainIds =
                if (homeTeam) playerViews.map { it.id } else playerViews.reversed().map { it.id }
            // CHAIN_SPREAD spaces the row's views evenly across the full width. Rows are meant to
            // have at most maxPlayerPerLine views, since each view is only a fifth of the width
            // wide.
            constraintSet.createHorizontalChain(
                ConstraintSet.PARENT_ID,
                ConstraintSet.LEFT,
                ConstraintSet.PARENT_ID,
                ConstraintSet.RIGHT,
                chainIds.toIntArray(),
                FloatArray(playerViews.size),
                ConstraintSet.CHAIN_SPREAD
            )

            // Only the first view is tied vertically, so the rest copy its anchored edge and the
            // whole row shares one line.
            playerViews.drop(1).forEach {
                constraintSet.connect(
                    it.id,
                    fromSide,
                    playerViews[0].id,
                    fromSide,
                    0
                )
            }
        } else {
            // A single view, such as the goal keeper, is centred by pulling both of its horizontal
            // sides to the parent.
            constraintSet.connect(
                playerViews[0].id,
                ConstraintSet.START,
                ConstraintSet.PARENT_ID,
                ConstraintSet.START,
                0
            )
            constraintSet.connect(
                playerViews[0].id,
                ConstraintSet.END,
                ConstraintSet.PARENT_ID,
                ConstraintSet.END,
                0
            )
        }
    }

    /**
     * Rebuilds one team's layout from its current formation. The goal keeper comes first, and then
     * up to four rows are taken from consecutive slices of the player views. The first view of
     * each row is collected so that the rows can be chained vertically within the team's half.
     */
    private fun applyPlayerConstraints(homeTeam: Boolean) {
        ConstraintSet().apply {
            clone(this@LineUpView)

            // Any view not covered by the formation keeps only cleared constraints; whether it is
            // visible is still decided by setPlayerView.
            val teamIndex = if (!homeTeam) 1 else 0

            val playerViews = teamPlayerViews[teamIndex]
            val formation = teamFormations[teamIndex]!!
            val keyPlayerViews = mutableListOf<View>()

            // All old anchors are cleared first, so that a row from the previous formation cannot
            // leave a stale constraint on a view that now sits in another row.
            playerViews.forEach {
                clear(it.id, ConstraintSet.TOP)
                clear(it.id, ConstraintSet.BOTTOM)
                clear(it.id, ConstraintSet.LEFT)
                clear(it.id, ConstraintSet.RIGHT)
                clear(it.id, ConstraintSet.START)
                clear(it.id, ConstraintSet.END)
            }

            // 0. The goal keeper is centered horizontally
            val goalKeeperViews = playerViews.slice(0 until 1)
            // offset is the index of the first view that is not yet placed; it moves forward by
            // each row's size.
            var offset = goalKeeperViews.size
            // first view of the last positioned row
            var previousView = goalKeeperViews[0]
            keyPlayerViews.add(goalKeeperViews[0])

            // PARENT_ID is 0, and positionPlayerRow treats that value as the goal keeper case.
            positionPlayerRow(goalKeeperViews, ConstraintSet.PARENT_ID, this, homeTeam)

            // 1. Defenders are the first row
            val defenderViews = playerViews.slice(offset until (offset + formation.defenders))
            // For example, defenders = 4, defensiveMiddles = 4, offensiveMiddles = 0 and attackers
            // = 2 take views 1..4, then 5..8, skip the empty row, then take 9..10. If the counts
            // add up to more than ten, slice throws because the range goes past the eleven views.
            if (defenderViews.isNotEmpty()) {
                positionPlayerRow(defenderViews, previousView.id, this, homeTeam)
                offset += defenderViews.size
                previousView = defenderViews[0]
                keyPlayerViews.add(defenderViews[0])
            }

            // 2. Defensive middles under the defenders
            val defensiveMiddleViews =
                playerViews.slice(offset until (offset + formation.defensiveMiddles))
            if (defensiveMiddleViews.isNotEmpty()) {
                positionPlayerRow(
                    defensiveMiddleViews,
                    previousView.id,
                    this,
                    homeTeam
                )
                offset += defensiveMiddleViews.size
                previousView = defensiveMiddleViews[0]
                keyPlayerViews.add(defensiveMiddleViews[0])
            }

            // 3. Offensive middles under the defensive middles
            val offensiveMiddleViews =
                playerViews.slice(offset until (offset + formation.offensiveMiddles))
            if (offensiveMiddleViews.isNotEmpty()) {
                positionPlayerRow(
                    offensiveMiddleViews,
                    previousView.id,
                    this,
                    homeTeam
                )
                offset += offensiveMiddleViews.size
                previousView = offensiveMiddleViews[0]
                keyPlayerViews.add(offensiveMiddleViews[0])
            }

            // 4. Attackers
            val attackerViews = playerViews.slice(offset until (offset + formation.attackers))
            if (attackerViews.isNotEmpty()) {
                positionPlayerRow(
                    attackerViews,
                    previousView.id,
                    this,
                    homeTeam
                )

                keyPlayerViews.add(attackerViews[0])
            }

            // Only these first-of-row views join the vertical chain; the other views in each row
            // follow them through the edge alignment set in positionPlayerRow.
            val keyPlayerIds = keyPlayerViews.map { it.id }.toIntArray()

            // Chain the first view of each row vertically
            if (homeTeam) {
                // The home rows spread between the parent's top and the home guideline, with the
                // first and last rows pinned to the ends by CHAIN_SPREAD_INSIDE.
                createVerticalChain(
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.TOP,
                    teamGuidelines[0].id,
                    ConstraintSet.TOP,
                    keyPlayerIds,
                    FloatArray(keyPlayerViews.size),
                    ConstraintSet.CHAIN_SPREAD_INSIDE
                )
            } else {
                // The away ids are reversed so that the chain runs top to bottom, from the
                // attackers down to the goal keeper next to the parent's bottom.
                createVerticalChain(
                    teamGuidelines[1].id,
                    ConstraintSet.BOTTOM,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.BOTTOM,
                    keyPlayerIds.reversed().toIntArray(),
                    FloatArray(keyPlayerViews.size),
                    ConstraintSet.CHAIN_SPREAD_INSIDE
                )
            }

            // Update constraints
            applyTo(this@LineUpView)
        }
    }

    /**
     * Stores the formation, shows its text and rebuilds that team's constraints. It does nothing
     * when the new formation equals the current one.
     */
    private fun setTeamFormation(
        formation: Formation,
        homeTeam: Boolean,
        animate: Boolean
    ) {
        val teamIndex = if (!homeTeam) 1 else 0
        val previousFormation = teamFormations[teamIndex]
        if (previousFormation == formation) {
            return
        }

        // Checked before the assignment, so the first formation for a team is never animated, even
        // when animate is true.
        val doAnimation = teamFormations[teamIndex] != null

        teamFormations[teamIndex] = formation

        teamFormationViews[teamIndex].text = formation.toString()

        // The transition has to begin before the constraints change, so that the layout change
        // below is the one that gets animated.
        if (animate && doAnimation) {
            TransitionManager.beginDelayedTransition(this)
        }

        applyPlayerConstraints(homeTeam)
    }

    /**
     * Changes only the contents and visibility of the views; row positions come from the last
     * formation set and are not rebuilt here.
     */
    private fun setTeamPlayers(
        players: List<Player>,
        homeTeam: Boolean
    ) {
        val teamIndex = if (!homeTeam) 1 else 0

        // The array is replaced, not copied into, so its size follows the list rather than staying
        // at eleven.
        teamPlayers[teamIndex] = players.toTypedArray<Player?>()
        // Every view is updated. Players beyond 11 are ignored, and with fewer players the
        // leftover views get no player and are hidden.
        teamPlayerViews[teamIndex].forEachIndexed { index, playerView ->
            setPlayerView(playerView, teamPlayers[teamIndex].getOrNull(index))
        }

    }

    /**
     * The colour tints only the jersey image, not its outline, and the jersey number takes the
     * high-contrast text colour for that colour.
     */
    private fun setTeamColor(
        color: Int,
        homeTeam: Boolean
    ) {
        val teamIndex = if (!homeTeam) 1 else 0

        teamColors[teamIndex] = color

        teamPlayerViews[teamIndex].forEach { playerView ->
            playerView.findViewById<ImageView>(R.id.player_jersey).imageTintList =
                ColorStateList.valueOf(color)
            playerView.findViewById<TextView>(R.id.player_jersey_number)
                .setTextColor(getHighContrastTextColor(color))
        }
    }

    /**
     * The home and away setters only choose the team index through the homeTeam flag; animate
     * defaults to false, so a formation change animates only when the caller asks for it.
     */
    fun setHomeTeamFormation(formation: Formation, animate: Boolean = false) =
        setTeamFormation(formation, true, animate)

    fun setAwayTeamFormation(formation: Formation, animate: Boolean = false) =
        setTeamFormation(formation, false, animate)

    fun setHomeTeamPlayers(players: List<Player>) = setTeamPlayers(players, true)

    fun setAwayTeamPlayers(players: List<Player>) = setTeamPlayers(players, false)

    fun setHomeTeamColor(color: Int) = setTeamColor(color, true)

    fun setAwayTeamColor(color: Int) = setTeamColor(color, false)

}

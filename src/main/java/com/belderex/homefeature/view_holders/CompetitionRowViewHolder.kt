/*
 * Binds one competition row and switches its trailing icon, drag handle, click handling and
 * constraint layout by the group state passed to bind. In DEFAULT the trailing icon is a favourite
 * toggle tinted from the current theme. In FAVORITE the trailing click handler is removed and both
 * icons are animated off the edges of the row. In EDIT a drag handle starts a drag as soon as it
 * is touched, the trailing icon becomes a remove button, and both icons are animated back inside
 * the row. bind stores the row index before expand or collapse run, because their animation length
 * depends on it.
 */
package com.belderex.homefeature.view_holders

import android.content.res.ColorStateList
import android.transition.AutoTransition
import android.transition.TransitionManager
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.belderex.AppModule
import com.belderex.Constants
import com.belderex.core.util.loadWithCaution
import com.belderex.core.util.ui.getHigherContrastColor
import com.belderex.homefeature.R
import com.belderex.homefeature.adapters.CompetitionGroupAdapter
import com.belderex.homefeature.adapters.OnCompetitionReordered
import com.belderex.homefeature.listener.OnCompetitionClickListener
import com.belderex.models.coredata.Competition

class CompetitionRowViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val competitionName: TextView = itemView.findViewById(R.id.competition_name)
    private val competitionLogo: ImageView = itemView.findViewById(R.id.competition_logo)
    private val roundName: TextView = itemView.findViewById(R.id.competition_round)
    private val dragIcon: ImageView = itemView.findViewById(R.id.competition_drag_handle)
    private val trailingIcon: ImageView = itemView.findViewById(R.id.competition_favorite_icon)

    private val container: ConstraintLayout = itemView.findViewById(R.id.competition_row_container)
    /**
     * Row position from the last bind; it only staggers the expand and collapse animation lengths.
     */
    private var index: Int = 0

    fun bind(
        competition: Competition,
        listener: OnCompetitionClickListener,
        state: CompetitionGroupAdapter.Companion.CompetitionGroupState,
        isFavorite: Boolean,
        customizer: OnCompetitionReordered?,
        index: Int,
    ) {
        this.index = index
        competitionName.text = competition.name
        roundName.text = competition.roundTitle

        // Read from resources on every bind and passed into the icon URL, so the URL follows the
        // current configuration.
        val needsInvertedImages = itemView.context.resources.getString(com.belderex.R.string.needs_inverted_images)
        competitionLogo.loadWithCaution(
            Constants.getCompetitionIconUrl(competition.id, 64, needsInvertedImages),
        ) {
            placeholder(com.belderex.R.drawable.logo_placeholder)
            crossfade(true)
        }

        // Set on every bind because holders are recycled; in EDIT this listener is replaced by a
        // no-op further down.
        itemView.setOnClickListener {
            listener.onCompetitionClicked(competition)
        }
        itemView.contentDescription = competition.name

        when (state) {
            CompetitionGroupAdapter.Companion.CompetitionGroupState.DEFAULT -> {
                dragIcon.visibility = View.GONE
                trailingIcon.visibility = View.VISIBLE

                val favouriteIcon = if (isFavorite) {
                    ContextCompat.getDrawable(itemView.context, com.belderex.R.drawable.ic_favorite_solid)
                } else {
                    ContextCompat.getDrawable(itemView.context, com.belderex.R.drawable.ic_favorite_outline)
                }
                trailingIcon.setImageDrawable(favouriteIcon)
                trailingIcon.setOnClickListener {
                    listener.toggleFavoriteCompetition(competition)
                }

                // The theme may be null, in which case the tint falls back to the divider text
                // color.
                val theme = AppModule.themeRepo.theme.value
                // Despite its name, this holds a resolved color value, because
                // ColorStateList.valueOf takes a color and not a resource id.
                val colorResId = theme?.let {
                    getHigherContrastColor(it, itemView.context)
                } ?: ContextCompat.getColor(itemView.context, com.belderex.R.color.divider_text_color)
                trailingIcon.imageTintList = ColorStateList.valueOf(colorResId)
            }

            CompetitionGroupAdapter.Companion.CompetitionGroupState.FAVORITE -> {
                // Removing the listener means a tap where the off-screen icon sat no longer
                // toggles the favourite.
                trailingIcon.setOnClickListener(null)
                collapse()
            }

            CompetitionGroupAdapter.Companion.CompetitionGroupState.EDIT -> {
                dragIcon.visibility = View.VISIBLE
                // start dragging as soon as the handle is touched
                dragIcon.setOnTouchListener { _, event ->
                    if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                        customizer?.startDrag(this)
                    }
                    // Returning true consumes every touch on the handle, so only ACTION_DOWN
                    // starts a drag and the row itself never sees these events.
                    return@setOnTouchListener true
                }
                trailingIcon.visibility = View.VISIBLE
                trailingIcon.setImageDrawable(
                    ContextCompat.getDrawable(itemView.context, com.belderex.R.drawable.ic_remove_favorite)
                )
                trailingIcon.setOnClickListener {
                    listener.toggleFavoriteCompetition(competition)
                }
                trailingIcon.imageTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(itemView.context, com.belderex.R.color.divider_text_color)
                )
                expand()

                // Replaces the row's click listener so tapping a row while reordering does not
                // open the competition.
                itemView.setOnClickListener {
                    // noop
                }
            }
        }
    }

    private fun expand() {
        val transition = AutoTransition().apply {
            interpolator = AccelerateDecelerateInterpolator()
            // Rows further down animate longer, so the movement ripples down the list; for
            // example, index 5 gives 200 + 5 * 20 = 300 ms.
            duration = 200 + index * 20L // Increase duration based on index
        }

        // Must come before applyTo so the transition records the current positions and animates
        // toward the new constraints.
        TransitionManager.beginDelayedTransition(container, transition)

        val constraintSet = ConstraintSet().apply {
            clone(container)
            // Clears the opposite edge first so neither icon stays tied to both sides of the
            // parent; this pulls both icons back inside the row.
            clear(trailingIcon.id, ConstraintSet.START)
            clear(dragIcon.id, ConstraintSet.END)
            connect(trailingIcon.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            connect(dragIcon.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        }

        constraintSet.applyTo(container)
    }

    private fun collapse() {
        val transition = AutoTransition().apply {
            interpolator = AccelerateDecelerateInterpolator()
            duration = 200 + index * 20L // Increase duration based on index
        }

        TransitionManager.beginDelayedTransition(container, transition)

        val constraintSet = ConstraintSet().apply {
            clone(container)
            // Mirror of expand: the trailing icon's start is pinned to the parent's end and the
            // drag handle's end to the parent's start, pushing both just outside the row.
            clear(trailingIcon.id, ConstraintSet.END)
            clear(dragIcon.id, ConstraintSet.START)
            connect(trailingIcon.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.END)
            connect(dragIcon.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.START)
        }

        constraintSet.applyTo(container)
    }
}

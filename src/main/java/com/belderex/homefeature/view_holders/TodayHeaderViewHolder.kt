/*
 * Fills a header row with a title, an optional live indicator and an expand icon, and forwards
 * taps on the expand button to the caller. The expand icon's tag remembers which transition last
 * played, so rebinding in the same state shows the settled "done" drawable instead of replaying
 * the transition. The title's tag counts long presses to trigger an extra animation, and that
 * trigger clears the icon tag so the next bind plays a full transition again.
 */
package com.belderex.homefeature.view_holders

import android.content.res.ColorStateList
import android.graphics.drawable.AnimatedVectorDrawable
import android.view.View
import android.widget.ImageView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.belderex.AppModule
import com.belderex.core.util.ui.HeaderTextView
import com.belderex.core.util.ui.getHigherContrastColor
import com.belderex.homefeature.R

class TodayHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val titleView: HeaderTextView = itemView.findViewById(R.id.header_title)
    private val liveIndicator: CardView = itemView.findViewById(R.id.live_indicator)
    private val expandButton = itemView.findViewById<View>(R.id.expand_button)
    private val expandIcon = itemView.findViewById<ImageView>(R.id.expand_icon)

    /**
     * Holds the title from the latest bind, so a recycled holder reports the row it currently
     * shows.
     */
    var name = ""

    fun bind(title: String, headerExpanded: Boolean, showLiveIndicator: Boolean, onclick: () -> Unit) {
        this.name = title
        titleView.text = title
        liveIndicator.visibility = if (showLiveIndicator) View.VISIBLE else View.GONE
        if (headerExpanded) {
            // The transition plays only when the state differs from the last one recorded. For
            // example, binding expanded twice plays animated_collapse the first time and
            // animated_collapse_done the second.
            if (expandIcon.tag != R.drawable.animated_collapse) {
                expandIcon.setBackgroundResource(R.drawable.animated_collapse)
                (expandIcon.background as AnimatedVectorDrawable).start()
                expandIcon.tag = R.drawable.animated_collapse
            } else {
                expandIcon.setBackgroundResource(R.drawable.animated_collapse_done)
                (expandIcon.background as AnimatedVectorDrawable).start()
            }
        } else {
            if (expandIcon.tag != R.drawable.animated_expand) {
                expandIcon.setBackgroundResource(R.drawable.animated_expand)
                (expandIcon.background as AnimatedVectorDrawable).start()
                expandIcon.tag = R.drawable.animated_expand
            } else {
                expandIcon.setBackgroundResource(R.drawable.animated_expand_done)
                (expandIcon.background as AnimatedVectorDrawable).start()
            }
        }
        // The tint is set only when a theme value exists; otherwise the icon keeps whatever tint
        // it had before.
        AppModule.themeRepo.theme.value?.let { expandIcon.backgroundTintList = ColorStateList.valueOf(getHigherContrastColor(it, itemView.context)) }

        // The listener is replaced on every bind, so a recycled row only calls the latest onclick.
        expandButton.setOnClickListener { onclick() }

        // counts long presses on the title; every sixth one plays the extra expand animation
        titleView.setOnLongClickListener {
            // The tag starts null, so the first press sets 0 and the next presses count 1 to 5.
            // The press after 5 plays the extra animation and resets the count to 0. This means
            // the first trigger comes on the seventh press and later ones on every sixth.
            if (it.tag == 5) {
                expandIcon.setBackgroundResource(R.drawable.animated_expand_extra)
                (expandIcon.background as AnimatedVectorDrawable).start()
                // Clearing the icon tag makes the next bind play the expand or collapse transition
                // instead of the done variant.
                expandIcon.tag = null
                it.tag = 0
            } else if (it.tag is Int) {
                it.tag = it.tag as Int + 1
            } else {
                it.tag = 0
            }
            // Returning false leaves the long press unconsumed.
            false
        }
    }
}

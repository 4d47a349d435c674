/*
 * Shows a titled list of cup final rounds that does not scroll on its own; each row has a title, a
 * date range and a round icon. Every bind creates a new layout manager and a new FinalsAdapter.
 * Each row formats its dates with formatDate and reports clicks to CupMatchesClickListener using
 * its round number.
 */
package com.belderex.homefeature.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belderex.core.util.ui.inflate
import com.belderex.homefeature.R
import com.belderex.listeners.CupMatchesClickListener
import com.belderex.models.CupFinal
import java.text.SimpleDateFormat
import java.util.Locale

class HomeCupFinalsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val title = itemView.findViewById<TextView>(R.id.cup_finals_title)
    private val finalRoundsList = itemView.findViewById<RecyclerView>(R.id.cup_finals_list)

    fun bind(titleText: String, finals: List<CupFinal>, listener: CupMatchesClickListener) {
        title.text = titleText
        // With vertical scrolling switched off, the inner list does not consume scroll gestures
        // itself.
        finalRoundsList.layoutManager = object : LinearLayoutManager(itemView.context) {
            override fun canScrollVertically(): Boolean = false
        }
        finalRoundsList.adapter = FinalsAdapter(finals, listener)
    }

    class FinalsAdapter(private val finals: List<CupFinal>, private val listener: CupMatchesClickListener) :
            RecyclerView.Adapter<FinalsRowViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FinalsRowViewHolder {
            return FinalsRowViewHolder(parent.inflate(R.layout.cup_finals_row))
        }

        override fun onBindViewHolder(holder: FinalsRowViewHolder, position: Int) {
            holder.bind(finals[position], listener)
        }

        override fun getItemCount(): Int = finals.size
    }

    class FinalsRowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val title = itemView.findViewById<TextView>(R.id.cup_finals_row_title)
        private val icon = itemView.findViewById<ImageView>(R.id.cup_finals_row_icon)
        private val subline = itemView.findViewById<TextView>(R.id.cup_finals_row_subline)

        fun bind(cf: CupFinal, listener: CupMatchesClickListener) {
            title.text = cf.title
            // Without scheduleEnd the text is the formatted start followed by a trailing space.
            // With an end date it reads "start - end", and both parts go through formatDate.
            subline.text = "${formatDate(cf.scheduleStart)} ${cf.scheduleEnd?.let { "- " + formatDate(it) } ?: ""}"

            // Rounds 7, 6, 5 and 4 each get their own icon; every other round number falls back to
            // ic_competitions.
            icon.setImageResource(when (cf.roundNumber.toInt()) {
                7 -> com.belderex.R.drawable.ic_trophy
                6 -> com.belderex.R.drawable.ic_halbfinale
                5 -> com.belderex.R.drawable.ic_viertelfinale
                4 -> com.belderex.R.drawable.ic_achzehntelfinale
                else -> com.belderex.R.drawable.ic_competitions
            })

            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Finals are addressed by round number, so -1 is passed in the group slot, and
                    // the first flag is true, unlike the group card's calls.
                    listener.onCupGroupClicked(-1, cf.roundNumber.toInt(), cf.title, true, false)
                }
            })
        }
    }


}

/**
 * Parses a yyyy-MM-dd string and rewrites it as day plus full month name in the default locale; if
 * parse yields null, the Elvis operator returns the raw input.
 */
private fun formatDate(value: String): String {
    val inputFormat = SimpleDateFormat("yyyy-MM-dd")
    val outputFormat = SimpleDateFormat("dd. MMMM", Locale.getDefault())
    return inputFormat.parse(value)?.let { outputFormat.format(it) } ?: value
}

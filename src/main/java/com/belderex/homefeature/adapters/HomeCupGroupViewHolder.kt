/*
 * Binds one cup group card in a grid: a title, four team icons loaded through Coil, and three
 * click targets that report the group to CupMatchesClickListener. The index from the last bind,
 * together with a column count taken from the isTablet resource, yields the card's column position
 * through gridIndex and columnCount.
 */
package com.belderex.homefeature.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import coil.Coil
import coil.request.ImageRequest
import com.belderex.Constants
import com.belderex.core.util.ui.GridItemViewHolder
import com.belderex.homefeature.R
import com.belderex.listeners.CupMatchesClickListener

class HomeCupGroupViewHolder(itemView: View) : GridItemViewHolder(itemView) {

    private val title = itemView.findViewById<TextView>(R.id.cup_group_title)
    private val countryIcons = listOf(
            itemView.findViewById<ImageView>(R.id.cup_group_country_1),
            itemView.findViewById<ImageView>(R.id.cup_group_country_2),
            itemView.findViewById<ImageView>(R.id.cup_group_country_3),
            itemView.findViewById<ImageView>(R.id.cup_group_country_4)
    )
    private val matchesButton = itemView.findViewById<TextView>(R.id.cup_group_matches_button)
    private val tableButton = itemView.findViewById<TextView>(R.id.cup_group_table_button)

    private val isTablet = itemView.context.resources.getBoolean(com.belderex.R.bool.isTablet)
    /**
     * This value drives gridIndex. With 3 columns, indices 0, 1, 2, 3 map to 0, 2, 1, 0. With 2
     * columns the remainder is always 0 or 1, so the value 2 never occurs.
     */
    private val columns = if (isTablet) 3 else 2

    private var boundIndex: Int = 0

    /**
     * Set to the group title on every bind and readable from outside the holder.
     */
    var name: String = ""

    fun bind(groupNumber: Int, groupTitle: String, teamIds: List<Int>, index: Int, listener: CupMatchesClickListener) {

        name = groupTitle
        // The index is kept so that gridIndex reflects the position at the last bind.
        boundIndex = index

        title.text = groupTitle
        // teamIds must hold at least four entries, because each of the four icons reads
        // teamIds[i]; any further ids are ignored.
        countryIcons.forEachIndexed { i, icon ->

            val id = teamIds[i]

            icon.apply {
                // Each team icon is requested at size 64, and ic_pushgroup is shown both while the
                // image loads and if the load fails.
                val url = Constants.getTeamIconUrl(id, 64)

                val imageLoader = Coil.imageLoader(context)
                val request = ImageRequest.Builder(context)
                    .data(url)
                    .target(icon)

                request.placeholder(com.belderex.R.drawable.ic_pushgroup)
                request.error(com.belderex.R.drawable.ic_pushgroup)

                imageLoader.enqueue(request.build())
            }
        }

        // The card itself and the matches button send identical arguments; only the table button
        // sets the last flag to true.
        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
               listener.onCupGroupClicked(groupNumber, -1, groupTitle, false, false)
            }
        })
        matchesButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener.onCupGroupClicked(groupNumber, -1, groupTitle, false, false)
            }
        })
        tableButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener.onCupGroupClicked(groupNumber, -1, groupTitle, false, true)
            }
        })
    }

    // 0 = first column, 1 = last column, 2 = any column in between
    override val gridIndex get() = if ((boundIndex % columns) == 0) 0 else if ((boundIndex % columns) == columns -1) 1 else 2

    override val columnCount get() = columns
}

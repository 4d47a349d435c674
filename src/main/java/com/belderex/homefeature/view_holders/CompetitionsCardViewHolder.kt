/*
 * Renders a titled card whose body is either its own competition list or a favourites RecyclerView
 * moved in from elsewhere. bind and attachFavoritesList show one of two views and hide the other,
 * so whichever of them ran last decides what the card displays.
 */
package com.belderex.homefeature.view_holders

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belderex.core.util.ui.detachFromParent
import com.belderex.homefeature.R
import com.belderex.homefeature.adapters.CompetitionGroupAdapter
import com.belderex.homefeature.listener.OnCompetitionClickListener
import com.belderex.models.coredata.Competition

class CompetitionsCardViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private var adapter: CompetitionGroupAdapter? = null

    private val groupTitle: TextView = itemView.findViewById(R.id.all_competitions_card_title)
    private val recyclerView: RecyclerView = itemView.findViewById(R.id.all_competitions_card_list)
    private val listContainer: FrameLayout = itemView.findViewById<FrameLayout>(R.id.list_container)

    fun bind(competitions: List<Competition>, title: String, flagCode: String, listener: OnCompetitionClickListener, favorites: List<Int>) {
        // Title and flag code are joined with three spaces as plain text.
        groupTitle.text = "$title   $flagCode"
        recyclerView.visibility = View.VISIBLE
        listContainer.visibility = View.GONE
        // Each bind builds a new layout manager, animator and adapter, so nothing from a
        // previously bound group carries over to the recycled holder.
        recyclerView.setHasFixedSize(false)
        recyclerView.layoutManager = LinearLayoutManager(itemView.context)
        val animator = DefaultItemAnimator().apply {
            // With change animations off, an updated row such as a favourite toggle redraws in
            // place without a crossfade.
            supportsChangeAnimations = false
        }
        recyclerView.itemAnimator = animator

        val list = CompetitionGroupAdapter.createList(competitions)
        adapter = CompetitionGroupAdapter(list, listener, CompetitionGroupAdapter.Companion.CompetitionGroupState.DEFAULT)
        // Favourites are handed over before the adapter is attached, so the first layout already
        // shows the correct icons.
        adapter?.setCurrentFavorites(favorites)
        recyclerView.adapter = adapter
    }

    fun attachFavoritesList(favoritesRecyclerView: RecyclerView, title: String) {
        groupTitle.text = title
        recyclerView.visibility = View.GONE
        listContainer.visibility = View.VISIBLE

        // A view can have only one parent, and addView throws if the list is still attached
        // somewhere; both the old contents and the old parent link are cleared first.
        listContainer.removeAllViews()
        favoritesRecyclerView.detachFromParent()

        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
        // Converts 7 dp to pixels and truncates; for example, a density of 2.75 gives 19.25, which
        // becomes 19 px.
        params.bottomMargin = (7 * itemView.resources.displayMetrics.density).toInt()
        favoritesRecyclerView.layoutParams = params

        listContainer.addView(favoritesRecyclerView)
    }
}

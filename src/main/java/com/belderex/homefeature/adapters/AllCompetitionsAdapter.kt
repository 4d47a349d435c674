/*
 * Shows all leagues as a list of headers and competition cards built from an AllLeaguesWrapper by
 * createList. The favourites card hosts one nested RecyclerView with a CompetitionGroupAdapter.
 * These are created on that card's first bind and reused afterwards, with drag reordering through
 * an ItemTouchHelper. The header's edit button flips edit mode, which moves the nested adapter
 * between EDIT and FAVORITE. setCurrentFavorites stores favourite ids that every other card
 * receives, and refreshes only cards whose competitions gained or lost favourite status.
 */
package com.belderex.homefeature.adapters

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.ImageRequest
import com.belderex.Constants
import com.belderex.R
import com.belderex.core.CyreZaItemAdapter
import com.belderex.core.CyreZaSimpleAdapter
import com.belderex.core.util.AllCompetitionsItemTouchHelperCallback
import com.belderex.core.util.HomeItemTouchHelperAdapter
import com.belderex.core.util.ui.inflate
import com.belderex.homefeature.adapters.CompetitionGroupAdapter.Companion.CompetitionGroupState
import com.belderex.homefeature.fragments.home.AllLeaguesWrapper
import com.belderex.homefeature.listener.OnCompetitionClickListener
import com.belderex.homefeature.view_holders.AllLeaguesHeaderViewHolder
import com.belderex.homefeature.view_holders.CompetitionsCardViewHolder
import com.belderex.models.coredata.Competition
import com.belderex.view_holders.EmptyViewHolder

class AllCompetitionsAdapter(
    val listener: OnCompetitionClickListener,
    private var inEditMode: Boolean = false
) : CyreZaSimpleAdapter<CyreZaItemAdapter.RecyclerViewItem, RecyclerView.ViewHolder>(), OnEditButtonListener {

    companion object {
        /**
         * These values match the itemViewType of the item classes below and pick the holder in
         * onCreateViewHolder.
         */
        const val HEADER = 0
        const val LIST = 1

        /**
         * For example, 2 favourites and 3 league groups give 6 items: favourites header,
         * favourites card, competitions header and 3 league cards.
         */
        fun createList(allLeaguesWrapper: AllLeaguesWrapper, context: Context): List<CyreZaItemAdapter.RecyclerViewItem> {
            return mutableListOf<CyreZaItemAdapter.RecyclerViewItem>().also { list ->
                if (allLeaguesWrapper.favorites.isNotEmpty()) {
                    // Only the favourites header gets canEdit true.
                    list.add(AllLeaguesHeader(
                        context.getString(R.string.all_leagues_favorites_headline),
                        true
                    ))
                    list.add(AllLeaguesList(allLeaguesWrapper.favorites,
                        context.getString(R.string.all_leagues_favorites_title),
                        "",
                        true
                    ))
                }
                if (allLeaguesWrapper.allLeagues.isNotEmpty()) {
                    list.add(AllLeaguesHeader(
                        context.getString(R.string.all_leagues_competitions_headline),
                        false
                    ))
                    allLeaguesWrapper.allLeagues.forEach {
                        list.add(AllLeaguesList(it.competitions, it.name, it.flagCode, false))
                    }
                }
            }
        }
    }

    private var favoritesRecyclerView: RecyclerView? = null
    private var favoritesAdapter: CompetitionGroupAdapter? = null
    /**
     * Holds ids of favourite competitions. It is handed as the same list object to each league
     * card's bind and is changed in place, never reassigned.
     */
    private val favorites = mutableListOf<Int>()
    private var touchHelper: ItemTouchHelper? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            HEADER -> AllLeaguesHeaderViewHolder(parent.inflate(com.belderex.homefeature.R.layout.all_competitions_header))
            // Unknown view types fall back to an empty card.
            LIST -> CompetitionsCardViewHolder(parent.inflate(com.belderex.homefeature.R.layout.all_competitions_card))
            else -> EmptyViewHolder(parent.inflate(R.layout.empty_card))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = items[position]) {
            is AllLeaguesHeader -> {
                (holder as AllLeaguesHeaderViewHolder).bind(
                    item.title,
                    item.canEdit,
                    this,
                    inEditMode,
                )
            }
            is AllLeaguesList -> {
                (holder as CompetitionsCardViewHolder).apply {
                    if (item.isFavorites) {
                        // Built only once. Later binds reuse it and ignore item.competitions, so
                        // new favourites must arrive through updateFavorites.
                        if (favoritesRecyclerView == null) {
                            createFavoritesRecyclerView(this, item)
                        }
                        favoritesAdapter?.let { it.notifyItemRangeChanged(0, it.itemCount) }
                        // The one shared view is attached to whichever holder binds the favourites
                        // item. The branch above guarantees it is non-null.
                        attachFavoritesList(favoritesRecyclerView!!, item.title)
                    } else {
                        bind(item.competitions, item.title, item.flagCode, listener, favorites)
                    }
                }
            }
        }
    }

    private fun createFavoritesRecyclerView(holder: CompetitionsCardViewHolder, item: AllLeaguesList) {
        // The label lets the inner apply block reach this RecyclerView rather than the adapter.
        favoritesRecyclerView = RecyclerView(holder.itemView.context).apply recyclerView@{
            setHasFixedSize(false)
            layoutManager = LinearLayoutManager(holder.itemView.context)
            itemAnimator = DefaultItemAnimator().apply {
                // Turning off change animations stops notifyItemChanged calls from cross-fading
                // rows.
                supportsChangeAnimations = false
            }

            val favories = CompetitionGroupAdapter.createList(item.competitions)
            // Edit mode is read once here; later switches go through editButtonClicked.
            val state = if (inEditMode) CompetitionGroupState.EDIT else CompetitionGroupState.FAVORITE
            favoritesAdapter = CompetitionGroupAdapter(favories, listener, state).apply {
                // Inside this apply block, adapter refers to the outer RecyclerView's property.
                adapter = this

                // Throws ClassCastException unless CompetitionGroupAdapter implements
                // HomeItemTouchHelperAdapter.
                val adapter = this as HomeItemTouchHelperAdapter
                val callback = AllCompetitionsItemTouchHelperCallback(adapter)
                touchHelper = ItemTouchHelper(callback).also { it.attachToRecyclerView(this@recyclerView) }
                // Rows ask for a drag through this hook, which forwards to the shared touchHelper.
                customizer = (object : OnCompetitionReordered {
                    override fun startDrag(viewHolder: RecyclerView.ViewHolder) {
                        touchHelper?.startDrag(viewHolder)
                    }
                })
            }
        }
    }

    fun updateFavorites(favorites: List<Competition>) {
        // Does nothing until the favourites card has been bound once, since favoritesAdapter is
        // null before then.
        favoritesAdapter?.setData(CompetitionGroupAdapter.createList(favorites), false)
    }

    fun setCurrentFavorites(currentFavorites: List<Int>) {
        // A copy is taken first because the clear below empties the same list.
        val old = this.favorites.toMutableList()

        this.favorites.clear()
        this.favorites.addAll(currentFavorites)

        if (old.isNotEmpty()) {
            // This is the set of ids whose status changed. Old [1,2,3] and new [2,3,4] give
            // [2,3,4,1,2,3] minus {2,3}, i.e. [4,1]. Each card containing 4 or 1 is notified, once
            // per matching id.
            val leagues = (currentFavorites + old) - currentFavorites.intersect(old)
            leagues.forEach { league ->
                items.forEachIndexed { index, item ->
                    if (item is AllLeaguesList) {
                        if (item.competitions.map { it.id }.contains(league)) {
                            notifyItemChanged(index)
                        }
                    }
                }
            }
        } else {
            // On the first call there is nothing to compare against, so every item is refreshed.
            notifyItemRangeChanged(0, itemCount)
        }
    }

    override fun getItemViewType(position: Int) = items[position].itemViewType

    override fun editButtonClicked(): Boolean {
        // If the favourites card is not built yet, only this flag changes, and
        // createFavoritesRecyclerView reads it later.
        inEditMode = !inEditMode

        val state = if (inEditMode) CompetitionGroupState.EDIT else CompetitionGroupState.FAVORITE
        favoritesAdapter?.setListState(state)

        // The new mode is returned to the caller.
        return inEditMode
    }

    class AllLeaguesHeader(val title: String, val canEdit: Boolean = false) :
        CyreZaItemAdapter.RecyclerViewItem() {

        override val itemViewType: Int
            get() = HEADER
    }

    class AllLeaguesList(
        val competitions: List<Competition>,
        val title: String,
        val flagCode: String,
        val isFavorites: Boolean
    ) : CyreZaItemAdapter.RecyclerViewItem() {

        override val itemViewType: Int
            get() = LIST

        override fun preloadImages(context: Context) {
            competitions.forEach {
                // The resource string is read for each competition and passed into the icon URL.
                val needsInvertedImage = context.resources.getString(R.string.needs_inverted_images)
                val url = Constants.getCompetitionIconUrl(it.id, 64, needsInvertedImage)
                // Queues a 64-size icon fetch through Coil's shared loader for each competition,
                // ahead of binding.
                val request = ImageRequest.Builder(context)
                    .data(url)
                    .build()
                Coil.imageLoader(context).enqueue(request)
            }
        }
    }

    interface Section {
        val type: Int
    }
}

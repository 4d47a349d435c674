/*
 * Builds and hosts the tab pages for one competition, taking the competition, round, group and tab
 * settings from the fragment arguments. onCreate fetches the Competition from DataManager and
 * fills tabFragments with tab descriptors. On tablets that is one SplitFragment pairing Matches
 * with Tables, or Rounds with Matches for final rounds; on phones it is two separate tabs.
 * onCreateView passes that list to a TabAdapter that backs the ViewPager, so onCreate must run
 * first. The private getters find child fragments by tab id, reaching into the split's left or
 * right pane on tablets, so that page changes, toolbar refreshes, the public show/load methods and
 * onResume/onPause forwarding work the same in both layouts.
 */
package com.belderex.modules.competiton

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.belderex.BaseApplication
import com.belderex.BaseFragment
import com.belderex.Config
import com.belderex.MainActivity
import com.belderex.data.Competition
import com.belderex.modules.competiton.groups.GroupFragment
import com.belderex.modules.competiton.matches.MatchesFragment
import com.belderex.modules.competiton.rounds.RoundsFragment
import com.belderex.modules.competiton.scorers.ScorersFragment
import com.belderex.modules.competiton.tables.TablesFragment
import com.belderex.utils.Utils
import com.belderex.utils.manager.DataManager

import de.infonline.lib.IOLViewEvent

import eu.cyreza.cyreza_wm.R

/**
 * Fragment that holds the several tabs of a competition.
 *
 * On tablets a single split tab is shown, otherwise Matches and Table tabs,
 * or Rounds and Matches tabs for the final rounds.
 */
class TabFragment : BaseFragment() {
    /**
     * Kept so onResume can put the title back on the activity after returning to this fragment.
     */
    var title = ""
    private var competition: Competition? = null
    private var tabLayout: TabLayout? = null
    private var tabAdapter: TabAdapter? = null
    /**
     * Page index read from the arguments and applied in onStart through setTab.
     */
    private var tabToShow: Int = 0
    private var viewPager: ViewPager? = null
    /**
     * Cleared and refilled in onCreate; the order in which tabs are added becomes their page
     * positions in the ViewPager.
     */
    private val tabFragments = ArrayList<TabAdapter.Tab>()
    /**
     * These -1 defaults are overwritten in onCreate by Bundle.getInt, which yields 0 when a key is
     * absent.
     */
    private var roundNr: Int = -1
    private var groupId: Int = -1
    /**
     * Stored by updateRoundName; it is not read anywhere in this class.
     */
    private var roundName: String = ""
    /**
     * Chooses the tab set in onCreate and which split pane holds the matches list in the getters
     * below.
     */
    private var forFinalRounds: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The arguments!! calls throw if the fragment was created without arguments.
        val compId = arguments!!.getInt("competitionId")
        roundNr = arguments!!.getInt("roundId")
        groupId = arguments!!.getInt("groupId")
        this.tabToShow = arguments!!.getInt("tabToShow")
        forFinalRounds = arguments!!.getBoolean("forFinalRounds")

        // Get the competition
        this.competition = DataManager.getInstance().getCompetition(compId)

        // Set the toolbar title if it exists
        arguments!!.getString("title")?.let {
            // Runs this early so that onResume can reapply the title later.
            updateTitle(it)
        }

        // Initalize the fragments that will be used to populate the TabAdapter

        tabFragments.clear()

        // If the current device is a tablet, create the splitview fragment
        if (resources.getBoolean(R.bool.isTablet)) {

            // A single bundle carries both panes' class names and extras, which SplitFragment
            // reads to build its left and right children.
            val leftRightBundle = Bundle()

            if (!forFinalRounds) {
                leftRightBundle.putString("leftClassName", MatchesFragment::class.java.name)
                // tabFragments is still empty here, so both panes get the arguments for index 0.
                leftRightBundle.putBundle("leftExtras", getArgForFragmentIndex(tabFragments.size))
                leftRightBundle.putString("rightClassName", TablesFragment::class.java.name)
                leftRightBundle.putBundle("rightExtras", getArgForFragmentIndex(tabFragments.size))

                tabFragments.add(TabAdapter.Tab("split", SplitFragment::class.java.name,
                        resources.getString(R.string.competition_tab_matches_and_table),
                        leftRightBundle, 1.0f))
            } else {
                leftRightBundle.putString("leftClassName", RoundsFragment::class.java.name)
                leftRightBundle.putBundle("leftExtras", getArgForFragmentIndex(tabFragments.size))
                leftRightBundle.putString("rightClassName", MatchesFragment::class.java.name)
                leftRightBundle.putBundle("rightExtras", getArgForFragmentIndex(tabFragments.size))

                tabFragments.add(TabAdapter.Tab("split", SplitFragment::class.java.name,
                        resources.getString(R.string.competition_tab_matches),
                        leftRightBundle, 1.0f))
            }

        } else {
            // On phones each page is its own tab; its arguments are computed while
            // tabFragments.size is 0 and then 1.
            if (forFinalRounds) {
                // Final rounds
                tabFragments.add(TabAdapter.Tab("rounds", RoundsFragment::class.java.name,
                        resources.getString(R.string.knockout_stage_header), getArgForFragmentIndex(tabFragments.size)))

                tabFragments.add(TabAdapter.Tab("matches", MatchesFragment::class.java.name,
                        resources.getString(R.string.competition_tab_matches), getArgForFragmentIndex(tabFragments.size)))
            } else {
                // Add the normal tabs
                tabFragments.add(TabAdapter.Tab("matches", MatchesFragment::class.java.name,
                        resources.getString(R.string.competition_tab_matches), getArgForFragmentIndex(tabFragments.size)))

                tabFragments.add(TabAdapter.Tab("tables", TablesFragment::class.java.name,
                        resources.getString(R.string.table_header_default), getArgForFragmentIndex(tabFragments.size)))
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.tab_layout, null)
        tabLayout = rootView.findViewById(R.id.tabs)
        viewPager = rootView.findViewById(R.id.viewpager)

        // Setup the viewpager
        tabAdapter = TabAdapter(childFragmentManager, context!!, tabFragments)

        viewPager?.adapter = tabAdapter
        // At most two tabs are built, so a limit of 4 keeps every page alive and lets the by-id
        // lookups find pages that are not currently shown.
        viewPager?.offscreenPageLimit = 4
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // View elevation exists only from Lollipop on.
            tabLayout?.elevation = Utils.dpToPx(4)
        }

        // Let the tabs scroll on tablets and on devices before Lollipop
        if (resources.getBoolean(R.bool.isTablet) || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            tabLayout?.tabMode = TabLayout.MODE_SCROLLABLE
        }

        // Starts on the first page; onStart then moves to tabToShow.
        viewPager?.currentItem = 0
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Called when the pager settles on a different page, including the jump made by setTab
            // in onStart when tabToShow is not 0.
            override fun onPageSelected(position: Int) {
                // Get the current fragment
                // Refresh it depending on its type
                val fragment = tabAdapter?.getFragment(position)

                when (fragment) {
                    is MatchesFragment -> {
                        fragment.initToolbar()
                        fragment.loadInitialData()
                        BaseApplication.trackPageView(IOLViewEvent.IOLViewEventType.Appeared, Config.AGOF_CATEGORY_SPORT, "Competition matches view appeared.")
                    }
                    is TablesFragment -> {
                        fragment.loadInitialData()
                        BaseApplication.trackPageView(IOLViewEvent.IOLViewEventType.Appeared, Config.AGOF_CATEGORY_SPORT, "Competition table view appeared.")
                    }
                    is SplitFragment -> {
                        // A split page holds two lists, so both are reloaded; on final rounds
                        // getTablesFragment returns null and the ?. skips it.
                        val matchesFragment = getMatchesFragment()
                        matchesFragment?.loadInitialData()
                        val tablesFragment = getTablesFragment()
                        tablesFragment?.loadInitialData()
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        return rootView
    }

    /**
     * Both branches fill an identical bundle, so the result does not depend on index. groupId and
     * roundId come from the arguments, not from the fields, and competition!! must be set.
     */
    private fun getArgForFragmentIndex(index: Int): Bundle {
        val args: Bundle
        if (index == getStartFragmentIndex()) {
            args = Bundle()
            args.putInt("competitionId", competition!!.id)
            args.putInt("groupId", arguments!!.getInt("groupId"))
            args.putInt("roundId", arguments!!.getInt("roundId"))
            args.putBoolean("shouldLoadInitialData", true)
        } else {
            args = Bundle()
            args.putInt("competitionId", competition!!.id)
            args.putInt("groupId", arguments!!.getInt("groupId"))
            args.putInt("roundId", arguments!!.getInt("roundId"))
            args.putBoolean("shouldLoadInitialData", true)
        }
        return args
    }

    /*
    Returns the index of the fragment that should be loaded on start
    If the competition has a group id maybe an other state needs to be loaded
     */
    private fun getStartFragmentIndex(): Int {
        // Example: phone, groupId 5, showTable true and no scorers gives 2. A groupId of 0 always
        // gives 0.
        var tabIndexToShowOnStart = 0
        val groupId = arguments!!.getInt("groupId")

        if (groupId != 0) {
            val showTableOnStart = arguments!!.getBoolean("showTable")
            val showScorersOnStart = arguments!!.getBoolean("showScorers")

            if (resources.getBoolean(R.bool.isTablet)) {
                when {

                    // If competition has scorers and show scorers is true
                    competition!!.isHasScorers && showScorersOnStart -> {
                        // When this runs from onCreate, viewPager is still null and this block is
                        // skipped. With a view present, ViewPager clamps an index equal to count
                        // to the last page.
                        viewPager?.let {
                            it.currentItem = viewPager!!.adapter!!.count
                        }
                        tabIndexToShowOnStart = 1
                    }

                    // If competition has a table
                    competition!!.isHasTable -> tabIndexToShowOnStart = 1
                }
            } else {
                when {

                    // If competition has scorers and show scorers is true
                    competition!!.isHasScorers && showScorersOnStart -> {
                        viewPager?.let {
                            it.currentItem = viewPager!!.adapter!!.count
                        }
                        tabIndexToShowOnStart = 1
                    }

                    // If show table is true
                    showTableOnStart -> tabIndexToShowOnStart = 2

                    // Group was clicked
                    else -> tabIndexToShowOnStart = 1

                }
            }
        }

        return tabIndexToShowOnStart
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Fills the TabLayout from the adapter's page titles and keeps the tabs and pages in step.
        tabLayout?.setupWithViewPager(viewPager)
    }

    override fun onStart() {
        super.onStart()

        // The hard cast means the host activity must be a MainActivity.
        setTab(tabToShow)
        (activity as MainActivity).removeToolbarShadow()
    }

    /**
     * On phones this looks up the "matches" tab. On tablets it takes the split's left pane, or the
     * right pane for final rounds, matching how onCreate placed MatchesFragment.
     */
    private fun getMatchesFragment(): MatchesFragment? =
        if (!resources.getBoolean(R.bool.isTablet)) {
            tabAdapter?.getFragmentById("matches") as? MatchesFragment
        } else {
            val splitFrag = (tabAdapter?.getFragmentById("split")) as? SplitFragment
            (if (!forFinalRounds) {
                splitFrag?.left
            } else {
                splitFrag?.right
            }) as? MatchesFragment
        }

    /**
     * There is no table pane or tab for final rounds, so those cases end in null.
     */
    private fun getTablesFragment(): TablesFragment? =
            if (!resources.getBoolean(R.bool.isTablet)) {
                tabAdapter?.getFragmentById("tables") as? TablesFragment
            } else {
                val splitFrag = (tabAdapter?.getFragmentById("split")) as? SplitFragment
                (if (!forFinalRounds) {
                    splitFrag?.right
                } else {
                    null
                }) as? TablesFragment
            }

    /**
     * onCreate adds no tab with id "scorers", so this lookup depends on what the adapter holds
     * under that id.
     */
    private fun getScorersFragment(): ScorersFragment? =
        tabAdapter?.getFragmentById("scorers") as? ScorersFragment

    private fun getRoundsFragment(): RoundsFragment? {
        // The branch depends on whether the competition has a table, not on forFinalRounds;
        // otherwise the lookup uses the "rounds" tab id.
        if (resources.getBoolean(R.bool.isTablet) && !competition!!.isHasTable) {
            val splitFrag = (tabAdapter?.getFragmentById("split")) as? SplitFragment
            return splitFrag?.left as? RoundsFragment
        }
        return tabAdapter?.getFragmentById("rounds") as? RoundsFragment
    }

    private fun getGroupFragment(): GroupFragment? {
        if (resources.getBoolean(R.bool.isTablet) && !competition!!.isHasTable) {
            val splitFrag = (tabAdapter?.getFragmentById("split")) as? SplitFragment
            return splitFrag?.left as? GroupFragment
        }
        return tabAdapter?.getFragmentById("groups") as? GroupFragment
    }

    /**
     * The !! throws when no matches fragment is found. On tablets the list is visible in the
     * split, so the round is applied at once.
     */
    fun showMatchesForRound(round: Int) {
        val matchesFragment = getMatchesFragment()
        // Scroll to matches tab and show the delivered round
        // Delay setting the round until the page change has finished
        if (resources.getBoolean(R.bool.isTablet)) {
            matchesFragment!!.setRound(round)
            matchesFragment.loadData(true, true, true)
        } else {
            // The phone path moves to page 1 with animation and clears the old list. After 200 ms
            // it sets the round and reloads, so the load happens once the scroll is under way.
            viewPager?.setCurrentItem(1, true)
            matchesFragment!!.clearData()
            Handler().postDelayed({
                matchesFragment.setRound(round)
                matchesFragment.loadData(true, true, true)
            }, 200)
        }
    }

    /**
     * Same flow as showMatchesForRound, filtering by group instead of round.
     */
    fun showMatchesForGroup(group: Int) {
        val matchesFragment = getMatchesFragment()
        if (resources.getBoolean(R.bool.isTablet)) {
            matchesFragment!!.setGroup(group)
            matchesFragment.loadData(true, true, true)
        } else {
            viewPager?.setCurrentItem(1, true)
            matchesFragment!!.clearData()
            Handler().postDelayed({
                matchesFragment.setGroup(group)
                matchesFragment.loadData(true, true, true)
            }, 200)
        }
    }

    fun loadDataForMatchesAndTable() {
        // A matches fragment is required here, while the table is reloaded only if one exists.
        val matchesFragment = getMatchesFragment()!!
        matchesFragment.loadData(true, true, true)
        val tablesFragment = getTablesFragment()
        tablesFragment?.loadData(true, true, true)
    }

    private fun setTab(pos: Int) {
        viewPager?.currentItem = pos
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Only logs visibility changes; it changes no state.
        if (isVisibleToUser) {
            Log.d("TAB FRAGMENT UI VISIBLE", "TAB FRAGMENT UI VISIBLE")
        } else {
            Log.d("TAB FRAGMENT NOTVISIBLE", "TAB FRAGMENT NOT UI VISIBLE")
        }
    }

    /**
     * Forwards resume to each child the lookups find, skipping absent ones, then puts this
     * fragment's title back on the activity.
     */
    override fun onResume() {
        super.onResume()
        getRoundsFragment()?.onResume()
        getMatchesFragment()?.onResume()
        getTablesFragment()?.onResume()
        getScorersFragment()?.onResume()
        getGroupFragment()?.onResume()
        (activity as? MainActivity)?.title = title
    }

    override fun onPause() {
        // Children are paused before this fragment's own onPause.
        getRoundsFragment()?.onPause()
        getMatchesFragment()?.onPause()
        getTablesFragment()?.onPause()
        getScorersFragment()?.onPause()
        getGroupFragment()?.onPause()
        super.onPause()
    }

    override fun initToolbar() {
        super.initToolbar()

        // Any failure here, such as a host that is not a MainActivity, is printed and swallowed,
        // so the toolbar simply lacks the refresh menu.
        try {
            (activity as MainActivity).inflateToolbarMenu(R.menu.toolbar_menu_refresh, onToolbarItemClickListener)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun rightToolbarItemAction(item:Int) {
        // Refreshes whichever page is current; viewPager!! requires the view to exist. A split
        // page goes through loadDataForMatchesAndTable so that both panes reload.
        val fragment = (tabAdapter?.getFragment(viewPager!!.currentItem))
        when(fragment) {
            is MatchesFragment -> fragment.onToolbarRefresh()
            is TablesFragment -> fragment.onToolbarRefresh()
            is ScorersFragment -> fragment.onToolbarRefresh()
            is SplitFragment -> {
                loadDataForMatchesAndTable()
            }
        }
    }

    fun updateTitle(newTitle: String) {
        // Kept in the field even when no activity is attached, so onResume can apply it later.
        title = newTitle
        (activity as? MainActivity)?.title = title
    }

    /**
     * Only the tables fragment is told about the new group; the matches list is left as it is.
     */
    fun setGroupNr(groupNr: Int) {
        groupId = groupNr
        getTablesFragment()?.notifyGroupChanged(groupNr)
    }

    fun getGroupNr() = groupId

    /**
     * The title is changed only when updateTitle is true; the name is stored either way.
     */
    fun updateRoundName(roundName: String, updateTitle: Boolean) {
        this.roundName = roundName

        if (updateTitle) {
            updateTitle(roundName)
        }
    }
}

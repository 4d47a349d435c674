/*
 * Shows one match as up to three swipeable tabs (details, lineup, stats) in a ViewPager with a
 * TabLayout strip. onCreate reads the match ids and tab flags from the fragment arguments and
 * builds the ordered tab list. onCreateView then hands that list to a TabAdapter. Later callbacks
 * reach the live child fragments through that adapter: a page change sets up the child's toolbar,
 * loads its data and logs a page view. Resume, pause and toolbar refresh are passed on to the
 * children.
 */
package com.belderex.modules.competiton

import android.os.Build
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.belderex.BaseApplication
import com.belderex.BaseDataFragment
import com.belderex.Config
import com.belderex.MainActivity
import com.belderex.modules.competiton.details.DetailsFragment
import com.belderex.modules.competiton.details.LineupFragment
import com.belderex.modules.competiton.details.StatsFragment
import com.belderex.utils.Utils

import de.infonline.lib.IOLViewEvent

import eu.cyreza.cyreza_wm.R

import java.util.ArrayList

class TabDetailsFragment : BaseDataFragment() {
    private var competitionId: Int = 0
    private var matchId: Int = 0
    private var tabLayout: TabLayout? = null
    private var viewPager: ViewPager? = null
    private var hasStats = false
    private var hasLineup = false
    private var tabToShow: Int = 0

    /**
     * Tab order is fixed: details is always index 0, then lineup if hasLineup, then stats if
     * hasStats. With hasLineup false and hasStats true, stats sits at index 1.
     */
    private val tabFragments = ArrayList<TabAdapter.Tab>()
    private var tabAdapter: TabAdapter? = null

    private val currentFragmentName: String
        get() = tabFragments[viewPager!!.currentItem].javaClass.name ?: ""
    var title = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Argument keys must match what the caller put in the bundle; a missing key reads as 0 or
        // false, so that tab is left out.
        competitionId = arguments!!.getInt("competitionId")
        matchId = arguments!!.getInt("matchId")
        hasStats = arguments!!.getBoolean("hasStats")
        hasLineup = arguments!!.getBoolean("hasLineup")
        // tabToShow is an index into tabFragments, so its meaning shifts with the hasLineup and
        // hasStats flags.
        tabToShow = arguments!!.getInt("tabToShow")

        /* Add fragments to the list */
        tabFragments.clear()
        // Because apply returns its receiver, the details tab is handed this fragment's own
        // arguments bundle, now changed to carry shouldLoadInitialData.
        tabFragments.add(TabAdapter.Tab("details", DetailsFragment::class.java.name, resources.getString(R.string.details_header), arguments!!.apply {
            putBoolean("shouldLoadInitialData", true)
        }))
        if (hasLineup) {
            tabFragments.add(TabAdapter.Tab("lineup", LineupFragment::class.java.name, resources.getString(R.string.lineup_header), Bundle().apply {
                putInt("competitionId", competitionId)
                putInt("matchId", matchId)
                putBoolean("shouldLoadInitialData", true)
            }))
        }
        if (hasStats) {
            tabFragments.add(TabAdapter.Tab("stats", StatsFragment::class.java.name, resources.getString(R.string.stats_header), Bundle().apply {
                putInt("competitionId", competitionId)
                putInt("matchId", matchId)
                putBoolean("shouldLoadInitialData", true)
            }))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.tab_layout, null)

        tabLayout = rootView.findViewById(R.id.tabs)
        viewPager = rootView.findViewById(R.id.viewpager)

        tabAdapter = TabAdapter(childFragmentManager, context!!, tabFragments)
        viewPager?.adapter = tabAdapter
        // A limit of 4 exceeds the three possible tabs, so every tab fragment stays alive once
        // created. This lets the getters below find them.
        viewPager?.offscreenPageLimit = 4

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tabLayout?.elevation = Utils.dpToPx(4).toFloat()
        }

        // Scrollable tabs are used on tablets and before Lollipop; otherwise the TabLayout keeps
        // its default mode.
        if (resources.getBoolean(R.bool.isTablet) || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            tabLayout?.tabMode = TabLayout.MODE_SCROLLABLE
        }

        // The initial page is set before the listener is attached, so this first selection does
        // not trigger onPageSelected.
        viewPager?.currentItem = tabToShow
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            // Each tab type gets the same three steps: toolbar, data load, then a page-view event
            // with its own label. A tab of any other type is ignored.
            override fun onPageSelected(position: Int) {
                val fragment = tabAdapter?.getFragment(position);
                if (fragment is DetailsFragment) {
                    fragment.initToolbar()
                    fragment.loadInitialData()
                    BaseApplication.trackPageView(IOLViewEvent.IOLViewEventType.Appeared, Config.AGOF_CATEGORY_SPORT, "Match detail view appeared.")
                } else if (fragment is LineupFragment) {
                    fragment.initToolbar()
                    fragment.loadInitialData()
                    BaseApplication.trackPageView(IOLViewEvent.IOLViewEventType.Appeared, Config.AGOF_CATEGORY_SPORT, "Match lineup view appeared.")
                } else if (fragment is StatsFragment) {
                    fragment.initToolbar()
                    fragment.loadInitialData()
                    BaseApplication.trackPageView(IOLViewEvent.IOLViewEventType.Appeared, Config.AGOF_CATEGORY_SPORT, "Match stats view appeared.")
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The tab strip is built from the pager's adapter, which is only set in onCreateView.
        tabLayout?.setupWithViewPager(viewPager)
    }

    override fun onStart() {
        super.onStart()
        // Selects tabToShow again each time the fragment becomes visible.
        setTab(tabToShow)
        (activity as MainActivity).removeToolbarShadow()
    }

    override fun onStop() {
        super.onStop()
    }

    private val detailsFragment: DetailsFragment?
        get() {
            // The safe cast returns null if the tab was not added, its fragment is not created
            // yet, or the type does not match. The null-safe calls in onResume and onPause then do
            // nothing.
            val fragment = tabAdapter?.getFragmentById("details")
            return (fragment as? DetailsFragment)
        }

    private val statsFragment: StatsFragment?
        get() {
            val fragment = tabAdapter?.getFragmentById("stats")
            return (fragment as? StatsFragment)
        }

    private val lineupFragment: LineupFragment?
        get() {
            val fragment = tabAdapter?.getFragmentById("lineup")
            return (fragment as? LineupFragment)
        }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            Log.d("TAB FRAGMENT UI VISIBLE", "TAB FRAGMENT UI VISIBLE")
        } else {
            Log.d("TAB FRAGMENT NOTVISIBLE", "TAB FRAGMENT NOT UI VISIBLE")
        }
    }

    override fun onResume() {
        super.onResume()

        // Resume is passed on to the children by hand, each only if it exists.
        detailsFragment?.onResume()
        statsFragment?.onResume()
        lineupFragment?.onResume()

        initToolbar()
        (activity as? MainActivity)?.setTitle(resources.getString(R.string.details_header))
    }

    override fun onPause() {
        // Children are paused before this fragment's own super.onPause, the reverse of the order
        // in onResume.
        detailsFragment?.onPause()
        statsFragment?.onPause()
        lineupFragment?.onPause()

        super.onPause()
    }

    override fun initToolbar() {
        super.initToolbar()

        // If the activity is not a MainActivity, the cast throws and the exception is only
        // printed, so no refresh menu appears.
        try {
            (activity as MainActivity)
                    .inflateToolbarMenu(R.menu.toolbar_menu_refresh, onToolbarItemClickListener)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun isLowLevelFragment(): Boolean {
        return true
    }

    override fun rightToolbarItemAction(item: Int) {
        // Whichever toolbar item was pressed, the refresh goes only to the fragment on the tab
        // currently shown.
        val fragment = tabAdapter?.getFragment(viewPager!!.currentItem);

        if (fragment is DetailsFragment) {
            fragment.onToolbarRefresh()
        } else if (fragment is StatsFragment) {
            fragment.onToolbarRefresh()
        } else if (fragment is LineupFragment) {
            fragment.onToolbarRefresh()
        }
    }

    private fun setTab(pos: Int) {
        viewPager?.currentItem = pos
    }
}

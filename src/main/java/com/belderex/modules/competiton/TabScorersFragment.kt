/*
 * Shows a competition's current and historic scorers as two ScorersFragment pages in a tabbed
 * ViewPager. onCreate builds the tab list with a separate argument Bundle for each page, and
 * onCreateView passes that list to a TabAdapter on the child fragment manager. On each page
 * change, the selected child's toolbar and data are set up and a page view is recorded. Resume and
 * pause are passed on by hand to the children, which are found by tab id, and the refresh toolbar
 * action goes to the visible page.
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
import com.belderex.BaseFragment
import com.belderex.Config
import com.belderex.MainActivity
import com.belderex.data.Competition
import com.belderex.modules.competiton.scorers.ScorersFragment
import com.belderex.utils.Utils
import com.belderex.utils.manager.DataManager

import de.infonline.lib.IOLViewEvent

import eu.cyreza.cyreza_wm.R

class TabScorersFragment : BaseFragment() {

    // Tabs
    private var tabLayout: TabLayout? = null
    private var viewPager: ViewPager? = null
    private var tabAdapter: TabAdapter? = null

    private var competition: Competition? = null

    private var tabToShow = 0

    var title = ""

    private val tabFragments = ArrayList<TabAdapter.Tab>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The "!!" throws if the fragment was created without arguments; a missing key gives 0, so
        // tabToShow then falls back to the first tab.
        val competitionId = arguments!!.getInt("competitionId")
        tabToShow = arguments!!.getInt("tabToShow")

        competition = DataManager.getInstance().getCompetition(competitionId)

        title = resources.getString(R.string.menu_item_scorers)
        updateTitle(title)

        // The list is cleared so that running onCreate again does not add each tab twice.
        tabFragments.clear()

        // Current scorers tab
        val scorersFragmentCanonicalName = ScorersFragment::class.java.name
        var bundle = Bundle()
        bundle.putBoolean("isForHistoricScorers", false)
        bundle.putBoolean("shouldLoadInitialData", true)
        // The ids "scorers" and "historic_scorers" must match the lookups in the scorersFragment
        // and historicScorersFragment getters, or those getters return null.
        tabFragments.add(TabAdapter.Tab("scorers",  scorersFragmentCanonicalName, "2018", bundle))

        // Historic scorers tab
        val historicScorersFragmentCanonicalName = ScorersFragment::class.java.name
        // A new Bundle is created so this tab's flags are set apart from the current-scorers
        // bundle.
        bundle = Bundle()
        bundle.putBoolean("isForHistoricScorers", true)
        bundle.putBoolean("shouldLoadInitialData", true)
        tabFragments.add(TabAdapter.Tab("historic_scorers", historicScorersFragmentCanonicalName, "1930 - 2018", bundle))

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.tab_layout, null)

        tabLayout = view.findViewById(R.id.tabs) as TabLayout
        viewPager = view.findViewById(R.id.viewpager) as ViewPager

        // init tabs
        tabAdapter = TabAdapter(childFragmentManager, context!!, tabFragments)
        viewPager?.adapter = tabAdapter
        // With only two tabs, a limit of 4 keeps both pages alive while the other one is shown, so
        // both lookups by id can find their fragment.
        viewPager?.offscreenPageLimit = 4

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) tabLayout?.elevation = Utils.dpToPx(4)

        // Tabs scroll on tablets and on pre-Lollipop devices; elsewhere the TabLayout keeps its
        // default mode.
        if (this.resources.getBoolean(R.bool.isTablet) ||  Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            tabLayout?.setTabMode(TabLayout.MODE_SCROLLABLE)
        }

        // The first page is chosen before the listener is added, so this selection does not fire
        // onPageSelected.
        viewPager?.currentItem = tabToShow
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {

                val fragment = tabAdapter?.getFragment(position)

                // Only a page change reaches this code: for a ScorersFragment page, the toolbar is
                // rebuilt and data is loaded each time the page is selected.
                if (fragment is ScorersFragment) {
                    fragment.initToolbar()
                    fragment.loadInitialData()

                    BaseApplication.trackPageView(IOLViewEvent.IOLViewEventType.Appeared, Config.AGOF_CATEGORY_SPORT, "Scorers view appeared.")
                } else if (fragment is SplitFragment) {
                    val scorersFragment = this@TabScorersFragment.scorersFragment
                    scorersFragment?.loadInitialData()

                    val historicScorersFragment = this@TabScorersFragment.historicScorersFragment
                    historicScorersFragment?.loadInitialData()

                    BaseApplication.trackPageView(IOLViewEvent.IOLViewEventType.Appeared, Config.AGOF_CATEGORY_SPORT, "Scorers view appeared.")
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs after onCreateView has set the adapter, so the tabs can be built from the
        // pager.
        tabLayout?.setupWithViewPager(viewPager)
    }

    override fun onStart() {
        super.onStart()
        // tabToShow never changes on page swipes, so each start jumps back to the tab given in the
        // arguments.
        setTab(tabToShow)
        (activity as MainActivity).removeToolbarShadow()
    }

    /**
     * This is null before onCreateView or when the adapter holds no ScorersFragment under this id.
     */
    private val scorersFragment: ScorersFragment?
        get() = tabAdapter?.getFragmentById("scorers") as? ScorersFragment

    private val historicScorersFragment: ScorersFragment?
        get() =  tabAdapter?.getFragmentById("historic_scorers") as? ScorersFragment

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

        // The child fragments get these lifecycle calls from this host explicitly.
        scorersFragment?.onResume()
        historicScorersFragment?.onResume()

        initToolbar()
        (activity as? MainActivity)?.title = title
    }

    override fun onPause() {
        // The children are paused before this fragment's own super.onPause runs.
        scorersFragment?.onPause()
        historicScorersFragment?.onPause()
        super.onPause()
    }

    /***
     *
     * REIMPLEMENT AND FORWARD METHODS TO CHILD FRAGMENTS
     *
     */

    override fun rightToolbarItemAction(item: Int) {
        // The "!!" throws if the toolbar action arrives before the pager view exists.
        val fragment = tabAdapter?.getFragment(viewPager!!.currentItem)
        if (fragment is ScorersFragment) {
            fragment.onToolbarRefresh()
        }
    }

    private fun updateTitle(newTitle: String) {
        title = newTitle
        (activity as? MainActivity)?.title = title
    }

    private fun setTab(pos: Int) {
        // Does nothing while the view has not been created.
        viewPager?.let {
            viewPager!!.currentItem = pos
        }
    }

    override fun initToolbar() {
        super.initToolbar()
        // If the host is not a MainActivity, the cast exception is caught and printed, and no
        // refresh menu is inflated.
        try {
            (activity as MainActivity).inflateToolbarMenu(R.menu.toolbar_menu_refresh, onToolbarItemClickListener)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

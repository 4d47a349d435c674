/*
 * Builds a tabbed start screen whose ViewPager pages come from a list of TabAdapter.Tab entries
 * assembled in onCreate. Tablets get a schedule tab and a split matches-and-tables tab, while
 * phones get separate schedule, matches and tables tabs; both may add a news tab. onCreateView
 * hands the list to a TabAdapter on the child fragment manager. Its page-change listener then sets
 * up the selected fragment's toolbar, loads data for some page types, highlights the matching
 * MainActivity navigation item and records a page view. onResume, onPause and the toolbar refresh
 * action are forwarded to child fragments found by tab id or by the current page.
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
import com.belderex.modules.competition_schedule.CompetitionScheduleFragment
import com.belderex.modules.competiton.matches.MatchesFragment
import com.belderex.modules.competiton.news.NewsFragment
import com.belderex.modules.competiton.tables.TablesFragment
import com.belderex.utils.Utils
import com.belderex.utils.manager.DataManager

import de.infonline.lib.IOLViewEvent

import eu.cyreza.cyreza_wm.R

class TabStartFragment : BaseFragment() {
    /**
     * Null until onCreateView runs, so setTab before then only updates the navigation selection
     * and cannot move the pager.
     */
    var viewPager: ViewPager? = null

    private var tabLayout: TabLayout? = null
    private var tabAdapter: TabAdapter? = null

    /**
     * List order fixes page positions, and the id strings are what the get…Fragment lookups below
     * search for.
     */
    private val tabFragments = mutableListOf<TabAdapter.Tab>()




    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Clearing first keeps a repeated onCreate from appending a second copy of every tab.
        tabFragments.clear()
        tabFragments.add(TabAdapter.Tab("schedule", CompetitionScheduleFragment::class.java.name, resources.getString(R.string.menu_item_schedule)))
        // Tablets end up with at most three pages (schedule, split, news), and phones with at most
        // four (schedule, today, tables, news).
        if (resources.getBoolean(R.bool.isTablet)) {
            val args = Bundle()

            val matchesBundle = Bundle().apply {
                putInt("competitionId", -1)
                putBoolean("shouldLoadInitialData", true)
            }

            // The split page receives the class name and argument bundle for each side under the
            // left and right keys.
            args.putString("leftClassName", MatchesFragment::class.java.name)
            args.putBundle("leftExtras", matchesBundle)

            val tablesBundle = Bundle().apply {
                putInt("competitionId", 4000)
                putBoolean("shouldLoadInitialData", true)
            }

            args.putString("rightClassName", TablesFragment::class.java.name)
            args.putBundle("rightExtras", tablesBundle)

            tabFragments.add(TabAdapter.Tab("split", SplitFragment::class.java.name, resources.getString(R.string.competition_tab_matches_and_table), args, 1.0f))
        } else {
            val today = Bundle().apply {
                putInt("competitionId", -1)
                putBoolean("shouldLoadInitialData", true)
            }

            tabFragments.add(TabAdapter.Tab("today", MatchesFragment::class.java.name, resources.getString(R.string.competition_tab_matches), today))
            val tables = Bundle().apply {
                putInt("competitionId", 4000)
                putBoolean("shouldLoadInitialData", true)
            }
            tabFragments.add(TabAdapter.Tab("tables", TablesFragment::class.java.name, resources.getString(R.string.competition_tab_tables), tables))
        }
        // News is appended last and only when DataManager reports it available, so it lands at
        // position 2 on tablets and 3 on phones, matching setTab's mapping.
        if (DataManager.getInstance().newsAvailable()) {
            tabFragments.add(TabAdapter.Tab("news", NewsFragment::class.java.name, resources.getString(R.string.competition_tab_news)))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.tab_layout_start, null)

        // Throws if the fragment is not attached to a context.
        val context = context!!
        tabAdapter = TabAdapter(childFragmentManager, context, tabFragments)

        viewPager = view.findViewById(R.id.viewpager)
        // Keeps up to two pages on each side of the current one alive. With four phone tabs at
        // position 0, page 3 may not exist yet, so id lookups for it can return null.
        viewPager!!.offscreenPageLimit = 2
        viewPager!!.adapter = tabAdapter

        viewPager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Dispatches on the fragment's type rather than its position, because position
            // meanings differ between tablet and phone layouts.
            override fun onPageSelected(position: Int) {
                val fragment = tabAdapter?.getFragment(position)
                if (fragment is MatchesFragment) {
                    fragment.initToolbar()
                    (activity as MainActivity).selectMenuItem(R.id.nav_item_today)
                    BaseApplication.trackPageView(IOLViewEvent.IOLViewEventType.Appeared, Config.AGOF_CATEGORY_SPORT, "Today view appeared.")
                } else if (fragment is TablesFragment) {
                    fragment.initToolbar()
                    // Only the tables and news pages reload data here; matches and schedule only
                    // get their toolbar and navigation item set.
                    fragment.loadInitialData()
                    BaseApplication.trackPageView(IOLViewEvent.IOLViewEventType.Appeared, Config.AGOF_CATEGORY_SPORT, "Competition table view appeared.")
                    (activity as MainActivity).selectMenuItem(R.id.nav_item_tables)
                } else if (fragment is NewsFragment) {
                    fragment.initToolbar()
                    fragment.loadInitialData()
                    BaseApplication.trackPageView(IOLViewEvent.IOLViewEventType.Appeared, Config.AGOF_CATEGORY_OFFER_INFORMATION, "News overview view appeared.")
                    (activity as MainActivity).selectMenuItem(R.id.nav_item_news)
                } else if (fragment is CompetitionScheduleFragment) {
                    fragment.initToolbar()
                    BaseApplication.trackPageView(IOLViewEvent.IOLViewEventType.Appeared, Config.AGOF_CATEGORY_SPORT, "Homepage view appeared.")
                    (activity as MainActivity).selectMenuItem(R.id.nav_item_match_schedule)
                } else if (fragment is SplitFragment) {
                    (activity as MainActivity).selectMenuItem(R.id.nav_item_today)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        tabLayout = view.findViewById(R.id.tabs)
        // View elevation exists only from Lollipop on, so older devices get no tab shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tabLayout!!.elevation = Utils.dpToPx(4).toFloat()
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs after the adapter was attached in onCreateView, so the tab titles are taken from
        // the adapter's pages.
        if (viewPager != null && tabLayout != null) {
            tabLayout!!.setupWithViewPager(viewPager)
        }
    }

    override fun onStart() {
        super.onStart()
        (activity as MainActivity).removeToolbarShadow()
        val dm = DataManager.getInstance()
        // The stored start tab is applied on every start; -1 leaves the current page unchanged.
        setTab(dm.getStartTab())
        (activity as? MainActivity)?.setTitle(resources.getString(R.string.app_name))
    }

    override fun onStop() {
        // The activity may already be detached here, so the shadow is restored only while the
        // fragment is added.
        if(isAdded)
            (activity as MainActivity).addToolbarShadow()
        super.onStop()
    }

    /**
     * Position-to-menu mapping differs by device type. For example, pos 2 selects the news item on
     * a tablet, where the split page sits at 1, but the tables item on a phone. If news is absent
     * on a phone, pos 3 moves the pager without selecting any item.
     */
    fun setTab(pos: Int) {
        if (pos == -1)
            return

        viewPager?.currentItem = pos
        if(isAdded) {
            // Resources can only be read while the fragment is added, which the check above
            // ensures.
            if (!resources.getBoolean(R.bool.isTablet)) {
                when (pos) {
                    0 -> (activity as MainActivity).selectMenuItem(R.id.nav_item_match_schedule)
                    1 -> (activity as MainActivity).selectMenuItem(R.id.nav_item_today)
                    2 -> (activity as MainActivity).selectMenuItem(R.id.nav_item_tables)
                    3 -> (activity as MainActivity).selectMenuItem(R.id.nav_item_news)
                }

            } else {
                when (pos) {
                    0 -> (activity as MainActivity).selectMenuItem(R.id.nav_item_match_schedule)
                    1 -> (activity as MainActivity).selectMenuItem(R.id.nav_item_today)
                    2 -> (activity as MainActivity).selectMenuItem(R.id.nav_item_news)
                }

            }
        }
    }

    fun getMatchesFragment(): MatchesFragment? {
        // On tablets no tab has the id "today" or "tables", so this and getTablesFragment return
        // null there, and the forwarding in onResume and onPause skips them.
        return tabAdapter?.getFragmentById("today") as? MatchesFragment
    }

    fun getTablesFragment(): TablesFragment? {
        return tabAdapter?.getFragmentById("tables") as? TablesFragment
    }

    fun getNewsFragment(): NewsFragment? {
        return tabAdapter?.getFragmentById("news") as? NewsFragment
    }

    fun getCompetitionScheduleFragment(): CompetitionScheduleFragment? {
        return tabAdapter?.getFragmentById("schedule") as? CompetitionScheduleFragment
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
        initToolbar()
        // The child fragments' lifecycle methods are called directly, in addition to any calls the
        // fragment manager makes itself.
        getMatchesFragment()?.onResume()
        getTablesFragment()?.onResume()
        getNewsFragment()?.onResume()
        getCompetitionScheduleFragment()?.onResume()
        (activity as? MainActivity)?.setTitle(resources.getString(R.string.app_name))
    }

    override fun onPause() {
        getMatchesFragment()?.onPause()
        getTablesFragment()?.onPause()
        getNewsFragment()?.onPause()
        getCompetitionScheduleFragment()?.onPause()
        super.onPause()
    }

    override fun rightToolbarItemAction(item: Int) {
        // Throws if the view has not been created yet. A split page matches none of the branches,
        // so refresh does nothing there.
        val fragment = tabAdapter?.getFragment(viewPager!!.currentItem)
        if (fragment is NewsFragment) {
            fragment.onToolbarRefresh()
        } else if (fragment is MatchesFragment) {
            fragment.onToolbarRefresh()
        } else if (fragment is TablesFragment) {
            fragment.onToolbarRefresh()
        }else if (fragment is CompetitionScheduleFragment) {
            fragment.onToolbarRefresh()
        }
    }

    override fun initToolbar() {
        super.initToolbar()
        // Any exception is printed and swallowed, such as a failed cast when the activity is
        // missing or is not a MainActivity, so no refresh menu appears.
        try {
            (activity as MainActivity).inflateToolbarMenu(R.menu.toolbar_menu_refresh, onToolbarItemClickListener)

        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    fun updateTitle() { (activity as? MainActivity)?.setTitle(resources.getString(R.string.app_name)) }

     /**
      * Does nothing on tablets or before the matches page exists, because the lookup returns null.
      */
     fun executeScrollInMatches(){
       if (getMatchesFragment() != null)
           getMatchesFragment()!!.executeScroll()}

}

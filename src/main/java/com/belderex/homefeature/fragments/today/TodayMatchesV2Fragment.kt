/*
 * Hosts a three-page pager of match lists for yesterday, today and tomorrow under a tab strip,
 * opening on the page given by the "show_day" argument (default 1, today). On creation it clears
 * competition state on the three day view models scoped to this fragment, connects the pager to
 * the inner adapter and the tabs to the pager, and reapplies the theme to the tabs whenever the
 * theme repository's value changes. The selected index is kept in showPage, which refresh and
 * scrollToTop use to reach the visible page through the adapter. Page changes record a view whose
 * origin tells a drag from a tab tap. shouldShowLiveButton and toggleLiveMatches read and flip the
 * today view model's live filter, and invalidating the options menu lets the host redraw its
 * items.
 */
package com.belderex.homefeature.fragments.today

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.belderex.AppModule
import com.belderex.core.TabAdapter
import com.belderex.core.CyreZaFragment
import com.belderex.homefeature.R
import com.belderex.homefeature.TodayViewModel
import com.belderex.homefeature.TomorrowViewModel
import com.belderex.homefeature.YesterdayViewModel
import com.belderex.models.Theme
import com.google.android.material.tabs.TabLayout

class TodayMatchesV2Fragment : CyreZaFragment() {
    private var viewPager: ViewPager? = null
    private lateinit var screenSlidePagerAdapter: ScreenSlidePagerAdapter
    /**
     * Index of the selected page: 0 yesterday, 1 today, 2 tomorrow. It starts at 1 and is
     * overwritten from the arguments in onCreateView.
     */
    private var showPage = 1
    private val tabFragments = arrayListOf<TabAdapter.Tab>()
    /**
     * Set when a drag starts and cleared when the pager goes idle, so onPageSelected can label the
     * view "swipe_tab" or "select_tab".
     */
    private var justSwiped = false

    private var tabs: TabLayout? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        val rootView = inflater.inflate(R.layout.fragment_today_v2, container, false)

        //Get Flag to show specific page
        showPage = arguments?.getInt("show_day") ?: 1

        //VM Load
        val yestVM = ViewModelProvider(this).get(YesterdayViewModel::class.java)
        // Each view model is obtained with this fragment as owner, so later lookups in
        // shouldShowLiveButton and toggleLiveMatches return these same instances while the
        // fragment lives.
        yestVM.clearCompetitionStates()

        val todayVM = ViewModelProvider(this).get(TodayViewModel::class.java)
        todayVM.clearCompetitionStates()

        val tomVM = ViewModelProvider(this).get(TomorrowViewModel::class.java)
        tomVM.clearCompetitionStates()

        viewPager = rootView.findViewById(R.id.today_viewpager)
        // The child fragment manager makes the three pages children of this fragment.
        screenSlidePagerAdapter = ScreenSlidePagerAdapter(childFragmentManager)


        viewPager!!.let {
            it.adapter = screenSlidePagerAdapter
            // With three pages, a limit of 2 keeps every page attached from any position; from
            // page 0, pages 1 and 2 are both within reach.
            it.offscreenPageLimit = 2

            it.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    activity?.invalidateOptionsMenu()
                    showPage = position
                    it.setCurrentItem(showPage)
                    // When this runs, currentItem equals position, so the view is tracked for the
                    // newly selected page.
                    trackView(it.currentItem, if (justSwiped) "swipe_tab" else "select_tab")
                }

                override fun onPageScrollStateChanged(state: Int) {
                    // State 1 is dragging and 0 is idle. A tab tap moves the pager without a drag,
                    // so justSwiped stays false and the view is tagged "select_tab".
                    if (state == 1) {
                        justSwiped = true
                    }
                    if (state == 0) {
                        justSwiped = false
                    }

                }
            })
            //Skip to specific page if requested eg. show_day == 2 goes to tomorrow
            it.setCurrentItem(showPage)
        }

        tabs = rootView.findViewById(R.id.today_tabs)
        // Tab titles come from the adapter's getPageTitle, so the adapter must be set on the pager
        // before this call.
        tabs!!.setupWithViewPager(viewPager!!)

        activity?.invalidateOptionsMenu()
        AppModule.themeRepo.let { repo ->
            repo.theme.observe(viewLifecycleOwner, Observer<Theme> {
                // The observer is bound to the view lifecycle, and the theme is applied only while
                // the tab layout reference is set.
                tabs?.let {
                    repo.applyCurrentTheme(requireContext(), it)
                }
            })
        }


        return rootView
    }

    private fun trackView(currentItem: Int, origin: String? = null) {
        val frag = screenSlidePagerAdapter.getItem(currentItem)
        if (frag is SingleDayMatchesFragment) { //always true
            frag.trackView(origin)
        }
    }

    private inner class ScreenSlidePagerAdapter(fm: FragmentManager) :
        FragmentStatePagerAdapter(fm) {

        /**
         * The three instances are built once. instantiateItem swaps in any page restored by the
         * fragment manager, so getItem, refresh, scrollToTop and trackView reach the pages by index.
         */
        val fragments = mutableListOf(
            SingleDayMatchesFragment().apply {
                arguments = Bundle().apply {
                    putInt("position", 0)
                }
            },
            SingleDayMatchesFragment().apply {
                arguments = Bundle().apply {
                    putInt("position", 1)
                }
            },
            SingleDayMatchesFragment().apply {
                arguments = Bundle().apply {
                    putInt("position", 2)
                }
            }
        )

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        /**
         * Super returns a page restored or already added by the fragment manager when one exists,
         * and calls getItem only otherwise.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val item = super.instantiateItem(container, position)
            if (item is SingleDayMatchesFragment) {
                fragments[position] = item
            }
            return item
        }

        /**
         * Any index outside 0 to 2 falls back to the today title.
         */
        override fun getPageTitle(position: Int): CharSequence {
            return when (position) {
                0 -> getString(com.belderex.R.string.tab_title_yesterday)
                1 -> getString(com.belderex.R.string.tab_title_today)
                2 -> getString(com.belderex.R.string.tab_title_tomorrow)
                else -> getString(com.belderex.R.string.tab_title_today)
            }
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {

            super.destroyItem(container, position, obj)
        }

        /**
         * Must equal the size of the fragments list and the cases handled in getPageTitle.
         */
        override fun getCount(): Int = 3
    }

    /**
     * Before any page is selected, showPage is the page requested through the arguments.
     */
    fun refresh() {
        val frag = screenSlidePagerAdapter.getItem(showPage)
        if (frag is SingleDayMatchesFragment) {
            frag.refresh()
        }
    }

    /**
     * Repeats the adapter's titles for callers outside the pager.
     */
    fun getPageTitle(position: Int): String {
        return when (position) {
            0 -> getString(com.belderex.R.string.tab_title_yesterday)
            1 -> getString(com.belderex.R.string.tab_title_today)
            2 -> getString(com.belderex.R.string.tab_title_tomorrow)
            else -> getString(com.belderex.R.string.tab_title_today)
        }
    }


    fun scrollToTop() {
        val frag = screenSlidePagerAdapter.getItem(showPage)
        if (frag is SingleDayMatchesFragment) {
            frag.scrollToTop()
        }
    }

    /**
     * Returns 0 when the pager is missing or not on today, 1 on today with the live filter off,
     * and 2 with it on; a null filter value counts as off.
     */
    fun shouldShowLiveButton(): Int {
        if (viewPager?.currentItem == 1) {
            if (ViewModelProvider(this).get(TodayViewModel::class.java).showLiveMatches.value == true) {
                return 2
            }
            return 1
        }
        return 0
    }

    fun toggleLiveMatches() {
        val todayVM = ViewModelProvider(this).get(TodayViewModel::class.java)
        todayVM.toggleShowLiveMatches()
        activity?.invalidateOptionsMenu()

        // The view is always tracked on the today page (index 1) with origin "filter", whichever
        // page is showing.
        val frag = screenSlidePagerAdapter.getItem(1)
        if (frag is SingleDayMatchesFragment) {
            frag.trackView("filter")
        }


    }
}

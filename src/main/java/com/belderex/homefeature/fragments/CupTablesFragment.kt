/*
 * Shows the cup competition's group standings and top scorers as two tabs of a ViewPager.
 * onCreateView picks the opening tab from a remote config flag or the showScorer argument, starts
 * loading both data sets through view models shared with the activity, and links the pager to the
 * tab layout and the current theme. The adapter records which page instance is live at each
 * position, so trackView, refresh, scrollToTop and the expand methods reach the fragment on
 * screen. Those methods read the lateinit adapter, so they need onCreateView to have run first.
 */
package com.belderex.homefeature.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import com.belderex.AppModule
import com.belderex.FlavourConstants
import com.belderex.norverix.fragments.ScorersFragment
import com.belderex.norverix.fragments.TablesFragment
import com.belderex.norverix.view_models.ScorersViewModel
import com.belderex.norverix.view_models.TableViewModel
import com.belderex.core.CyreZaFragment
import com.belderex.core.util.Utils
import com.belderex.homefeature.R
import com.google.android.material.tabs.TabLayout

import java.util.Locale

class CupTablesFragment : CyreZaFragment() {
    private var viewPager: ViewPager? = null
    private lateinit var screenSlidePagerAdapter: ScreenSlidePagerAdapter
    /**
     * Set true when a drag starts and false when scrolling settles; onPageSelected reads it to
     * tell a swipe from a tab tap.
     */
    internal var justSwiped = false
    /**
     * Index of the selected page, 0 for tables and 1 for scorers; refresh, scrollToTop and the
     * expand methods read this, not the pager.
     */
    internal var showPage = 0
    internal var tabs: TabLayout? = null

    private inner class ScreenSlidePagerAdapter
        (fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        // Built once per adapter, and getItem hands back the page the pager holds, else these instances. trackView, refresh,
        // scrollToTop and the expand button therefore act on the pages actually shown. Index 0 is
        // tables and index 1 is scorers, matching getPageTitle and getCount.
        val fragments: List<Fragment>
        // One slot per position, filled by instantiateItem and cleared by destroyItem; null means
        // no live page there.
        private val shown = arrayOfNulls<Fragment>(2)

        init {
            val tablesFragment = TablesFragment()
            val bundle = Bundle()
            bundle.putInt("competitionId", FlavourConstants.CUP_COMPETITION_ID)
            bundle.putString("screen_name", "cup_all_groups_standings")
            tablesFragment.arguments = bundle

            val scorersFragment = ScorersFragment()
            val bundle2 = Bundle()
            bundle2.putInt("competitionId", FlavourConstants.CUP_COMPETITION_ID)
            bundle2.putString("screen_name", "cup_all_groups_scorers")
            scorersFragment.arguments = bundle2

            fragments = listOf(tablesFragment, scorersFragment)
        }

        override fun getPageTitle(position: Int): CharSequence? {
            if (position == 1) {
                return getString(com.belderex.R.string.competition_tab_scorers)
            }
            return getString(com.belderex.R.string.cup_tables_tab_groups)
        }

        override fun getItem(position: Int): Fragment {
            // With no live page this returns the prebuilt instance, which the pager also uses when
            // it has to create a page.
            return shown[position] ?: fragments[position]
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // super can return a fragment restored from saved state instead of the prebuilt one,
            // so the result is recorded to keep later lookups on the real page.
            val fragment = super.instantiateItem(container, position) as Fragment
            shown[position] = fragment
            return fragment
        }

        override fun getCount(): Int {
            return 2
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // The identity check stops a newer instance that already sits at this position from
            // being cleared.
            if (shown[position] === obj) shown[position] = null
            super.destroyItem(container, position, obj)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val rootView = inflater.inflate(R.layout.fragment_today_v2, container, false)
        val locale = Locale.getDefault()

        // When the flag is true the scorers tab always opens. Otherwise it opens only if
        // showScorer is true; with no arguments showPage stays 0 and tables open.
        if (!AppModule.firebase.getBoolean("ec_app_is_final_stage", false)) {
            arguments?.let {
                val showScorer = it.getBoolean("showScorer")
                if (showScorer) {
                    showPage = 1
                }
            }
        } else {
            showPage = 1
        }
        // Both view models are scoped to the activity, so the same instances go to any fragment of
        // that activity that asks for them.
        val tableViewModel = ViewModelProvider(requireActivity()).get(TableViewModel::class.java)
        tableViewModel.loadTables(
            Utils.getCountry(locale),
            1,
            Utils.getLanguage(locale),
            Utils.getVersionCode(), FlavourConstants.CUP_COMPETITION_ID
        )

        val scorersViewModel = ViewModelProvider(requireActivity()).get(ScorersViewModel::class.java)
        scorersViewModel.loadScorers(
            Utils.getCountry(locale),
            1,
            Utils.getLanguage(locale),
            Utils.getVersionCode(), FlavourConstants.CUP_COMPETITION_ID
        )

        viewPager = rootView.findViewById<ViewPager>(R.id.today_viewpager)
        screenSlidePagerAdapter = ScreenSlidePagerAdapter(childFragmentManager)
        viewPager!!.adapter = screenSlidePagerAdapter
        // With only two pages, a limit of 1 keeps both pages alive.
        viewPager!!.offscreenPageLimit = 1
        viewPager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // The options menu is rebuilt for each newly selected page.
                activity?.invalidateOptionsMenu()
                showPage = position
                viewPager!!.setCurrentItem(showPage)
                // For example, a drag that lands on scorers logs "swipe_tab", while tapping the
                // scorers tab logs "select_tab".
                trackView(viewPager!!.currentItem, if (justSwiped) "swipe_tab" else "select_tab")
            }

            override fun onPageScrollStateChanged(state: Int) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    justSwiped = true
                }
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    justSwiped = false
                }
            }
        })
        // The listener is already registered, so opening on page 1 goes through onPageSelected.
        viewPager!!.setCurrentItem(showPage)

        tabs = rootView.findViewById(R.id.today_tabs)
        // The tab labels come from getPageTitle.
        tabs!!.setupWithViewPager(viewPager!!)

        activity?.invalidateOptionsMenu()

        val themeRepo = AppModule.themeRepo
        // The tab layout is re-themed on each emission, and the observer stops when the view is
        // destroyed.
        themeRepo.theme.observe(viewLifecycleOwner) {
            tabs?.let { tabLayout -> themeRepo.applyCurrentTheme(requireContext(), tabLayout) }
        }


        return rootView
    }

    /**
     * Only tables and scorers pages are tracked; any other page type is ignored.
     */
    internal fun trackView(currentItem: Int, origin: String? = null) {
        val fragment = screenSlidePagerAdapter.getItem(currentItem)
        if (fragment is TablesFragment) {
            fragment.trackView(origin)
        } else if (fragment is ScorersFragment) {
            fragment.trackView(origin)
        }

    }

    /**
     * The refresh goes to the page at showPage, which onPageSelected keeps in step with the pager.
     */
    fun refresh() {
        val fragment = screenSlidePagerAdapter.getItem(showPage)
        if (fragment is TablesFragment) {
            fragment.refresh()
        } else if (fragment is ScorersFragment) {
            fragment.refresh()
        }
    }

    fun scrollToTop() {
        val fragment = screenSlidePagerAdapter.getItem(showPage)
        if (fragment is TablesFragment) {
            fragment.scrollToTop()
        } else if (fragment is ScorersFragment) {
            fragment.scrollToTop()
        }
    }

    // 0 = no button, 1 = tables collapsed, 2 = tables expanded
    fun shouldShowExpandButton(): Int {
        // For example, an expanded tables page returns 2 and the scorers page returns 0.
        val fragment = screenSlidePagerAdapter.getItem(showPage)
        if (fragment is TablesFragment) {
            return if (fragment.getExpandedTables()) 2 else 1
        } else {
            return 0
        }
    }

    fun toggleExpandTables() {
        val fragment = screenSlidePagerAdapter.getItem(showPage)
        if (fragment is TablesFragment) {
            // This inverts the current expansion state, then rebuilds the menu so it shows the new
            // state.
            fragment.setTablesState(!fragment.getExpandedTables(), true)
            activity?.invalidateOptionsMenu()
        }
    }
}

/*
 * Hosts a two-page cup screen: group mode pairs a group's matches with its standings, and knockout
 * mode pairs the rounds list with one round's matches. Fragment arguments decide the mode, the
 * page that opens first and what each child page receives. In knockout mode, the round chosen in
 * an activity-shared rounds model reloads rounds, retargets the matches model, jumps to the
 * matches page and updates the app-bar title. The host's menu and toolbar reach the visible child
 * through refresh, scrollToTop and the expand-table helpers, all keyed by showPage.
 */
package com.belderex.homefeature.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.get
import androidx.viewpager.widget.ViewPager
import com.belderex.AppModule
import com.belderex.norverix.fragments.RoundsFragment
import com.belderex.norverix.fragments.TablesFragment
import com.belderex.norverix.view_models.RoundsViewModel
import com.belderex.norverix.view_models.TableViewModel
import com.belderex.core.CyreZaFragment
import com.belderex.core.util.map
import com.belderex.core.util.Utils
import com.belderex.homefeature.CupMatchesViewModel
import com.belderex.homefeature.R
import com.google.android.material.tabs.TabLayout
import java.util.Locale

class CupGroupMatchesFragment : CyreZaFragment() {
    private lateinit var screenSlidePagerAdapter: ScreenSlidePagerAdapter
    private var viewPager: ViewPager? = null
    /**
     * Stays -1 when the "cup_group" argument is absent, and that value is still passed on to the
     * table load and the matches page.
     */
    private var cupGroup: Int = -1
    private var roundNumber: Int = -1
    private var isFinal = false
    private var interstitialAlreadyTriggered = false

    /**
     * Maps round number to title, filled from the rounds response and used to set appBarTitle when
     * a round is selected.
     */
    private val roundTitles = hashMapOf<Int, String>()
    var appBarTitle: String = ""
        private set

    private var showTables = false
    /**
     * Index of the page treated as current: 0 by default, and 1 when opening on the final's
     * matches or on the group tables.
     */
    private var showPage = 0
    internal var justSwiped = false
    internal var tabs: TabLayout? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        val view = inflater.inflate(R.layout.fragment_today_v2, container, false)

        val locale = Locale.getDefault()
        // Arguments must be read before the adapter is built below, because its child list is
        // created from isFinal, cupGroup and roundNumber.
        cupGroup = requireArguments().getInt("cup_group", -1)
        roundNumber = requireArguments().getInt("round_number", -1)
        isFinal = requireArguments().getBoolean("is_final", false)
        showTables = requireArguments().getBoolean("show_table", false)

        if (isFinal) {
            // Scoped to the activity, so the round selection is shared with the rounds page, which
            // uses the same activity-scoped model.
            val model: RoundsViewModel = ViewModelProvider(requireActivity()).get()
            model.init(Utils.getCountry(locale), 1, Utils.getLanguage(locale), Utils.getVersionCode())
            model.setSelectedRound(roundNumber)

            model.selectedRound.observe(this@CupGroupMatchesFragment.viewLifecycleOwner, Observer {
                val (oldRound, newRound) = it

                // The selection arrives as an (old, new) pair; a first emission with a null old
                // value still proceeds, and repeating the same round is ignored.
                if (oldRound != null && oldRound == newRound) return@Observer

                model.loadRounds(4100, newRound)

                // This matches model is scoped to this fragment rather than the activity.
                ViewModelProvider(this@CupGroupMatchesFragment).let { provider ->
                    val viewModel: CupMatchesViewModel = provider.get()
                    viewModel.setRoundNumber(newRound)
                }

                showPage = 1
                viewPager?.currentItem = showPage

                // If the rounds response has not arrived yet, the title has no entry and the
                // previous appBarTitle is kept.
                roundTitles[newRound]?.let { roundTitle ->
                    appBarTitle = roundTitle
                }

                // Forces the menu to rebuild so it picks up the new title and page.
                activity?.invalidateOptionsMenu()
            })

            showPage = 1

            model.rounds.map { it.data }.observe(this@CupGroupMatchesFragment.viewLifecycleOwner, Observer { roundsResponse ->
                roundsResponse?.let {
                    // Replaced in full on each response, so rounds missing from the latest data
                    // lose their titles.
                    roundTitles.clear()
                    roundTitles.putAll(
                            roundsResponse.roundDetails.map { round ->
                                round.roundNumber to round.title
                            }
                    )
                }
            })
        } else if (showTables) {
            showPage = 1
        }

        // Tables for the group are requested in both modes, even though the knockout layout has no
        // tables page.
        val tableViewModel: TableViewModel = ViewModelProvider(requireActivity()).get()
        tableViewModel.loadTables(Utils.getCountry(locale),
                1, Utils.getLanguage(locale), Utils.getVersionCode(),
                4100,
                groupId = cupGroup)

        viewPager = view.findViewById(R.id.today_viewpager)

        screenSlidePagerAdapter = ScreenSlidePagerAdapter(childFragmentManager)
        viewPager!!.let { pager ->
            pager.adapter = screenSlidePagerAdapter
            pager.offscreenPageLimit = 1
            pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

                // Keeps showPage in step with the visible page so the helpers below address the
                // right child.
                override fun onPageSelected(position: Int) {
                    activity?.invalidateOptionsMenu()
                    showPage = position
                    pager.currentItem = showPage
                    // Swiping sets justSwiped on drag and clears it only on idle, so a page
                    // reached by dragging is tracked as "swipe_tab" and a tab tap as "select_tab".
                    trackView(pager.currentItem, if (justSwiped) "swipe_tab" else "select_tab")
                }

                override fun onPageScrollStateChanged(state: Int) {
                    if (state == ViewPager.SCROLL_STATE_DRAGGING) justSwiped = true
                    if (state == ViewPager.SCROLL_STATE_IDLE) justSwiped = false
                }
            })
            // Opens on page 1 when the mode or arguments asked for it, for example show_table true
            // in group mode shows standings first.
            pager.currentItem = showPage
        }
        tabs = view.findViewById(R.id.today_tabs)
        tabs!!.setupWithViewPager(viewPager!!)

        activity?.invalidateOptionsMenu()

        val themeRepo = AppModule.themeRepo
        // The callback ignores the emitted value and reapplies the repository's current theme to
        // the tab strip.
        themeRepo.theme.observe(this.viewLifecycleOwner, { theme ->
            tabs?.let {
                themeRepo.applyCurrentTheme(requireContext(), it)
            }
        })

        return view
    }

    private inner class ScreenSlidePagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            // Returns the instance the pager holds, or the prebuilt one before it is instantiated.
            // trackView, refresh and the other helpers therefore reach the fragment the pager holds.
            return shown[position] ?: fragments[position]
        }

        /**
         * One slot per page, holding the fragment the pager actually attached, which after state
         * restore can differ from the prebuilt one.
         */
        private val shown = arrayOfNulls<Fragment>(2)

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // The superclass may hand back a fragment restored from saved state instead of calling
            // getItem, so the returned instance is recorded.
            return super.instantiateItem(container, position).also { shown[position] = it as Fragment }
        }

        override fun getCount(): Int {
            return 2
        }

        override fun getPageTitle(position: Int): CharSequence {
            // Knockout mode labels page 0 with the knockout header and page 1 with matches; group
            // mode labels them matches and tables.
            return when (position) {
                0 -> {
                    getString(if (isFinal) com.belderex.R.string.cup_knockout_header else com.belderex.R.string.competition_tab_matches)
                }

                else -> {
                    getString(if (isFinal) com.belderex.R.string.competition_tab_matches else com.belderex.R.string.competition_tab_tables)
                }
            }
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // Clearing the slot makes getItem fall back to the prebuilt fragment until the page is
            // instantiated again.
            shown[position] = null
            super.destroyItem(container, position, obj)
        }

        /**
         * Always two entries: rounds then round matches when isFinal, otherwise group matches then
         * tables, which matches getCount.
         */
        val fragments: List<Fragment> = mutableListOf<Fragment>().apply {
            if (isFinal) {
                add(RoundsFragment().apply {
                    arguments = bundleOf(
                            "is_final_rounds" to true,
                            "competitionId" to 4100,
                            "screen_name" to "cup_rounds"
                    )
                })
            }

            add(CupMatchesFragment().apply {
                arguments = bundleOf()

                // The matches page gets either the group id or the round number, plus a screen
                // name that tells the two modes apart.
                if (!isFinal) {
                    arguments?.putInt("cup_group", cupGroup)
                    arguments?.putString("screen_name", "cup_group_matches")
                } else {
                    arguments?.putInt("round_number", roundNumber)
                    arguments?.putString("screen_name", "cup_round_matches")
                }
            })

            if (!isFinal) {
                add(TablesFragment().apply {
                    arguments = bundleOf(
                            "competitionId" to 4100,
                            "screen_name" to "cup_group_standings"
                    )
                })
            }
        }
    }

    internal fun trackView(currentItem: Int, origin: String? = null) {
        // Pages that are not one of these three fragment types are not tracked.
        when (val fragment = screenSlidePagerAdapter.getItem(currentItem)) {
            is TablesFragment -> {
                fragment.trackView(origin)
            }
            is CupMatchesFragment -> {
                fragment.trackView(origin)
            }
            is RoundsFragment -> {
                fragment.trackView(origin)
            }
        }
    }

    fun refresh() {
        // The rounds page is not refreshed; only tables and matches pages react.
        when (val currentFragment = screenSlidePagerAdapter.getItem(showPage)) {
            is TablesFragment -> currentFragment.refresh()
            is CupMatchesFragment -> currentFragment.refresh()
        }
    }

    fun scrollToTop() {
        when (val currentFragment = screenSlidePagerAdapter.getItem(showPage)) {
            is TablesFragment -> currentFragment.scrollToTop()
        }
    }

    /**
     * Returns 0 when the current page has no tables, 1 when tables are collapsed and 2 when
     * expanded; for example, expanded standings give 2.
     */
    fun shouldShowExpandButton(): Int {
        return when (val currentFragment = screenSlidePagerAdapter.getItem(showPage)) {
            is TablesFragment ->  if (currentFragment.getExpandedTables()) 2 else 1
            else -> 0
        }
    }

    fun toggleExpandTables() {
        when (val currentFragment = screenSlidePagerAdapter.getItem(showPage)) {
            is TablesFragment ->  {
                currentFragment.setTablesState(!currentFragment.getExpandedTables(), animated = true)
                // The menu is rebuilt so the expand button shows the new state returned by
                // shouldShowExpandButton.
                activity?.invalidateOptionsMenu()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The interstitial is requested once per instance of this fragment, keyed to the knockout
        // or group screen; later resumes skip it.
        if (!interstitialAlreadyTriggered) {
            AppModule.firebase.loadInterstitial(when (isFinal) {
                true -> "open-knockout-phase"
                false -> "open-group"
            })
            interstitialAlreadyTriggered = true
        }
    }
}

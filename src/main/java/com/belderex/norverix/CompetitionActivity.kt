/*
 * Shows one competition as swipeable tabs (rounds, matches, and tables and scorers when the
 * competition has them), with a bottom navigation bar and an ad banner.
 * onCreatePreDependenciesInit reads the launch extras, may start the match details screen at once,
 * orders the banner against the nav bar and reads the competition id or JSON.
 * onDeclaredDependenciesInit then builds the tabs with loadData, either from that JSON or after
 * CompetitionViewModel loads the competition. Each tab's view model is loaded lazily and only
 * once, guarded by a flag. Bottom-nav choices are written into intentOut, and the open… callbacks
 * return it as the result and finish.
 */
package com.belderex.norverix

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.fentalix.inapppurchase.InAppPurchaseActivity
import com.belderex.AppModule
import com.belderex.adlibrary.AdLibraryService
import com.belderex.norverix.fragments.MatchesFragment
import com.belderex.norverix.fragments.RoundsFragment
import com.belderex.norverix.fragments.ScorersFragment
import com.belderex.norverix.fragments.TablesFragment
import com.belderex.norverix.view_models.RoundsViewModel
import com.belderex.norverix.view_models.ScorersViewModel
import com.belderex.norverix.view_models.TableViewModel
import com.belderex.core.TabAdapter
import com.belderex.core.CyreZaActivity
import com.belderex.core.navigation.NavigationBarHelper
import com.belderex.core.navigation.NavigationBarListener
import com.belderex.core.util.Resource
import com.belderex.core.util.Utils
import com.belderex.core.util.observeUntil
import com.belderex.core.util.ui.AnalyticsView
import com.belderex.matchdetails.MatchDetailsActivity
import com.belderex.models.Match
import com.belderex.models.coredata.Competition
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_competition_bottom_banner.*
import java.util.Locale

class CompetitionActivity : CyreZaActivity(), NavigationBarListener {

    /**
     * Tab keys passed to TabAdapter.Tab; initVM, trackView and the rounds observer look tabs up by
     * these strings.
     */
    private val MATCHES = "MATCHES"
    private val ROUNDS =  "ROUNDS"
    private val TABLES =  "TABLES"
    private val SCORERS=  "SCORERS"

    /**
     * Set in onPause and cleared in onResume; while true, trackView returns early, so no page view
     * is logged for a hidden screen.
     */
    private var activityIsNotVisible = false
    private lateinit var bottomNavView: BottomNavigationView
    private var competition: Competition? = null
    private var fromNotification = false

    /**
     * True from the start of a drag (scroll state 1) until the pager is idle again (state 0);
     * onPageSelected uses it to log "swipe_tab" instead of "select_tab".
     */
    var justSwiped = false
    private lateinit var locale: Locale
    private lateinit var preferences: SharedPreferences
    private lateinit var roundsViewModel: RoundsViewModel
    /**
     * Both flags come from the launch extras; they pick the first page (3 for scorers, 2 for
     * tables) and stop loadData from loading rounds first.
     */
    private var showScorer = false
    private var showTable = false
    /**
     * Limits the "open-competition" interstitial load to the first onResume of this activity
     * instance.
     */
    private var showedInterstitialOnResume = false
    private var tabAdapter: TabAdapter? = null
    private lateinit var viewPager: ViewPager
    /**
     * Once-only guards for the three view model loads; each initVM… function returns early when
     * its flag is set.
     */
    private var vmRoundsIsInitialized = false
    private var vmScorersIsInitialized = false
    private var vmTableIsInitialized = false
    private val tabFragments = ArrayList<TabAdapter.Tab>()
    /**
     * Taken from the extras in onCreatePreDependenciesInit (0 when the key is absent), then
     * replaced by competition.id in loadData.
     */
    private var competitionId=  -1
    private var previousSelectedNavId = -1
    private val navigationBarListener = NavigationBarHelper(this)

    /**
     * Index of the current page, read by the refresh and expand menu handlers to find the visible
     * fragment; 1 is the Matches tab, because Rounds is always added at 0 and Matches at 1.
     */
    var showPage = 1
    /**
     * Collects the "selectedFragment" extra from the nav listener; every open… override returns it
     * with RESULT_OK.
     */
    private var intentOut = Intent()

    private val TAG = "CompActivity"

    override fun onCreatePreDependenciesInit(savedInstanceState: Bundle?) {
        super.onCreatePreDependenciesInit(savedInstanceState)

        // A "matchInfo" JSON extra or a "matchId" extra starts match details at once; this screen
        // is still built underneath, so back returns here.
        intent?.extras?.also {
            if (it.containsKey("matchInfo")) {
                val match = Gson().fromJson(it.getString("matchInfo", ""), Match::class.java)
                openMatchActivity(match, null)
            } else if (it.containsKey("matchId")) {
                val matchId = it.getLong("matchId")
                openMatchActivity(null, matchId)
            } else {
                // For launches without a match, a notification that is still in transit is marked
                // as arrived before consent is shown.
                AppModule.firebase.analytics().let {
                    if (it.notificationState == it.NOTIFICATION_IN_TRANSIT) {
                        it.notificationState = it.NOTIFICATION_ARRIVED
                        showConsentWhenReady()
                    }
                }
            }
        }
        showScorer = intent?.extras?.getBoolean("showScorers", false) ?: false
        showTable = intent?.extras?.getBoolean("showTable", false) ?: false
        fromNotification = showScorer || showTable

        preferences = getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE)

        setContentView(R.layout.activity_competition_bottom_banner)

        // With ads off the whole banner container is hidden; with ads on, the two children of
        // bottom_bar are reordered so the banner sits below or above the nav bar.
        if (!AdLibraryService.showAds()) {
            findViewById<ConstraintLayout>(R.id.ad_views_container).visibility = View.GONE
        } else {
            if (AdLibraryService.shouldShowBannerBelowNavBar()) {
                // If child 0 is not the nav bar, child 1 is moved to the front, putting the nav
                // bar first and the banner under it.
                if (bottom_bar.getChildAt(0) !is BottomNavigationView) {
                    val view = bottom_bar.getChildAt(1)
                    bottom_bar.removeView(view)
                    bottom_bar.addView(view, 0)
                }
            } else { // Show below ad
                // Otherwise the nav bar is moved from index 0 to index 1, so the banner comes
                // first.
                if (bottom_bar.getChildAt(0) is BottomNavigationView) {
                    val view = bottom_bar.getChildAt(0)
                    bottom_bar.removeView(view)
                    bottom_bar.addView(view, 1)
                }
            }
        }
        /*
        * Define as toolbar
        * */
        setSupportActionBar(competition_toolbar as Toolbar?)
        /*
        * Back navigation
        * */
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_back)
        bottomNavView = findViewById<BottomNavigationView>(R.id.bottom_nav_bar)

        // No window insets handling while testing
        if (Utils.isTesting()) {
            bottomNavView.setOnApplyWindowInsetsListener(null)
        }

        viewPager = findViewById<ViewPager>(R.id.viewpager)
        // Country and language sent by every load below are derived from this locale, so it must
        // be set before onDeclaredDependenciesInit runs.
        locale = resources.configuration.locale

        // These !! calls need the launch intent to carry extras; without any, they throw
        // NullPointerException.
        competitionId = intent?.extras?.getInt("competitionId", 0)!!
        previousSelectedNavId = intent?.extras?.getInt("previousNavId", R.id.navigation_competitions)!!

        // When the competition arrives as JSON, onDeclaredDependenciesInit builds the tabs from it
        // without a network load.
        if (intent!!.extras!!.containsKey("CompetitionInfo")) {
            competition = Gson().fromJson(intent?.extras?.getString("CompetitionInfo", ""), Competition::class.java)
        }

        AppModule.themeRepo.applyThemeToActivity(
            this,
            neutralAppBar = false,
            views = *arrayOf<View>(
                competition_toolbar,
                tabs,
                bottom_nav_bar
            )
        )
    }

    /**
     * Copies the launch extras needed by MatchDetailsActivity; this.intent is the launch intent,
     * while the local intent is the one being built.
     */
    private fun openMatchActivity(match: Match?, matchId: Long?) {
        val intent = Intent(this, MatchDetailsActivity::class.java)
        intent.putExtra("competitionName", this.intent.extras!!.getString("competitionName", ""))
        intent.putExtra("competitionId", this.intent.extras!!.getInt("competitionId", 0))
        // The match object's id wins; the matchId argument is used only when match is null.
        intent.putExtra("matchId", match?.matchId ?: matchId)

        intent.putExtra("showStats", this.intent.extras!!.getBoolean("showStats", false))
        intent.putExtra("showLineUp", this.intent.extras!!.getBoolean("showLineUp", false))
        intent.putExtra("showVideoHighlight", this.intent.extras!!.getInt("showVideoHighlight", -1))
        intent.putExtra("videoProviderName", this.intent.extras!!.getString("videoProviderName"))

        intent.putExtra("hasStats", this.intent.extras!!.getBoolean("hasStats", false))
        intent.putExtra("hasLineUp", this.intent.extras!!.getBoolean("hasLineUp", false))

        // The full match is passed as JSON only when one was given, so a match opened by id alone
        // is loaded by the details screen.
        if (match != null) {
            intent.putExtra("match", Gson().toJson(match))
        }
        startActivity(intent)
    }

    override fun onDeclaredDependenciesInit(savedInstanceState: Bundle?) {
        super.onDeclaredDependenciesInit(savedInstanceState)

        // A competition parsed from the extras goes straight to loadData; otherwise it is fetched
        // through the activity-scoped CompetitionViewModel.
        if (competition != null) {
            loadData(competition!!)
        } else {
            ViewModelProvider(this).get(CompetitionViewModel::class.java).let {
                    // observeUntil stops observing once the state leaves LOADING, so loadData runs
                    // at most once here, and only when data is non-null.
                    vm ->
                vm.getCompetition(competitionId).observeUntil(
                    { result -> result.state != Resource.Companion.State.LOADING },
                    Observer {
                        if (it.data != null && it.state != Resource.Companion.State.LOADING) {
                            loadData(it.data!!)
                        }
                    }
                )
                // The observer is registered before this load starts, so its result reaches it.
                vm.loadCoreData(
                    Utils.getCountry(locale),
                    1,
                    Utils.getLanguage(locale),
                    Utils.getVersionCode()
                )
            }
        }
        setUpBottomNavBar()

        // Opening on the tables or scorers tab loads that view model here, because loadData then
        // skips the rounds load.
        if (showScorer) {
            initVMScorers()
        }
        if (showTable) {
            initVMTable()
        }

        AnalyticsView.setUpView(
            this, this, findViewById(R.id.analytics_frame)
        )
    }

    /**
     * Builds the tab list in a fixed order: Rounds 0, Matches 1, then Tables and Scorers only when
     * the competition has them. With both, Tables is 2 and Scorers 3; with scorers alone, Scorers
     * is 2.
     */
    private fun loadData(competition: Competition) {
        supportActionBar!!.title = competition.name
        competitionId = competition.id
        // Cleared so a repeated call replaces the tabs instead of appending duplicates.
        tabFragments.clear()

        tabFragments.add(TabAdapter.Tab(
            ROUNDS,
            RoundsFragment::class.java.name,
            resources.getString(R.string.competition_tab_rounds),
            Bundle().apply {
                putInt("competitionId", competitionId)
            }
        ))

        tabFragments.add(TabAdapter.Tab(
            MATCHES,
            MatchesFragment::class.java.name,
            resources.getString(R.string.competition_tab_matches),
            Bundle().apply {
                putInt("competitionId", competitionId)
            }
        ))

        if (competition.hasTable) {
            tabFragments.add(
                TabAdapter.Tab(
                    TABLES,
                    TablesFragment::class.java.name,
                    resources.getString(R.string.competition_tab_tables),
                    Bundle().apply {
                        putInt("competitionId", competitionId)
                    }
                )
            )
        }

        if (competition.hasScorers) {
            tabFragments.add(
                TabAdapter.Tab(
                    SCORERS,
                    ScorersFragment::class.java.name,
                    resources.getString(R.string.competition_tab_scorers),
                    Bundle().apply {
                        putInt("competitionId", competitionId)
                    }
                )
            )
        }

        tabAdapter = TabAdapter(supportFragmentManager, R.id.viewpager, this, tabFragments)

        viewPager.apply {
            adapter = tabAdapter
            // With at most four tabs, a limit of 4 keeps every page alive, so getFragmentById can
            // still reach tabs that are not on screen.
            offscreenPageLimit = 4
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                    if (state == 1) {
                        justSwiped = true
                    }
                    if (state == 0) {
                        justSwiped = false
                    }
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

                override fun onPageSelected(position: Int) {

                    // Initialise the view model of the selected tab with a short delay
                    Handler().postDelayed({
                        initVM(position)
                    }, 200)

                    showPage = position
                    this@apply.currentItem = showPage
                    trackView(this@apply.currentItem, if (justSwiped) "swipe_tab" else "select_tab")
                    // Makes onPrepareOptionsMenu run again so refresh and expand match the newly
                    // selected page.
                    invalidateOptionsMenu()

                    // Each tab change requests an interstitial under the "competition-change-tab"
                    // placement.
                    AppModule.firebase.loadInterstitial("competition-change-tab")
                }
            })
            // The listener is registered before this assignment, so onPageSelected handles any
            // change of page it causes.
            currentItem = when {
                showScorer -> 3
                showTable -> 2
                else -> showPage
            }
        }
        // TabLayout takes its titles from the adapter, so it must be linked after the adapter is
        // set.
        tabs.setupWithViewPager(viewPager)
        // Load the rounds unless the tables or scorers tab is opened first
        if (!showTable && !showScorer) {
            initVMRounds()
        }
    }

    /**
     * Maps a page index to its tab key and starts that tab's load. Matches and Rounds share the
     * rounds view model, since the matches list follows the selected round.
     */
    internal fun initVM(position: Int) {
        when(tabAdapter!!.getFragmentId(position)) {
            TABLES -> {
                initVMTable()
            }
            SCORERS -> {
                initVMScorers()
            }
            MATCHES -> {
                initVMRounds()
            }
            ROUNDS -> {
                initVMRounds()
            }
        }
    }


    /**
     * ViewModelProvider(this) scopes the view model to this activity, so the same instance is
     * returned on each later get in it; the load is sent once with the current competitionId.
     */
    private fun initVMTable() {
        if (vmTableIsInitialized)
            return
        ViewModelProvider(this).get(TableViewModel::class.java).apply{
            loadTables(
                Utils.getCountry(locale), 1,
                Utils.getLanguage(locale),
                Utils.getVersionCode(),
                competitionId
            )
        }
        vmTableIsInitialized = true
    }

    /**
     * Same once-only pattern as initVMTable, for the scorers view model.
     */
    private fun initVMScorers() {
        if (vmScorersIsInitialized)
            return
        ViewModelProvider(this).get(ScorersViewModel::class.java).apply{
            loadScorers(
                Utils.getCountry(locale), 1,
                Utils.getLanguage(locale),
                Utils.getVersionCode(),
                this@CompetitionActivity.competitionId
            )
        }
        vmScorersIsInitialized = true
    }

    /**
     * Initialises the rounds view model, sets the selected round to -1 and reacts to every later
     * round selection.
     */
    private fun initVMRounds() {
        if (vmRoundsIsInitialized)
            return
        roundsViewModel = ViewModelProvider(this).get(RoundsViewModel::class.java).apply{
            init(
                Utils.getCountry(locale), 1,
                Utils.getLanguage(locale),
                Utils.getVersionCode()
            )
            setSelectedRound(-1)
        }
        roundsViewModel.selectedRound.observe(this, Observer {
            // Reloads only when the pair's first value is null or differs from the second; for
            // example, first 3 and second 5 clears the matches list and loads round 5, while 5 and
            // 5 does nothing.
            if (it.first == null || it.first != it.second.toInt()) {
                (tabAdapter!!.getFragmentById(MATCHES) as? MatchesFragment)?.clear()
                roundsViewModel.loadRounds(competitionId, it.second.toInt())
                // The flag is set only after observe returns, so an emission delivered during that
                // call does not switch pages; later selections jump to the Matches tab at index 1.
                if (vmRoundsIsInitialized) {
                    showPage = 1
                    viewPager.currentItem = showPage
                }
            }
        })
        vmRoundsIsInitialized = true
    }

    /**
     * Forwards a page view with its origin to the fragment on the given page, if that fragment
     * exists and has the expected type.
     */
    internal fun trackView(position: Int, origin: String) {

        if (activityIsNotVisible) {
            return
        }
        when (tabAdapter!!.getFragmentId(position)) {
            ROUNDS -> {
                (tabAdapter!!.getFragmentById(ROUNDS) as? RoundsFragment)?.trackView(origin)
            }
            MATCHES -> {
                (tabAdapter!!.getFragmentById(MATCHES) as? MatchesFragment)?.trackView(origin)
            }
            TABLES -> {
                (tabAdapter!!.getFragmentById(TABLES) as? TablesFragment)?.trackView(origin)
            }
            SCORERS -> {
                (tabAdapter!!.getFragmentById(SCORERS) as? ScorersFragment)?.trackView(origin)
            }
        }
    }

    /*
       * Set up Navigation Bar
       * */
    private fun setUpBottomNavBar() {
        // Set before the listener is attached, so marking the previous nav item does not trigger
        // navigation.
        bottomNavView.selectedItemId = previousSelectedNavId

        // The news item is removed when news is unavailable, so the bar never offers it.
        if (!Utils.isNewsAvailable()) {
            bottomNavView.menu.removeItem(R.id.navigation_news)
        }

        // Stores the chosen item id for the result intent, then hands the item to the helper;
        // returning true marks it as selected.
        bottomNavView.setOnNavigationItemSelectedListener {
            intentOut.putExtra("selectedFragment", it.itemId)
            navigationBarListener.onItemSelected(it)
            true
        }
    }

    /**
     * Called on each onResume: it starts the loading shimmer and registers the banner views; the
     * close button sets the analytics origin and opens the purchase screen.
     */
    private fun setUpAds() {
        findViewById<ShimmerFrameLayout?>(R.id.ad_loading_container)?.startShimmer()
        AdLibraryService.setAdBannerFrameLayout(
            findViewById<ConstraintLayout>(
                R.id.ad_views_container
            ),
            findViewById<FrameLayout>(
                R.id.ad_view
            ),
            findViewById<ShimmerFrameLayout>(
                R.id.ad_loading_container
            ),
            findViewById<ImageView>(
                R.id.close_ad_button
            )

        ) {
            AppModule.firebase.analytics().currentOrigin = "banner-x-button"
            startActivity(Intent(this@CompetitionActivity, InAppPurchaseActivity::class.java))
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.favourites_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }

            // Refresh acts on the fragment at showPage; a rounds page has no branch here, and
            // onPrepareOptionsMenu hides refresh there.
            R.id.refresh -> {
                ((tabAdapter?.getFragment(showPage)))?.let {
                    when(it) {
                        is MatchesFragment -> {
                            it.refresh()
                            it.trackView("refresh")
                        }
                        is TablesFragment -> {
                            it.refresh()
                            it.trackView("refresh")
                        }
                        is ScorersFragment -> {
                            it.refresh()
                            it.trackView("refresh")
                        }
                    }
                }
                true
            }
            // Flips the expanded state of the tables, then shows the icon for the new state,
            // tinted with the theme's secondary colour when a theme is set.
            R.id.expand -> {
                tabAdapter?.let {
                    (it.getFragment(showPage))?.let { f: Fragment ->
                        if (f is TablesFragment) {
                            f.setTablesState(!f.getExpandedTables(), true)
                            item.setIcon(
                                if (f.getExpandedTables()) R.drawable.ic_decrease else R.drawable.ic_increase
                            )
                            (AppModule.themeRepo.theme.value)?.apply {
                                item.icon?.colorFilter =
                                    PorterDuffColorFilter(this.secondaryColor, PorterDuff.Mode.SRC_IN)
                            }
                        }
                    }
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Hide MenuItems which are not used on this screen
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Every item is reset on each call, then refresh and expand are adjusted for the current
        // page; invalidateOptionsMenu in onPageSelected triggers this.
        menu.findItem(R.id.filter).isVisible = false
        menu.findItem(R.id.favourites_star).isVisible = false
        menu.findItem(R.id.send).isVisible = false
        menu.findItem(R.id.refresh).isVisible = true
        menu.findItem(R.id.expand).isVisible = false

        (tabAdapter?.getFragment(showPage))?.let {
            if (it is RoundsFragment) {
                menu.findItem(R.id.refresh).isVisible = false
            }
            else if (it is TablesFragment) {
                menu.findItem(R.id.expand).apply{
                    isVisible = true
                    setIcon(
                        if (it.getExpandedTables()) R.drawable.ic_decrease else R.drawable.ic_increase
                    )
                }
            }
        }

        // Theming runs after the visibility and icon changes so the new expand icon is tinted too.
        AppModule.themeRepo.applyThemeToMenu(this, menu, false)
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onBackPressed() {
        // Clears the ad library's notification flag before leaving this screen.
        AdLibraryService.fromNotification = false
        overridePendingTransition(R.anim.custom_fade_in, R.anim.custom_fade_out)
        super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
        activityIsNotVisible = false
        AdLibraryService.onResume(this, true)
        // Guarded so the interstitial is requested only on the first resume, not on every return
        // to the screen.
        if (!showedInterstitialOnResume) {
            AppModule.firebase.loadInterstitial("open-competition")
            showedInterstitialOnResume = true
        }

        setUpAds()
    }

    override fun onPause() {
        activityIsNotVisible = true
        AdLibraryService.onPause(this)
        super.onPause()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // Falls back to the current selection when no id is returned, so the comparison below
            // fails and nothing happens.
            val fragId = data?.extras?.getInt("selectedFragment", bottomNavView.selectedItemId) ?: bottomNavView.selectedItemId
            if (bottomNavView.selectedItemId != fragId) {
                // A returned id that differs from the current item is passed to the helper as that
                // menu item; an id not in the menu is ignored.
                bottomNavView.menu.findItem(fragId)?.let { navigationBarListener.onItemSelected(it) }
            }
        }
    }

    /*
        * Override abstract functions
        *
        * */
    override fun openNews(postponeLoadingNews: Boolean) {
        // The open… overrides all do the same: request an interstitial, return intentOut with
        // RESULT_OK and close. The destination travels only in its "selectedFragment" extra.
        AppModule.firebase.loadInterstitial("home-change-tab")
        setResult(RESULT_OK, intentOut)
        finish()
        overridePendingTransition(R.anim.custom_fade_in, R.anim.custom_fade_out)
    }

    override fun openHome() {
        AppModule.firebase.loadInterstitial("home-change-tab")
        setResult(RESULT_OK, intentOut)
        finish()
        overridePendingTransition(R.anim.custom_fade_in, R.anim.custom_fade_out)
    }

    override fun openToday(day: Int, changeTab: Boolean) {
        AppModule.firebase.loadInterstitial("home-change-tab")
        setResult(RESULT_OK, intentOut)
        finish()
        overridePendingTransition(R.anim.custom_fade_in, R.anim.custom_fade_out)
    }

    override fun openAllLeagues(editMode: Boolean, changeTab: Boolean) {
        AppModule.firebase.loadInterstitial("home-change-tab")
        setResult(RESULT_OK, intentOut)
        finish()
        overridePendingTransition(R.anim.custom_fade_in, R.anim.custom_fade_out)
    }

    override fun openSettings() {
        AppModule.firebase.loadInterstitial("home-change-tab")
        setResult(RESULT_OK, intentOut)
        finish()
        overridePendingTransition(R.anim.custom_fade_in, R.anim.custom_fade_out)
    }

    override fun openAllCupMatches(changeTab: Boolean) {
        AppModule.firebase.loadInterstitial("home-change-tab")
        setResult(RESULT_OK, intentOut)
        finish()
        overridePendingTransition(R.anim.custom_fade_in, R.anim.custom_fade_out)
    }

    override fun openCupTables(showScorer: Boolean) {
        AppModule.firebase.loadInterstitial("home-change-tab")
        setResult(RESULT_OK, intentOut)
        finish()
        overridePendingTransition(R.anim.custom_fade_in, R.anim.custom_fade_out)
    }

    /**
     * A null match does nothing; the current bottom-nav item is passed on as previousNavId so the
     * details screen can show the same selection.
     */
    override fun onMatchClicked(match: Match?, parentViewId: Int) {
        match?.let { m ->
            AppModule.firebase.analytics().currentOrigin = "matches"
            val intent = Intent(this@CompetitionActivity, MatchDetailsActivity::class.java)
            val selectedBottomNavItem = previousSelectedNavId
            with(intent) {
                putExtra("competitionId", competitionId)
                putExtra("matchId", m.matchId)
                putExtra("previousNavId", selectedBottomNavItem)
                putExtra("match", Gson().toJson(m))
            }
            startActivity(intent)
            overridePendingTransition(R.anim.custom_fade_in, R.anim.custom_fade_out)
        }
    }
}

/*
 * Shows one match's details screen: a header with team logos, names, score and minute, above a tab
 * pager for details, line-up and statistics fragments. Setup runs in two phases.
 * onCreatePreDependenciesInit reads the launch extras, draws the header from a match passed as
 * JSON and prepares an orientation listener. onDeclaredDependenciesInit then builds the pager,
 * either at once or after the view model's first successful match, and redraws the header on every
 * later successful load. Tabs are addressed by string ids through TabAdapter, which
 * loadInitialData, trackView and the refresh item use to reach the fragment at a position. Turning
 * the device to landscape after holding it in portrait opens a full-screen widget when a URL is
 * set and autoplay is off.
 */
package com.belderex.matchdetails

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.OrientationEventListener
import android.view.View
import android.view.WindowManager

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import com.fentalix.inapppurchase.InAppPurchaseActivity
import com.belderex.AppModule
import com.belderex.Constants
import com.belderex.adlibrary.AdLibraryService
import com.belderex.core.TabAdapter
import com.belderex.core.CyreZaActivity
import com.belderex.core.util.CompetitionUtils
import com.belderex.core.util.Resource
import com.belderex.core.util.Utils
import com.belderex.core.util.filter
import com.belderex.core.util.loadWithCaution
import com.belderex.core.util.observeUntil
import com.belderex.core.util.ui.AnalyticsView
import com.belderex.core.util.ui.createWinner
import com.belderex.matchdetails.fragments.DetailsFragment
import com.belderex.matchdetails.fragments.LineUpFragment
import com.belderex.matchdetails.fragments.OptaWidgetFullScreenFragment
import com.belderex.matchdetails.fragments.StatisticsFragment
import com.belderex.matchdetails.view_models.MatchDetailsViewModel
import com.belderex.models.Match
import com.belderex.models.news.NewsArticle
import com.belderex.newsfeature.NewsArticleNativeActivity
import com.belderex.newsfeature.VideoDetailsActivity
import com.belderex.newsfeature.util.NewsUtil
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_match_details.*
import java.util.Locale

class MatchDetailsActivity : CyreZaActivity() {

    /**
     * Stays null until setUpViewPager runs; trackView and the refresh item dereference it, so they
     * rely on the pager having been built.
     */
    private var tabAdapter: TabAdapter? = null
    /**
     * Index of the last selected tab; it is 0 until a page is selected, and setUpViewPager uses it
     * as the start page when neither stats nor line-up was requested.
     */
    internal var showPage = 0
    /**
     * True from the moment a drag starts until the pager settles to idle, so a selection made
     * during a swipe is tracked as "swipe_tab" and any other as "select_tab".
     */
    internal var justSwiped = false
    /**
     * -1 and the matching matchId default mean the extra was absent; both values are passed on
     * unchanged to the fragments and to loadDetails.
     */
    private var competitionId = -1
    private var matchId: Long = -1
    private var showLineup = false
    private var showStats = false
    private var hasLineUp = false
    private var hasStats = false
    /**
     * -1 means no highlight was requested; any other id opens the video screen as soon as
     * dependencies are set up.
     */
    private var videoHighLight = -1
    private var videoProvider = ""

    // BEGIN Opta Component
    private var optaURL = ""
    /**
     * While true, rotating the device does not open full screen; the value is set from outside
     * through setAutoPlay.
     */
    private var autoPlay = false
    /**
     * Becomes true only when the sensor reports a portrait range, and is reset on resume and in
     * enableSensors, so the device must pass through portrait before a landscape reading can open
     * full screen.
     */
    private var shouldRotate = false
    /**
     * Mirrors the system auto-rotate setting, re-read on every resume; false when the setting
     * cannot be read.
     */
    private var canRotate = false
    private lateinit var orientationEventListener: OrientationEventListener
    // END

    // BEGIN Header
    private var scoreColorRunning = -1
    private var scoreColorDefault = -1
    /**
     * Filled either from the JSON extra or from the view model; setUpViewPager dereferences it
     * with !!, so the pager is only built once it is set.
     */
    private var match: Match? = null
    //END

    private var showedInterstitialOnResume = false
    /**
     * Holds the bundle the pager was last built with, so the view model observer can tell whether
     * it already built the pager.
     */
    private var currentBundle: Bundle?= null


    /**
     * Runs before dependencies are injected, so it only touches the window, the layout and the
     * intent; intent.extras is force-unwrapped, so launching without extras throws here.
     */
    override fun onCreatePreDependenciesInit(savedInstanceState: Bundle?) {
        super.onCreatePreDependenciesInit(savedInstanceState)

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //Status bar color is set explicitly below API 23
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = ContextCompat.getColor(
                this,
                R.color.details_status_bar
            )
        }

        setContentView(R.layout.activity_match_details)
        setSupportActionBar(toolbar)

        scoreColorRunning = ContextCompat.getColor(this, R.color.details_match_score_running)
        scoreColorDefault = ContextCompat.getColor(this, R.color.details_match_score)

        // The support action bar exists because setSupportActionBar was just called with the
        // layout's toolbar.
        val actionBar = supportActionBar!!
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.setDisplayShowHomeEnabled(true)
        actionBar.setDisplayShowTitleEnabled(false)

        // Initialize activity
        val bundle = intent.extras!!
        competitionId = bundle.getInt("competitionId", -1)
        matchId = bundle.getLong("matchId", -1)
        showLineup = bundle.getBoolean("showLineUp")
        showStats = bundle.getBoolean("showStats")
        hasLineUp = bundle.getBoolean("hasLineUp", false)
        hasStats = bundle.getBoolean("hasStats", false)
        videoHighLight = bundle.getInt("showVideoHighlight", -1)
        videoProvider = bundle.getString("videoProviderName") ?: ""
        // A match passed in as JSON lets the header and pager appear without waiting for the
        // network; without it the header stays empty until the view model delivers.
        if (bundle.containsKey("match")) {
            match = Gson().fromJson(bundle.getString("match"), Match::class.java)
            populateHeader(match!!)
        }

        // BEGIN check if system auto rotate is enabled
        canRotate = try {
            Settings.System.getInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION) == 1
        } catch (e: Exception) {
            false
        }

        // Sensor readings run from 0 to 359 degrees. With the thresholds 75, 105, 255 and 285: 90
        // falls in 76..105 and asks for orientation 1, 270 falls in 256..285 and asks for
        // orientation 2, and 0..75, 106..255 and 286..359 count as portrait and only arm
        // shouldRotate.
        orientationEventListener = object : OrientationEventListener(this) {
            override fun onOrientationChanged(orientation: Int) {
                if (orientation < 0) {
                    return  // Orientation unknown, e.g. device lying flat
                }
                if (orientation <= ROTATION_PORTRAIT_DEGREES) {
                    shouldRotate = true
                } else if (orientation <= ROTATION_LANDSCAPE_REVERSE_DEGREES) {
                    rotateToFullScreen(1)
                } else if (orientation <= ROTATION_PORTRAIT_REVERSE_DEGREES) {
                    shouldRotate = true
                } else if (orientation <= ROTATION_LANDSCAPE_DEGREES) {
                    rotateToFullScreen(2)
                } else {
                    shouldRotate = true
                }
            }
        }
        // At creation the listener is only started on tablets with auto-rotate on and a usable
        // sensor; onResume enables it again whenever auto-rotate is on.
        if (orientationEventListener.canDetectOrientation() && canRotate && resources.getBoolean(
                R.bool.isTablet
            )
        ) {
            orientationEventListener.enable()
        }
        // END
    }

    /**
     * The view model is scoped to this activity, so the fragments can observe the same instance.
     */
    override fun onDeclaredDependenciesInit(savedInstanceState: Bundle?) {
        super.onDeclaredDependenciesInit(savedInstanceState)
        val viewModel = ViewModelProvider(this).get(
            MatchDetailsViewModel::class.java)

        // Load data
        val args = Bundle()
        args.putInt("competitionId", competitionId)
        args.putLong("matchId", matchId)
        args.putString("match", intent.extras!!.getString("match"))

        if (match != null) {
            setUpViewPager(args)
        } else {
            // Without a passed-in match the pager must wait for data, because the line-up and
            // stats tabs depend on match.hasLineup and match.hasStats.
            viewModel.match.observeUntil(
                { data -> data?.state == Resource.Companion.State.SUCCESS },
                Observer { data ->
                    // Setup the view pager only once
                    if (data.data != null) {
                        match = data.data!!
                        // setUpViewPager stores args in currentBundle, so a second successful
                        // emission with the same args object skips rebuilding the pager.
                        if (currentBundle != args) {
                            setUpViewPager(args)
                        }
                    }
                }
            )
        }


        // The app bar offset runs from 0 when fully expanded down to minus totalScrollRange, so
        // the value passed is a fraction from 0 to -1; for example an offset of -150 with a range
        // of 300 gives -0.5.
        val parallax =  ParallaxMatchUtility(this, appbar)
        appbar.addOnOffsetChangedListener(
            AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
                parallax.update(verticalOffset / appBarLayout.totalScrollRange.toFloat())
            }
        )

        // Load details to get game state for score updates
        val locale: Locale = resources.configuration.locale
        // Country and language both come from the current configuration locale; the view model
        // must be initialised before loadDetails is called.
        viewModel.init(
            Utils.getCountry(locale),
            1,
            Utils.getLanguage(locale),
            Utils.getVersionCode()
        )

        viewModel.loadDetails(competitionId, matchId)

        // observe details
        viewModel.match.filter({ data -> data?.state == Resource.Companion.State.SUCCESS }).observe(
            this,
            Observer { data ->
                if (data.data != null) {
                    match = data.data!!
                    populateHeader(match!!)
                }
            }
        )

        // A highlight id in the extras sends the user straight on to the video screen, with this
        // activity kept underneath it.
        if (videoHighLight != -1) {
            openVideoDetailsFromId(videoHighLight, videoProvider)
        }

        AppModule.themeRepo.applyThemeToActivity(this, true, toolbar, tab_layout)
        AnalyticsView.setUpView(this, this, this.coordinator)
    }

    /**
     * Builds the tab list from the match and the extras, then selects the start page and schedules
     * the first data loads. The Details tab is always first; line-up and stats tabs are added when
     * either the match or the extras say the data exists.
     */
    private fun setUpViewPager(args: Bundle) {
        currentBundle = args
        // Create new tab list

        val tabList: MutableList<TabAdapter.Tab> = ArrayList()
        tabList.clear()
        // Add details tab
        tabList.add(
            TabAdapter.Tab(
                DETAILS,
                DetailsFragment::class.java.name,
                getString(R.string.details_tab_highlights),
                args
            )
        )

        // For example, a match with hasLineup false but a true hasLineUp extra still gets the
        // line-up tab.
        if (match!!.hasLineup || hasLineUp) {
            // Add line up tab
            tabList.add(
                TabAdapter.Tab(
                    LINEUPS,
                    LineUpFragment::class.java.name,
                    getString(R.string.details_tab_lineup),
                    args
                )
            )
        }

        if (match!!.hasStats || hasStats) {
            // Add stats tab
            tabList.add(
                TabAdapter.Tab(
                    STATS,
                    StatisticsFragment::class.java.name,
                    getString(R.string.details_tab_statistics),
                    args
                )
            )
        }

        // With only the Details tab the tab strip is hidden and a placeholder is shown in its
        // place.
        if (tabList.size == 1) {
            tab_layout.visibility = View.GONE
            placeholder.visibility = View.VISIBLE
        } else {
            tab_layout.visibility = View.VISIBLE
            placeholder.visibility = View.GONE
        }

        // Create page adapter
        tabAdapter = TabAdapter(
            supportFragmentManager,
            R.id.viewpager,
            this,
            tabList
        )

        // Set adapter
        viewpager.adapter = tabAdapter
        // With at most three tabs, a limit of 3 keeps every other tab alive when it is not
        // visible.
        viewpager.offscreenPageLimit = 3

        //Track page views and whether details were opened from a push notification
        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // The fragment's initial load runs 200 ms after selection rather than inside this
            // callback.
            override fun onPageSelected(position: Int) {
                val handler = Handler()
                handler.postDelayed(
                    {
                        loadInitialData(
                            position
                        )
                    }, 200
                )
                // The first tab selection after arriving from a notification moves the
                // notification state from in transit to arrived and then triggers the consent
                // check.
                if (AppModule.firebase.analytics().notificationState == AppModule.firebase.analytics().NOTIFICATION_IN_TRANSIT) {
                    AppModule.firebase.analytics().notificationState = AppModule.firebase.analytics().NOTIFICATION_ARRIVED
                    showConsentWhenReady()
                }
                // A swipe selects the page while the scroll state is still dragging or settling,
                // so justSwiped is still true here and the view is tracked as "swipe_tab".
                trackView(position, if (justSwiped) "swipe_tab" else "select_tab")
                showPage = position
                viewpager.currentItem = showPage
                AppModule.firebase.loadInterstitial("details-change-tab")
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) { }

            // DRAGGING sets the swipe flag and IDLE clears it; the SETTLING state leaves it
            // unchanged.
            override fun onPageScrollStateChanged(state: Int) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    justSwiped = true
                }
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    justSwiped = false
                }
            }
        })
        val hasToShowStats = showStats
        // The start page is 2 when stats were requested and 1 when only line-up was requested;
        // otherwise it is the last selected index, initially 0. For example, showStats false and
        // showLineup true gives page 1.
        var finalPage: Int = 1
        if (hasToShowStats) {
            finalPage = 2
        } else if (!showLineup) {
            //The initially selected tab is tracked explicitly, as no page selection event fires for it
            if (AppModule.firebase.analytics().notificationState == AppModule.firebase.analytics().NOTIFICATION_IN_TRANSIT) {
                AppModule.firebase.analytics().notificationState = AppModule.firebase.analytics().NOTIFICATION_ARRIVED
                showConsentWhenReady()
            }
            trackView(showPage, if (justSwiped) "swipe_tab" else "select_tab")
            finalPage = showPage
        }

        // Select page
        viewpager.currentItem = finalPage

        // Set tabs
        tab_layout.setupWithViewPager(viewpager)

        // Load line-up data
        val handler = Handler()
        // After 200 ms, tabs explicitly requested through the extras get their first load. Because
        // loadInitialData maps a position to a tab id, position 1 loads whichever tab sits there.
        handler.postDelayed({
            if (showLineup) {
                if (hasLineUp) {
                    loadInitialData(1)
                }
            }

            // Load stats data
            if (showStats) {
                if (hasStats) {
                    loadInitialData(2)
                }
            }
        }, 200)
    }

    /**
     * Fills the header from a match and is called again on every refresh, so every field is set
     * unconditionally, except that the bold winner style is only applied to a side, never removed.
     */
    private fun populateHeader(match: Match) {

        // BEGIN Team info -----------------------------------------------------------------------

        // Populate home team
        home_team_logo.loadWithCaution(
            Constants.getTeamIconUrl(match.homeTeamId, 256, resources.getString(R.string.needs_inverted_images))){
            // Both loading and failure fall back to the default 256 px team icon, matching the 256
            // size requested in the URL.
            placeholder(R.drawable.team_icon_default_256)
            error(R.drawable.team_icon_default_256)
            crossfade(true)
        }


        // Populate away team
         away_team_logo.loadWithCaution(
            Constants.getTeamIconUrl(match.awayTeamId, 256, resources.getString(R.string.needs_inverted_images))) {
            placeholder(R.drawable.team_icon_default_256)
            error(R.drawable.team_icon_default_256)
            crossfade(true)

            }

        // BEGIN Score -----------------------------------------------------------------------

        // Set score
        val scores = CompetitionUtils.createScoreStrings(match)
        // For example, score strings "2" and "1" are shown as "2 : 1".
        match_score_content.text = scores.first + " : " + scores.second

        // Set score color
        match_score_content.setTextColor(if (match.isRunning()) scoreColorRunning else scoreColorDefault)

        // BEGIN Team names -------------------------------------------------------------------

        // Set team names
        home_team_name.text = match.homeTeamName
        away_team_name.text = match.awayTeamName

        // Bold highlight winner
        val winner = match.winner
        // Winner 1 bolds the home name and 2 the away name; any other value leaves both names
        // plain.
        if (winner == 1) {
            home_team_name.text = match.homeTeamName.createWinner()
        } else if (winner == 2) {
            away_team_name.text = match.awayTeamName.createWinner()
        }

        // BEGIN Minute ----------------------------------------------------------------------

        // Set match minute
        match_minute.text = CompetitionUtils.getMinute(match, this)
    }

    /**
     * Called on every resume. Tapping the banner's close button records "banner-x-button" as the
     * origin and opens the purchase screen.
     */
    private fun setUpAds(){

        AdLibraryService.setAdBannerFrameLayout(
            this.adViewContainer,
            this.adView,
            null,
            this.close_ad_button){
                AppModule.firebase.analytics().currentOrigin = "banner-x-button"
                startActivity(
                    Intent(this, InAppPurchaseActivity::class.java)
                )
        }
    }

    /**
     * Does nothing before the pager exists. Only the stats and line-up tabs have an initial load;
     * for the Details tab nothing happens. The safe casts skip a fragment that has not been
     * created yet.
     */
    internal fun loadInitialData(position: Int) {
        if (this.tabAdapter != null) {
            when (tabAdapter!!.getFragmentId(position)) {
                STATS -> (tabAdapter!!.getFragmentById(STATS) as? StatisticsFragment)?.loadInitialData()
                LINEUPS -> (tabAdapter!!.getFragmentById(LINEUPS) as? LineUpFragment)?.loadInitialData()
            }
        }
    }

    /**
     * Unlike loadInitialData, this dereferences tabAdapter directly, so it must only run after
     * setUpViewPager.
     */
    internal fun trackView(position: Int, definedOrigin: String? = null) {
        when (tabAdapter!!.getFragmentId(position)) {
            DETAILS -> (tabAdapter!!.getFragmentById(DETAILS) as? DetailsFragment)?.trackView(definedOrigin)
            STATS -> (tabAdapter!!.getFragmentById(STATS) as? StatisticsFragment)?.trackView(definedOrigin)
            LINEUPS -> (tabAdapter!!.getFragmentById(LINEUPS) as? LineUpFragment)?.trackView(definedOrigin)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Respond to app bar back button navigation
            android.R.id.home -> {
                // The extras are replaced with an empty bundle before finishing, and a
                // notification still in transit is reset to the null state rather than marked
                // arrived.
                intent.replaceExtras(Bundle())
                AppModule.firebase.loadInterstitial("back-button")
                if (AppModule.firebase.analytics().notificationState == AppModule.firebase.analytics().NOTIFICATION_IN_TRANSIT) {
                    AppModule.firebase.analytics().notificationState = AppModule.firebase.analytics().NOTIFICATION_NULL
                }
                AppModule.firebase.analytics().currentOrigin = "go_back"
                AdLibraryService.fromNotification = false
                finish()
                overridePendingTransition(
                    R.anim.custom_fade_in,
                    R.anim.custom_fade_out
                )
            }

            R.id.refresh -> {
                // Refresh acts on the fragment at the pager's current position, reloading it and
                // tracking the view with the "refresh" origin; with no adapter yet, nothing
                // happens.
                val frag  = tabAdapter?.let {
                    viewpager.currentItem.let { currentItem-> it.getFragment(currentItem)
                    }
                }
                    when (frag) {
                        is DetailsFragment -> {
                            (frag as? DetailsFragment)?.refresh()
                            (frag as? DetailsFragment)?.trackView("refresh")
                        }
                        is LineUpFragment -> {
                            (frag as? LineUpFragment)?.refresh()
                            (frag as? LineUpFragment)?.trackView("refresh")
                        }
                        is StatisticsFragment -> {
                            (frag as? StatisticsFragment)?.refresh()
                            (frag as? StatisticsFragment)?.trackView("refresh")
                        }
                    }

                }
            }

            // Both handled items fall through to the superclass, whose return value is passed
            // back.
            return super.onOptionsItemSelected(item)
        }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // The menu is cleared before inflating because this runs each time the menu is prepared;
        // otherwise the items would be added again on every call.
        menu?.clear()
        menuInflater.inflate(R.menu.match_details_menu, menu)
        menu?.let { AppModule.themeRepo.applyThemeToMenu(this, it, true) }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onBackPressed() {
        AdLibraryService.fromNotification = false
        overridePendingTransition(R.anim.custom_fade_in, R.anim.custom_fade_out)
        // The caller receives RESULT_OK with an empty result intent before the activity finishes.
        setResult(Activity.RESULT_OK, Intent())
        super.onBackPressed()
    }

    override fun onResume() {
        Log.d("live_animation", "onResume()")
        super.onResume()
        AdLibraryService.onResume(this, true)
        // The flag is a plain field, so the interstitial is requested once per activity instance.
        if (!showedInterstitialOnResume) {
            AppModule.firebase.loadInterstitial("open-match")
            showedInterstitialOnResume = true;
        }
        setUpAds()

        // check if system auto rotate is enabled
        canRotate = try {
            Settings.System.getInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION) == 1
        } catch (e: Exception) {
            false
        }
        // Resetting shouldRotate means that resuming while the device is held landscape does not
        // open full screen until a portrait reading arrives.
        shouldRotate = false
        if (canRotate) {
            orientationEventListener.enable()
        }
    }

    /**
     * Clears keep-screen-on and stops the sensor listener so neither stays active while the screen
     * is not in front.
     */
    override fun onPause() {
        AdLibraryService.onPause(this)
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        orientationEventListener.disable()
        super.onPause()
    }

    override fun onDestroy() {
        orientationEventListener.disable()
        super.onDestroy()
    }

    /**
     * detailsType 1 opens the native article screen, 2 opens the article in a browser tab or a web
     * view, and 3 opens it in an external app; any other value does nothing.
     */
    override fun openNewsArticle(newsArticle: NewsArticle) {
        when (newsArticle.provider.detailsType) {
            1 -> {
                AppModule.firebase.analytics().currentOrigin = "match_details"
                val intent = Intent(this, NewsArticleNativeActivity::class.java)
                intent.putExtra("articleItem", newsArticle)
                startActivityForResult(intent, 1)
                AppModule.firebase.loadInterstitial("open-news-article")
            }
            2 -> {
                AppModule.firebase.analytics().currentOrigin = "match_details"
                // Only the browser-tab path logs the page impression here and sets fromChromeTab.
                if (NewsUtil.shouldUseChromeTabs(packageManager)) {
                    NewsUtil.openArticleInChromeTab(this, newsArticle)
                    if (AppModule.firebase.analytics().notificationState == AppModule.firebase.analytics().NOTIFICATION_IN_TRANSIT) {
                        AppModule.firebase.analytics().notificationState = AppModule.firebase.analytics().NOTIFICATION_ARRIVED
                    }
                    //ChromeTab Analytics
                    AppModule.firebase.analytics().logPageImpression(
                        "news_article",
                        AppModule.firebase.analytics().currentOrigin,
                        newsArticle.id,
                        null,
                        null,
                        null,
                        newsArticle.provider.name.ifBlank {"unknown"},
                        null,
                        null,
                        null,
                        this)
                    AppModule.firebase.analytics().fromChromeTab = true


                } else {
                    NewsUtil.openArticleInWebView(this, newsArticle)
                }
            }
            3 -> {
                // The ad-supported link is used when ads are shown or when no ad-free link exists;
                // for example, with ads off and a non-empty ad-free link, the ad-free link opens.
                val articleUrl =
                    if (AdLibraryService.showAds() || newsArticle.newsLinkAdFree == "") newsArticle.newsLinkAd else newsArticle.newsLinkAdFree
                AppModule.firebase.analytics().logBounceApp("bounce_news_overview", newsArticle.provider.name)
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(articleUrl)))
            }
            else -> {
            }
        }
    }

    /**
     * Takes the id and provider name from the article object, whereas openVideoDetailsFromId takes
     * them from the launch extras; both send the same extras.
     */
    override fun openVideoDetails(videoArticle: NewsArticle) {
        val intent = Intent(this, VideoDetailsActivity::class.java)
        intent.putExtra("videoArticleId", videoArticle.id)
        intent.putExtra("videoProviderName", videoArticle.provider.name)
        startActivity(intent)
    }

    private fun openVideoDetailsFromId(id: Int, videoProvider: String) {
        val intent = Intent(this, VideoDetailsActivity::class.java)
        intent.putExtra("videoArticleId", id)
        intent.putExtra("videoProviderName", videoProvider)
        startActivity(intent)
    }


///////////////////////////Opta full screen


    private fun rotateToFullScreen(orientation: Int ) {
        // Full screen opens from rotation only when the device was in portrait first, a widget URL
        // has been set and autoplay is off.
        if (shouldRotate
            && optaURL.isNotEmpty()
            && !autoPlay
        ) {
            openFullScreen(autoPlay, true, orientation)
        }
    }

    /**
     * Orientation 1 comes from a reverse-landscape reading and 2 from landscape, which is also the
     * default. The listener is turned off here so further readings cannot stack more fragments;
     * enableSensors turns it back on.
     */
    fun openFullScreen(autoPlayOn:Boolean, rotated: Boolean, orientation :Int = 2) {

        orientationEventListener.disable()
        val args = Bundle()
        args.putString("optaURL", optaURL)
        args.putInt("orientation", orientation)
        args.putBoolean("autoPlayOn", autoPlayOn)

        val frag = OptaWidgetFullScreenFragment()
        frag.arguments = args
        // The fragment is added to the back stack, so the back button pops the full-screen widget
        // before it can close the activity.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.opta_full_screen_holder, frag)
            .addToBackStack(null)
            .commit()

        hideSystemUI()

        // The event records whether playback was autoplay or tap-to-play, and whether full screen
        // came from rotating the device or from a click.
        AppModule.firebase.analytics().logLiveAnimationEvent(
            "interaction",
            if (autoPlayOn) "autoplay" else "tap_to_play",
            if (rotated) "rotate_landscape" else "click_landscape"
        )
    }

    /**
     * Clears shouldRotate again so another rotation has to pass through portrait, and restarts the
     * listener only if auto-rotate was on at the last check.
     */
    fun enableSensors() {
        shouldRotate = false
        if (canRotate) {
            orientationEventListener.enable()
        }
    }

    /**
     * Status-bar hiding uses the window flag; showSystemUI clears the same flag.
     */
    private fun hideSystemUI() {
        // Hide the status bar
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    fun showSystemUI() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    fun setAutoPlay(autoPlay: Boolean) {
        this.autoPlay = autoPlay
    }
    fun setUrl(optaURL: String) {
        this.optaURL = optaURL
    }

    /**
     * The string ids tag each TabAdapter.Tab and are matched in loadInitialData and trackView. The
     * degree values are the upper bounds of the sensor ranges checked in order in the orientation
     * listener.
     */
    companion object {
        // Constants
        private const val DETAILS = "details"
        private const val STATS = "statistics"
        private const val LINEUPS = "lineup"
        const val ROTATION_LANDSCAPE_REVERSE_DEGREES = 105
        const val ROTATION_PORTRAIT_REVERSE_DEGREES = 255
        const val ROTATION_LANDSCAPE_DEGREES = 285
        const val ROTATION_PORTRAIT_DEGREES = 75
    }
}

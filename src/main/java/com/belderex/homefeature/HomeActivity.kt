/*
 * Runs the app's main screen: one content container holds a root fragment that the bottom
 * navigation tabs swap, and settings, news category, cup group and team screens are stacked above
 * it on the fragment back stack. Creation has two phases. The first sets up the layout, the banner
 * position and the preferences. The second turns notification or deep-link extras into screens and
 * a target tab (bottomNavId), and only then builds the bottom bar from that id. Each tab change
 * invalidates the options menu, and onPrepareOptionsMenu then shapes the toolbar for the current
 * fragment type, reading the newTitle that the open calls store.
 */
package com.belderex.homefeature

import eu.cyreza.cyreza_wm.BuildConfig
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.fentalix.inapppurchase.InAppPurchaseActivity
import com.fentalix.inapppurchase.fragments.AdFreeSettingsFragment
import com.belderex.AppModule
import com.belderex.Constants
import com.belderex.LanguageSyncService
import com.belderex.adlibrary.AdLibraryService
import com.belderex.norverix.CompetitionActivity
import com.belderex.core.CyreZaActivity
import com.belderex.core.navigation.NavigationBarHelper
import com.belderex.core.navigation.NavigationBarListener
import com.belderex.core.util.Utils
import com.belderex.core.util.loadWithCaution
import com.belderex.core.util.ui.AnalyticsView
import com.belderex.core.util.ui.HeaderTextView
import com.belderex.homefeature.fragments.CupGroupMatchesFragment
import com.belderex.homefeature.fragments.CupMatchesFragment
import com.belderex.homefeature.fragments.CupTablesFragment
import com.belderex.homefeature.fragments.SettingsFragment
import com.belderex.homefeature.fragments.favourites.FavouriteCompetitionsFragment
import com.belderex.homefeature.fragments.favourites.FavouriteMatchesFragment
import com.belderex.homefeature.fragments.favourites.TeamNotificationsFragment
import com.belderex.homefeature.fragments.home.AllCompetitionsFragment
import com.belderex.homefeature.fragments.home.HomeFavouritesFragment
import com.belderex.homefeature.fragments.settings.ActivateTeamsFragment
import com.belderex.homefeature.fragments.settings.DebugSettingsFragment
import com.belderex.homefeature.fragments.settings.LegalFragment
import com.belderex.homefeature.fragments.settings.NotificationSettingsFragment
import com.belderex.homefeature.fragments.settings.PrivacyFragment
import com.belderex.homefeature.fragments.settings.SoundSettingsFragment
import com.belderex.homefeature.fragments.settings.SupportFragment
import com.belderex.homefeature.fragments.settings.ThemeSettingsCountryFragment
import com.belderex.homefeature.fragments.settings.ThemeSettingsDialog
import com.belderex.homefeature.fragments.settings.ThemeSettingsFragment
import com.belderex.homefeature.fragments.settings.ThemeSettingsTeamFragment
import com.belderex.homefeature.fragments.today.TodayMatchesV2Fragment
import com.belderex.homefeature.listener.HomeItemListener
import com.belderex.homefeature.listener.OnPushGroupItemClickListener
import com.belderex.homefeature.listener.OnSettingClickListener
import com.belderex.matchdetails.MatchDetailsActivity
import com.belderex.models.Match
import com.belderex.models.CyreZaTheme
import com.belderex.models.coredata.Competition
import com.belderex.models.news.NewsArticle
import com.belderex.models.notifications.DefaultNotificationData
import com.belderex.newsfeature.NewsArticleNativeActivity
import com.belderex.newsfeature.NewsArticleWebActivity
import com.belderex.newsfeature.VideoDetailsActivity
import com.belderex.newsfeature.fragments.CategoryNewsFragment
import com.belderex.newsfeature.fragments.NewsOverviewFragment
import com.belderex.newsfeature.util.NewsUtil
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import org.json.JSONObject

/**
 * Acts as the listener for bottom navigation, home items, push groups and settings, so screen
 * changes requested through those interfaces arrive in the open*, onPushGroup* and settingSelected
 * methods below.
 */
class HomeActivity : CyreZaActivity(), NavigationBarListener, HomeItemListener.View, OnPushGroupItemClickListener,
        OnSettingClickListener {
    /**
     * Assigned in onCreatePreDependenciesInit, so nothing may touch it before that phase. Its
     * selectedItemId doubles as the current tab, read by openCompActivity, onActivityResult and
     * openFavoriteTeamFragment.
     */
    lateinit var bottomNavView: BottomNavigationView
    /**
     * Set to false just before a competition or news screen is started and to true whenever
     * onActivityResult receives any result.
     */
    private var onActivityResult = false
    /**
     * Private preferences file opened at creation; the today-favourites flag, the rate prompt and
     * the theme popup all read from it.
     */
    private lateinit var preferences: SharedPreferences
    private var todaysFavourites = false
    /**
     * Built with this activity as its host; the bottom bar listeners forward every tab selection
     * to it.
     */
    private val navigationBarListener = NavigationBarHelper(this)
    private var oldTitle = ""
    /**
     * Title for the next screen pushed above the root, stored by openCupGroupFragment,
     * openNewsCategory and openSettingsFragment. onPrepareOptionsMenu applies it for the matching
     * fragment types when it is not blank. It is never reset here, so a screen that sets no title
     * of its own shows the last stored one.
     */
    private var newTitle = ""
    /**
     * Tab the bottom bar selects once it is built. It is -1 until creation sets it to favourites,
     * and notification handling may overwrite it before setUpBottomNavBar reads it.
     */
    private var bottomNavId = -1

    /**
     * Inflates the layout and places the banner relative to the navigation bar; later steps look
     * these views up by id.
     */
    override fun onCreatePreDependenciesInit(savedInstanceState: Bundle?) {
        super.onCreatePreDependenciesInit(savedInstanceState)
        preferences = getSharedPreferences("ta4PrefFile", MODE_PRIVATE)
        setContentView(R.layout.activity_home_bottom_banner)
        // With ads off, the whole banner container is removed from layout. Otherwise the children
        // of bottom_bar are reordered in place.
        if (!AdLibraryService.showAds()) {
            findViewById<ConstraintLayout>(R.id.ad_views_container).visibility = View.GONE
        } else {
            // Moves the banner above or below the navigation bar
            if (AdLibraryService.shouldShowBannerBelowNavBar()) {
                // Moves the child at index 1 to index 0, so the navigation bar comes first. For
                // example, the order [banner, nav] becomes [nav, banner]. When the nav bar is
                // already first, nothing changes.
                if (findViewById<LinearLayout>(R.id.bottom_bar).getChildAt(0) !is BottomNavigationView) {
                    val bannerView = findViewById<LinearLayout>(R.id.bottom_bar).getChildAt(1)
                    findViewById<LinearLayout>(R.id.bottom_bar).removeView(bannerView)
                    findViewById<LinearLayout>(R.id.bottom_bar).addView(bannerView, 0)
                }
            } else {
                // Mirror case: the nav bar at index 0 is moved to index 1, so [nav, banner]
                // becomes [banner, nav]. Both checks make the move safe to run on an already
                // ordered bar.
                if (findViewById<LinearLayout>(R.id.bottom_bar).getChildAt(0) is BottomNavigationView) {
                    val bannerView = findViewById<LinearLayout>(R.id.bottom_bar).getChildAt(0)
                    findViewById<LinearLayout>(R.id.bottom_bar).removeView(bannerView)
                    findViewById<LinearLayout>(R.id.bottom_bar).addView(bannerView, 1)
                }
            }
        }

        // Supplies the action bar that onPrepareOptionsMenu and setUpFavoriteTeamButton reach
        // through supportActionBar!!; that code depends on this assignment.
        setSupportActionBar(findViewById(R.id.home_toolbar))
        findViewById<HeaderTextView>(R.id.toolbar_title).tag = "secondaryColor"
        bottomNavView = findViewById(R.id.bottom_nav_bar)
        // Under Utils.isTesting() the nav bar stops reacting to window insets.
        if (Utils.isTesting()) {
            bottomNavView.setOnApplyWindowInsetsListener(null)
        }
        bottomNavId = R.id.navigation_favourites
        // Read once per creation, so a change to this preference takes effect only the next time
        // the activity is created.
        todaysFavourites = preferences.getBoolean("PREF_ITEM_TODAY_ONLY_FAVORITE_CMP", false)
    }

    /**
     * Places the root fragment, converts launch extras into screens, shows consent and
     * first-launch popups, and then builds the bottom bar and applies the theme. The bar is set up
     * after the extras so that it selects whatever tab bottomNavId ended up as.
     */
    override fun onDeclaredDependenciesInit(savedInstanceState: Bundle?) {
        super.onDeclaredDependenciesInit(savedInstanceState)
        val bundle = intent.extras
        val openedFromNews = bundle?.getBoolean("fromNews", false) ?: false
        // A "fromNews" launch starts on the news overview instead of the home favourites.
        // setUpBottomNavBar reads the same extra to preselect the news tab.
        val initialFragment = if (openedFromNews) NewsOverviewFragment() else HomeFavouritesFragment()

        // After recreation the fragment manager restores the previous root by itself. A second
        // replace here would discard that restored fragment.
        if (savedInstanceState == null){
            supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.content_home_placeholder, initialFragment, FRAGMENT_ROOT_TAG)
                    .commit()
        }

        // Handles two notification payloads: a bare "competitionId" extra, or a "default_data"
        // JSON object. The competitionId form wins when both are present. Each branch removes its
        // key from the intent afterwards, so later reads no longer see it.
        bundle?.run {
            if (containsKey("competitionId")) {
                AdLibraryService.fromNotification = true
                AppModule.firebase.analytics().run {
                    notificationState = NOTIFICATION_IN_TRANSIT
                }
                AppModule.firebase.analytics().logNotificationEvent("clicked", getInt("push_id_key"), getInt("push_type_key"))
                AppModule.adjust.trackEvent("")
                // Negates the stored match event id in place. For example, 57 becomes -57, -57
                // becomes 57, and 0 stays 0.
                AppModule.sharedPreferences.preferences.run {
                    val currentMatchEventId = getInt("LAST_MATCH_EVENT_ID", 0)
                    val oldId = -currentMatchEventId
                    edit().putInt("LAST_MATCH_EVENT_ID", oldId).apply()
                }
                val competitionId = getInt("competitionId")
                // On the "ec" flavor, competition 4100 opens the cup matches tab, plus the match
                // screen when "matchInfo" is attached. Any other id keeps favourites selected and
                // opens the competition screen.
                if ((competitionId == 4100) && (BuildConfig.FLAVOR == "ec")) {
                    bottomNavId = R.id.navigation_all_matches
                    openAllCupMatches()
                    if (containsKey("matchInfo")) {
                        // "matchInfo" holds a Gson-serialized Match. openMatchActivity takes the
                        // remaining detail flags from the same intent's extras.
                        val returnMatch = Gson().fromJson(getString("matchInfo", ""), Match::class.java)
                        openMatchActivity(returnMatch)
                    }
                } else {
                    bottomNavView.selectedItemId = R.id.navigation_favourites
                    // With a null competition, openCompActivity serializes "null" into
                    // "CompetitionInfo". A negative id sends the user to the promoted app instead.
                    openCompActivity(null, competitionId)
                }
                AppModule.firebase.loadInterstitial("on-notification")
                intent.removeExtra("competitionId")
            } else if (containsKey("default_data")) {
                AdLibraryService.fromNotification = true
                AppModule.firebase.analytics().run {
                    notificationState = NOTIFICATION_IN_TRANSIT
                }
                // The payload is parsed into DefaultNotificationData. handleNotification then
                // chooses the tab and opens any screens.
                val returnData = Gson().fromJson(getString("default_data", ""), DefaultNotificationData::class.java)
                intent.extras!!.clear()
                AppModule.adjust.trackEvent("")
                handleNotification(returnData)
                AppModule.firebase.loadInterstitial("on-notification")
                intent.removeExtra("default_data")
            }
        }

        // A deep link whose first path segment is "premium", such as a path /premium/offer with
        // segments [premium, offer], opens the purchase screen. It also suppresses the
        // first-launch popups below.
        val shouldShowPremium = intent.data?.pathSegments?.firstOrNull() == "premium"
        if (shouldShowPremium) {
            AppModule.firebase.analytics().run {
                currentOrigin = "deeplink"
                notificationState = NOTIFICATION_NULL
            }
            startActivity(Intent(this, InAppPurchaseActivity::class.java))
        }
        // Consent is requested only on launches that did not come from a notification.
        if (!AdLibraryService.fromNotification) showConsentWhenReady()

        // First-launch popups run only when consent is settled (CMP off, consents already stored,
        // or an active subscription), no premium deep link opened, and this intent has not been
        // processed yet. The purchase popup takes priority, so at most one of the two popups
        // appears.
        if ((!AdLibraryService.showCMP || AppModule.consentManager.consentsInSharedPrefsExists() || AppModule.premiumService.isActiveSubscription()) && !shouldShowPremium
                && (bundle == null || bundle.getBoolean("first-on-create", true))) {
            if (AppModule.premiumService.shouldShowPremiumPopUp()) {
                val intent = Intent(this@HomeActivity, InAppPurchaseActivity::class.java)
                intent.putExtra("is_popup", true)
                startActivity(intent)
            } else {
                AppModule.ratePopUpService.showInAppReview(this@HomeActivity, preferences)
            }
            // Marks the intent as processed. recreate(), as used by the theme chooser, keeps the
            // same intent, so this stops the popups from returning after such a rebuild.
            getIntent().putExtra("first-on-create", false)
        }
        setUpBottomNavBar()
        AppModule.themeRepo.applyThemeToActivity(this, false, findViewById<Toolbar>(R.id.home_toolbar), findViewById<BottomNavigationView>(R.id.bottom_nav_bar), findViewById<HeaderTextView>(R.id.toolbar_title))
        AnalyticsView.setUpView(this, this, findViewById(R.id.analytics_frame))
        // Shows the up arrow whenever any screen is on the back stack, and hides it once the stack
        // empties back to the root tab.
        supportFragmentManager.apply {
            addOnBackStackChangedListener {
                val showHomeUp = backStackEntryCount > 0
                supportActionBar?.setDisplayHomeAsUpEnabled(showHomeUp)
            }
        }
        // Debug preference that turns on WebView content debugging for the whole process; nothing
        // here turns it off.
        if (AppModule.sharedPreferences.preferences.getBoolean("DEBUG_KEY_WEBVIEW_DEBUGGABLE", false)) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
        // The theme popup shows at most once. It needs an active config, the shown flag unset, an
        // app start count of at least minAppStarts, and a current theme value that is a
        // CyreZaTheme. For example, with minAppStarts 5 it waits at 4 starts; at 5 it shows and
        // saves the flag.
        val themePopupConfig = AppModule.themeRepo.themePopupConfig
        if (themePopupConfig != null && themePopupConfig.active) {
            val themePopupShown = preferences.getBoolean("PREFS_KEY_THEME_POPUP_SHOWN", false)
            if (!themePopupShown) {
                val appStarts = Utils.getAppStarts(preferences)
                if (appStarts >= themePopupConfig.minAppStarts) {
                    if (AppModule.themeRepo.theme.value is CyreZaTheme) {
                        val themeDialogFragment: DialogFragment = ThemeSettingsDialog()
                        themeDialogFragment.show(supportFragmentManager, "dialog")
                        preferences.edit().putBoolean("PREFS_KEY_THEME_POPUP_SHOWN", true).apply()
                    }
                }
            }
        }
    }

    /**
     * Checks the payload in a fixed order: cup competition on the ec flavor, then any competition
     * id, then a settings country, then the news flag. The first match wins. Each branch records
     * its tab in bottomNavId for setUpBottomNavBar. A payload matching none of them only marks the
     * notification as arrived.
     */
    private fun handleNotification(notificationDefaultData: DefaultNotificationData) {
        AppModule.firebase.analytics().logNotificationEvent("clicked", notificationDefaultData.pushId, notificationDefaultData.type)
        if ((notificationDefaultData.compId == 4100) && (BuildConfig.FLAVOR == "ec")) {
            // A table request without a group (-1) opens the tables, a scorer request opens the
            // tables with scorers, and anything else opens the matches. For example, showTable
            // true with groupNumber 2 skips the table branch, falls to matches, and opens the
            // group 2 screen.
            if (notificationDefaultData.showTable && notificationDefaultData.groupNumber == -1) {
                bottomNavId = R.id.navigation_tables
                openCupTables(false)
            } else if (notificationDefaultData.showScorer) {
                bottomNavId = R.id.navigation_tables
                openCupTables(true)
            } else {
                bottomNavId = R.id.navigation_all_matches
                openAllCupMatches()
                // A group wins over a round. A round opens with isFinal true. A matchId of -1
                // means no match screen is opened.
                if (notificationDefaultData.groupNumber != -1) {
                    openCupGroupFragment(notificationDefaultData.groupNumber, notificationDefaultData.competitionName, -1, false, false)
                } else if (notificationDefaultData.roundNumber != -1) {
                    openCupGroupFragment(-1, notificationDefaultData.competitionName, notificationDefaultData.roundNumber, true, false)
                }
                if (notificationDefaultData.matchId != (-1).toLong()) {
                    openMatchActivity(matchId = notificationDefaultData.matchId)
                }
            }
        } else if (notificationDefaultData.compId != -1) {
            bottomNavId = R.id.navigation_favourites
            // Built directly rather than through openCompActivity, so the launch intent's match
            // extras are not forwarded. Match detail flags are added only when a match id is
            // present. Without one, the table flag wins over the scorer flag. Request code 1 lets
            // onActivityResult switch tabs afterwards.
            val intent = Intent(this, CompetitionActivity::class.java)
            intent.putExtra("previousNavId", bottomNavId)
            intent.putExtra("competitionId", notificationDefaultData.compId)
            if (notificationDefaultData.matchId != (-1).toLong()) {
                intent.putExtra("matchId", notificationDefaultData.matchId)
                if (notificationDefaultData.showLineUp) {
                    intent.putExtra("showLineUp", notificationDefaultData.showLineUp)
                }
                if (notificationDefaultData.showStats) {
                    intent.putExtra("showStats", notificationDefaultData.showStats)
                }
                intent.putExtra("hasLineUp", notificationDefaultData.hasLineUp)
                intent.putExtra("hasStats", notificationDefaultData.hasStats)
            } else if (notificationDefaultData.showTable) {
                intent.putExtra("showTable", notificationDefaultData.showTable)
            } else if (notificationDefaultData.showScorer) {
                intent.putExtra("showScorers", notificationDefaultData.showScorer)
            }
            startActivityForResult(intent, 1)
        } else if (notificationDefaultData.settingsCountry != -1) {
            bottomNavId = R.id.navigation_settings
            openSettings()
            settingSelected("ActivateTeamsFragment", getString(R.string.settings_item_activate_teams))
            if (BuildConfig.FLAVOR != "ec") {
                onPushGroupClicked(notificationDefaultData.settingsCountry)
            }
        } else if (notificationDefaultData.isNews == 1) {
            bottomNavId = R.id.navigation_news
            AppModule.firebase.analytics().run {
                // The state is IN_TRANSIT when a specific article or video will open (its id is
                // neither 0 nor -1), otherwise ARRIVED. && binds tighter than ||, so each id is
                // tested as a pair.
                notificationState = if (notificationDefaultData.newsId != 0 && notificationDefaultData.newsId != -1 || notificationDefaultData.videoId != 0 && notificationDefaultData.videoId != -1) NOTIFICATION_IN_TRANSIT else NOTIFICATION_ARRIVED
            }
            if (notificationDefaultData.newsId != 0 && notificationDefaultData.newsId != -1) {
                openNews(true)
                // The news type picks the viewer: 1 opens the native article screen for a result,
                // 2 opens a custom tab or the in-app web screen, and 3 opens the external browser.
                // Any other value leaves only the news tab open.
                when (notificationDefaultData.newsType) {
                    1 -> {
                        val nativeNewsIntent = Intent(this, NewsArticleNativeActivity::class.java)
                        nativeNewsIntent.putExtra("articleId", notificationDefaultData.newsId)
                        nativeNewsIntent.putExtra("acrticleProviderName", notificationDefaultData.provider)
                        startActivityForResult(nativeNewsIntent, 1)
                    }
                    2 -> {
                        // A custom tab shows the page outside this app's activities, so the page
                        // impression is logged here and fromChromeTab is set.
                        if (NewsUtil.shouldUseChromeTabs(packageManager)) {
                            NewsUtil.openUrlInChromeTab(this, notificationDefaultData.newsUrl, notificationDefaultData.newsUrlAdFree, notificationDefaultData.newsProviderColor, notificationDefaultData.provider)
                            AppModule.firebase.analytics().run {
                                if (notificationState == NOTIFICATION_IN_TRANSIT) {
                                    notificationState = NOTIFICATION_ARRIVED
                                }
                                logPageImpression("news_article", currentOrigin, id = notificationDefaultData.newsId, adProvider = if (notificationDefaultData.provider.isBlank()) "unknown" else notificationDefaultData.provider, context = this@HomeActivity)
                                fromChromeTab = true
                            }
                        } else {
                            // setIntent replaces this activity's own intent with the article
                            // intent. The intent reads and the startActivity below use it, and so
                            // does every later getIntent() in this activity, including the data,
                            // extras and "first-on-create" reads later in
                            // onDeclaredDependenciesInit and setUpBottomNavBar.
                            setIntent(Intent(this, NewsArticleWebActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                                    .putExtra("articleId", notificationDefaultData.newsId)
                                    .putExtra("articleProviderId", notificationDefaultData.newsProviderId)
                                    .putExtra("acrticleProviderColor", notificationDefaultData.newsProviderColor)
                                    .putExtra("acrticleProviderName", notificationDefaultData.provider))
                            // The ad-free link is used only when ads are hidden and that link is
                            // non-empty; otherwise the ad link is used. The type 3 branch and
                            // openNewsArticle apply the same rule.
                            if (!AdLibraryService.showAds() && notificationDefaultData.newsUrlAdFree != "") {
                                intent.putExtra("newsLink", notificationDefaultData.newsUrlAdFree)
                            } else {
                                intent.putExtra("newsLink", notificationDefaultData.newsUrl)
                            }
                            startActivity(intent)
                        }
                    }
                    3 -> {
                        val newsLink = if (!AdLibraryService.showAds() && notificationDefaultData.newsUrlAdFree != "") notificationDefaultData.newsUrlAdFree else notificationDefaultData.newsUrl
                        NewsUtil.logNewsEventToAdjust(notificationDefaultData.provider, true)
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(newsLink)))
                    }
                }
            } else if (notificationDefaultData.videoId != 0 && notificationDefaultData.videoId != -1) {
                openNews(true)
                // FLAG_ACTIVITY_NO_HISTORY keeps the video screen off the task's history once the
                // user leaves it.
                val videoIntent = Intent(this, VideoDetailsActivity::class.java)
                videoIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                videoIntent.putExtra("videoArticleId", notificationDefaultData.videoId)
                videoIntent.putExtra("videoProviderName", notificationDefaultData.provider)
                startActivity(videoIntent)
            } else {
                openNews(false)
            }
        } else {
            // No recognised target: the notification counts as arrived, with no screen change.
            AppModule.firebase.analytics().run {
                notificationState= NOTIFICATION_ARRIVED
            }
        }
    }

    /**
     * Takes the match id from returnMatch when given, else from matchId. The other detail flags
     * come from this activity's current intent extras, which must exist because each read uses !!.
     * A supplied Match is also passed along as Gson JSON.
     */
    private fun openMatchActivity(returnMatch: Match? = null, matchId: Long? = null) {
        val matchDetailsIntent = Intent(this, MatchDetailsActivity::class.java)
        matchDetailsIntent.putExtra("competitionName", intent.extras!!.getString("competitionName", ""))
        matchDetailsIntent.putExtra("competitionId", intent.extras!!.getInt("competitionId", 0))
        matchDetailsIntent.putExtra("matchId", returnMatch?.matchId ?: matchId)
        matchDetailsIntent.putExtra("showStats", intent.extras!!.getBoolean("showStats", false))
        matchDetailsIntent.putExtra("showLineUp", intent.extras!!.getBoolean("showLineUp", false))
        matchDetailsIntent.putExtra("showVideoHighlight", intent.extras!!.getInt("showVideoHighlight", -1))
        matchDetailsIntent.putExtra("videoProviderName", intent.extras!!.getString("videoProviderName"))
        matchDetailsIntent.putExtra("hasStats", intent.extras!!.getBoolean("hasStats", false))
        matchDetailsIntent.putExtra("hasLineUp", intent.extras!!.getBoolean("hasLineUp", false))
        returnMatch?.let {
            matchDetailsIntent.putExtra("match", Gson().toJson(it))
        }
        startActivity(matchDetailsIntent)
    }

    /**
     * The menu is inflated and the initial tab chosen before any listener is attached. This
     * selection therefore does not navigate; the root fragment was already placed in
     * onDeclaredDependenciesInit. The news item is removed when Utils.isNewsAvailable() is false.
     */
    private fun setUpBottomNavBar() {
        bottomNavView.inflateMenu(R.menu.ec_nav_menu)
        bottomNavView.selectedItemId = if (intent.extras?.getBoolean("fromNews", false) == true) R.id.navigation_news else bottomNavId
        if (!Utils.isNewsAvailable()) {
            bottomNavView.menu.removeItem(R.id.navigation_news)
        }
        // Invalidates the options menu so onPrepareOptionsMenu rebuilds the toolbar for the new
        // fragment, then forwards the item. Returning true keeps the tapped item highlighted.
        // manuallySelectTab reattaches an identical listener, so the two must change together.
        bottomNavView.setOnNavigationItemSelectedListener(object : BottomNavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                invalidateOptionsMenu()
                navigationBarListener.onItemSelected(item)
                return true
            }
        })
    }

    /**
     * Called from onResume. It starts the loading shimmer and hands the four banner views to
     * AdLibraryService. The close-button callback marks the origin as "banner-x-button" and opens
     * the purchase screen.
     */
    private fun setUpAds() {
        findViewById<ShimmerFrameLayout>(R.id.ad_loading_container)?.startShimmer()
        AdLibraryService.setAdBannerFrameLayout(
                findViewById(R.id.ad_views_container),
                findViewById(R.id.ad_view),
                findViewById(R.id.ad_loading_container),
                findViewById(R.id.close_ad_button)
        ) {
            AppModule.firebase.analytics().run {
                currentOrigin = "banner-x-button"
            }
            startActivity(Intent(this, InAppPurchaseActivity::class.java))
        }
    }

    /**
     * Inflates every toolbar action; onPrepareOptionsMenu later hides the ones the current
     * fragment does not use.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.favourites_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Routes a toolbar action to the fragment currently in the content container. Type checks run
     * in a fixed order, the first matching type handles the action, and when none match the action
     * is still reported as handled. The home item goes back.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val fragment = supportFragmentManager.findFragmentById(R.id.content_home_placeholder)
        // The !! throws NullPointerException, which is caught and recorded. Execution then
        // continues with a null fragment, so every takeIf yields null and the action returns true
        // without effect.
        if (fragment == null) {
            try {
                FirebaseCrashlytics.getInstance().log(AppModule.firebase.analytics().currentScreen + ", " + item.itemId + ", ")
                // Records the missing fragment as a non-fatal exception
                fragment!!
            }
            catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            R.id.refresh -> {
                fragment.takeIf { it is HomeFavouritesFragment }?.run {
                    (this as HomeFavouritesFragment).refresh()
                    return@onOptionsItemSelected true
                }
                fragment.takeIf { it is TodayMatchesV2Fragment }?.run {
                    (this as TodayMatchesV2Fragment).refresh()
                    return@onOptionsItemSelected true
                }
                fragment.takeIf { it is NewsOverviewFragment }?.run {
                    (this as NewsOverviewFragment).refresh()
                    return@onOptionsItemSelected true
                }
                fragment.takeIf { it is CategoryNewsFragment }?.run {
                    (this as CategoryNewsFragment).refresh(true)
                    return@onOptionsItemSelected true
                }
                fragment.takeIf { it is FavouriteMatchesFragment }?.run {
                    (this as FavouriteMatchesFragment).refresh()
                    return@onOptionsItemSelected true
                }
                fragment.takeIf { it is CupMatchesFragment }?.run {
                    (this as CupMatchesFragment).refresh()
                    return@onOptionsItemSelected true
                }
                fragment.takeIf { it is CupTablesFragment }?.run {
                    (this as CupTablesFragment).refresh()
                    return@onOptionsItemSelected true
                }
                fragment.takeIf { it is CupGroupMatchesFragment }?.run {
                    (this as CupGroupMatchesFragment).refresh()
                    return@onOptionsItemSelected true
                }
                true
            }
            R.id.send -> {
                fragment.takeIf { it is SupportFragment }?.run {
                    (this as SupportFragment).check()
                    return@onOptionsItemSelected true
                }
                true
            }
            R.id.expand -> {
                fragment.takeIf { it is CupTablesFragment }?.run {
                    (this as CupTablesFragment).toggleExpandTables()
                    return@onOptionsItemSelected true
                }
                fragment.takeIf { it is CupGroupMatchesFragment }?.run {
                    (this as CupGroupMatchesFragment).toggleExpandTables()
                    return@onOptionsItemSelected true
                }
                true
            }
            R.id.live_toggle -> {
                fragment.takeIf { it is TodayMatchesV2Fragment }?.run {
                    (this as TodayMatchesV2Fragment).toggleLiveMatches()
                    return@onOptionsItemSelected true
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Opens the competition screen with the tapped competition's own id.
     */
    override fun onHomeItemClicked(competition: Competition) {
        openCompActivity(competition, competition.getId())
    }

    /**
     * Adds the cup group or round screen above the current content, so the fragment beneath stays
     * in the container and back removes only this entry. Rounds are requested with group -1 and a
     * round number. groupName becomes newTitle for the toolbar.
     */
    override fun openCupGroupFragment(group: Int, groupName: String, roundNumber: Int, isFinal: Boolean, showTable: Boolean) {
        val bundle = Bundle().apply {
            putInt("cup_group", group)
            putInt("round_number", roundNumber)
            putBoolean("is_final", isFinal)
            putBoolean("show_table", showTable)
        }
        supportFragmentManager.beginTransaction()
                .add(R.id.content_home_placeholder, CupGroupMatchesFragment().apply {
                    arguments = bundle
                }, "cup_group_fragment")
                .addToBackStack("cup_group_fragment")
                .commit()
        AppModule.themeRepo.reloadTheme(this)
        newTitle = groupName
    }

    /**
     * Analytics origin is set to "home" before the competition list is opened with its tab
     * selected.
     */
    override fun onHomeEmptyClicked() {
        AppModule.firebase.analytics().run {
            currentOrigin = "home"
        }
        openAllLeagues(changeTab = true)
    }

    /**
     * On the ec flavor the button leads to the cup matches tab and ignores day. Other flavors open
     * the today tab for that day value. In both cases the tab highlight is moved too.
     */
    override fun onTodayMoreButtonClicked(day: Int) {
        AppModule.firebase.analytics().run {
            currentOrigin = "home"
        }
        if (BuildConfig.FLAVOR == "ec") {
            openAllCupMatches(true)
        } else {
            openToday(day, true)
        }
    }

    /**
     * A negative competition id, such as -3, opens the app promoted under "home_deeplink_configs"
     * instead of a competition. Otherwise the competition screen starts for result code 1 with the
     * current tab as previousNavId, and a fade transition plays.
     */
    fun openCompActivity(competition: Competition?, competitionId: Int) {
        if (competitionId < 0) {
            openAppDeeplink("home_deeplink_configs")
        }
        else{
            onActivityResult = false
            val intent = Intent(this, CompetitionActivity::class.java)
            intent.putExtra("competitionId", competitionId)
            intent.putExtra("CompetitionInfo", Gson().toJson(competition))
            intent.putExtra("previousNavId", bottomNavView.selectedItemId)
            // Match extras from a notification launch are forwarded once. After copying, their
            // keys are removed from this activity's intent, so a later competition tap does not
            // carry the same match again.
            getIntent()?.getExtras()?.run {
                if (containsKey("matchInfo")) {
                    intent.putExtra("matchInfo", getString("matchInfo"))
                    intent.putExtra("competitionName", getString("competitionName"))
                    if (containsKey("showLineUp")) {
                        intent.putExtra("showLineUp", getBoolean("showLineUp", false))
                    }
                    if (containsKey("showStats")) {
                        intent.putExtra("showStats", getBoolean("showStats", false))
                    }
                    if (containsKey("showVideoHighlight")) {
                        intent.putExtra("showVideoHighlight", getInt("showVideoHighlight", -1))
                        intent.putExtra("videoProviderName", getString("videoProviderName"))
                    }
                    getIntent()?.removeExtra("matchInfo")
                    getIntent()?.removeExtra("competitionName")
                    getIntent()?.removeExtra("competitionId")
                    getIntent()?.extras!!.clear()
                }
            }
            startActivityForResult(intent, 1)
            overridePendingTransition(R.anim.custom_fade_in, R.anim.custom_fade_out)
        }
    }

    /**
     * Reads a remote config string as JSON and takes its "package_name_to_promote". It opens that
     * app if installed, otherwise its store listing. Non-JSON text, a missing key or a non-string
     * value throws here, and nothing catches it.
     */
    private fun openAppDeeplink(firebaseDeeplinkLocation: String) {
        val jsonFirebaseObject = JSONObject(AppModule.firebase.getString(firebaseDeeplinkLocation))
        val packageName = jsonFirebaseObject.get("package_name_to_promote") as String
        if (Utils.isAppInstalled(this, packageName)) {
            Utils.openAppIfInstalled(this, packageName)
        } else {
            Utils.openGooglePlay(this, packageName)
        }
    }

    /**
     * The tab openers share three cases. If no visible fragment of the target type exists, a fresh
     * one replaces the root under FRAGMENT_ROOT_TAG with a fade and an interstitial request. If it
     * is visible and last in the manager's list, it scrolls to top. If it is visible but covered
     * by stacked screens, the back stack is popped. The tag of a newly built fragment is null, and
     * popBackStack(null, POP_BACK_STACK_INCLUSIVE) removes every entry. last() cannot fail here,
     * because this case requires a matching fragment in the list.
     */
    override fun openNews(postponeLoadingNews: Boolean) {
        val tempNewsFragment = supportFragmentManager.fragments.firstOrNull { it is NewsOverviewFragment }
        if (tempNewsFragment?.isVisible != true) {
            supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.content_home_placeholder, NewsOverviewFragment(), FRAGMENT_ROOT_TAG)
                    .commit()
            overridePendingTransition(R.anim.custom_fade_in, R.anim.custom_fade_out)
            AppModule.firebase.loadInterstitial("home-change-tab")
            // The news feed uses the scrolling app bar, so the toolbar slides away while
            // scrolling. Every other tab opener switches to the static bar.
            switchToScrollingAppBar()
        }
        else if (supportFragmentManager.fragments.last() is NewsOverviewFragment) {
            (tempNewsFragment as? NewsOverviewFragment)?.scrollToTop()
            findViewById<AppBarLayout>(R.id.appbar).setExpanded(true, true)
        } else {
            supportFragmentManager.popBackStack(NewsOverviewFragment().tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    /**
     * Follows the openNews pattern with the static app bar. On a fresh placement the back stack is
     * also emptied first, so stacked screens do not remain above the new root.
     */
    override fun openHome() {
        switchToStaticAppBar()
        val tempHomeFragment = supportFragmentManager.fragments.firstOrNull { it is HomeFavouritesFragment }
        if (tempHomeFragment?.isVisible != true) {
            supportFragmentManager.popBackStack(HomeFavouritesFragment().tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.content_home_placeholder, HomeFavouritesFragment(), FRAGMENT_ROOT_TAG)
                    .commit()
            overridePendingTransition(R.anim.custom_fade_in, R.anim.custom_fade_out)
            AppModule.firebase.loadInterstitial("home-change-tab")
            return
        }
        else if (supportFragmentManager.fragments.last() is HomeFavouritesFragment) {
            (tempHomeFragment as? HomeFavouritesFragment)?.scrollToTop()
        } else {
            supportFragmentManager.popBackStack(HomeFavouritesFragment().tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    /**
     * changeTab moves the bar highlight through manuallySelectTab without triggering navigation;
     * without it the bar keeps its current selection. A fresh fragment receives day as "show_day".
     * When the today screen is already visible, the day argument is ignored.
     */
    override fun openToday(day: Int, changeTab: Boolean) {
        if (changeTab) {
            manuallySelectTab(R.id.navigation_today)
        }
        switchToStaticAppBar()
        val tempTodayFragment = supportFragmentManager.fragments.firstOrNull { it is TodayMatchesV2Fragment }
        if (tempTodayFragment?.isVisible != true) {
            val bundle = Bundle().apply {
                putInt("show_day", day)
            }
            supportFragmentManager.popBackStack(TodayMatchesV2Fragment().tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.content_home_placeholder, TodayMatchesV2Fragment().apply {
                        arguments = bundle
                    }, FRAGMENT_ROOT_TAG)
                    .commit()
            overridePendingTransition(R.anim.custom_fade_in, R.anim.custom_fade_out)
            AppModule.firebase.loadInterstitial("home-change-tab")
            return
        }
        else if (supportFragmentManager.fragments.last() is TodayMatchesV2Fragment) {
            (tempTodayFragment as? TodayMatchesV2Fragment)?.scrollToTop()
        } else {
            supportFragmentManager.popBackStack(TodayMatchesV2Fragment().tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    /**
     * editMode reaches only a freshly placed list. If the competition list is already visible, it
     * is scrolled or uncovered and keeps its current mode.
     */
    override fun openAllLeagues(editMode: Boolean, changeTab: Boolean) {
        if (changeTab) {
            manuallySelectTab(R.id.navigation_all_leagues)
        }
        switchToStaticAppBar()
        val tempLeaguesFragment = supportFragmentManager.fragments.firstOrNull { it is AllCompetitionsFragment }
        if (tempLeaguesFragment?.isVisible != true) {
            val bundle = Bundle().apply {
                putBoolean("editMode", editMode)
            }
            supportFragmentManager.popBackStack(AllCompetitionsFragment().tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.content_home_placeholder, AllCompetitionsFragment().apply {
                        arguments = bundle
                    }, FRAGMENT_ROOT_TAG)
                    .commit()
            overridePendingTransition(R.anim.custom_fade_in, R.anim.custom_fade_out)
            AppModule.firebase.loadInterstitial("home-change-tab")
        } else if (supportFragmentManager.fragments.last() is AllCompetitionsFragment) {
            (tempLeaguesFragment as? AllCompetitionsFragment)?.scrollToTop()
            return
        } else {
            supportFragmentManager.popBackStack(AllCompetitionsFragment().tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    /**
     * Settings tab: same three cases as the other tab openers, with no tab highlight change.
     */
    override fun openSettings() {
        switchToStaticAppBar()
        val tempSettingsFragment = supportFragmentManager.fragments.firstOrNull { it is SettingsFragment }
        if (tempSettingsFragment?.isVisible != true) {
            supportFragmentManager.popBackStack(SettingsFragment().tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.content_home_placeholder, SettingsFragment(), FRAGMENT_ROOT_TAG)
                    .commit()
            overridePendingTransition(R.anim.custom_fade_in, R.anim.custom_fade_out)
            AppModule.firebase.loadInterstitial("home-change-tab")
        } else if (supportFragmentManager.fragments.last() is SettingsFragment) {
            (tempSettingsFragment as? SettingsFragment)?.scrollToTop()
            return
        } else {
            supportFragmentManager.popBackStack(SettingsFragment().tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    /**
     * Cup matches tab: same three cases, with an optional silent tab highlight change.
     */
    override fun openAllCupMatches(changeTab: Boolean) {
        if (changeTab) {
            manuallySelectTab(R.id.navigation_all_matches)
        }
        switchToStaticAppBar()
        val tempAllCupFragment = supportFragmentManager.fragments.firstOrNull { it is CupMatchesFragment }
        if (tempAllCupFragment?.isVisible != true) {
            supportFragmentManager.popBackStack(CupMatchesFragment().tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.content_home_placeholder, CupMatchesFragment(), FRAGMENT_ROOT_TAG)
                    .commit()
            overridePendingTransition(R.anim.custom_fade_in, R.anim.custom_fade_out)
            AppModule.firebase.loadInterstitial("home-change-tab")
        } else if (supportFragmentManager.fragments.last() is CupMatchesFragment) {
            (tempAllCupFragment as? CupMatchesFragment)?.scrollToTop()
        } else {
            supportFragmentManager.popBackStack(CupMatchesFragment().tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    /**
     * showScorer reaches only a freshly placed tables fragment. If the tables are already visible,
     * a scorer request does not switch them.
     */
    override fun openCupTables(showScorer: Boolean) {
        switchToStaticAppBar()
        val tempTableFragment = supportFragmentManager.fragments.firstOrNull { it is CupTablesFragment }
        if (tempTableFragment?.isVisible != true) {
            val bundle = Bundle().apply {
                putBoolean("showScorer", showScorer)
            }
            supportFragmentManager.popBackStack(CupTablesFragment().tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.content_home_placeholder, CupTablesFragment().apply {
                        arguments = bundle
                    }, FRAGMENT_ROOT_TAG)
                    .commit()
            overridePendingTransition(R.anim.custom_fade_in, R.anim.custom_fade_out)
            AppModule.firebase.loadInterstitial("home-change-tab")
        } else if (supportFragmentManager.fragments.last() is CupTablesFragment) {
            (tempTableFragment as? CupTablesFragment)?.scrollToTop()
        } else {
            supportFragmentManager.popBackStack(CupTablesFragment().tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    /**
     * The reattached listener body must stay identical to the one in setUpBottomNavBar.
     */
    private fun manuallySelectTab(itemId: Int) {
        // Selects the tab without triggering navigation, then restores the regular listener
        bottomNavView.setOnNavigationItemSelectedListener { true }
        bottomNavView.selectedItemId = itemId
        bottomNavView.setOnNavigationItemSelectedListener(object : BottomNavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                invalidateOptionsMenu()
                navigationBarListener.onItemSelected(item)
                return true
            }
        })
    }

    /**
     * A successful result may carry "selectedFragment", a bottom nav item id. Setting
     * selectedItemId runs the regular listener, so that tab opens. For example, a returned news id
     * while favourites is selected switches to news, and an equal id does nothing. Other result
     * codes leave the tab alone, but the flag is set either way.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            val index = if (data != null && data.extras != null)
                data.extras!!.getInt("selectedFragment", bottomNavView.selectedItemId) else bottomNavView.selectedItemId
            if (bottomNavView.selectedItemId != index) {
                bottomNavView.selectedItemId = index
            }
        }
        onActivityResult = true
    }

    /**
     * Runs after each invalidateOptionsMenu. It first resets shared state: static app bar, default
     * title on, custom title, team icon and theme icon hidden, expand hidden. The branch for the
     * current fragment then enables what that fragment needs. Fragment types not listed keep these
     * defaults, with the other items as previously set.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val fragment = supportFragmentManager.findFragmentById(R.id.content_home_placeholder)
        val expandButton = menu.findItem(R.id.expand)
        expandButton.isVisible = false
        switchToStaticAppBar()
        supportActionBar?.setDisplayShowTitleEnabled(true)
        findViewById<HeaderTextView>(R.id.toolbar_title).visibility = View.GONE
        findViewById<FrameLayout>(R.id.toolbar_icon_holder).visibility = View.GONE
        findViewById<FrameLayout>(R.id.theme_icon_holder).run{ visibility = View.GONE }
        if (fragment is HomeFavouritesFragment) {
            menu.findItem(R.id.filter).isVisible = false
            menu.findItem(R.id.favourites_star).isVisible = false
            menu.findItem(R.id.refresh).isVisible = true
            menu.findItem(R.id.send).isVisible = false
            menu.findItem(R.id.live_toggle).isVisible = false
            menu.findItem(R.id.expand).isVisible = false
            setUpFavoriteTeamButton()
        } else if (fragment is AllCompetitionsFragment) {
            menu.findItem(R.id.filter).isVisible = false
            menu.findItem(R.id.favourites_star).isVisible = false
            menu.findItem(R.id.refresh).isVisible = false
            menu.findItem(R.id.send).isVisible = false
            menu.findItem(R.id.live_toggle).isVisible = false
            menu.findItem(R.id.expand).isVisible = false
            setUpFavoriteTeamButton()
        } else if (fragment is CupMatchesFragment) {
            menu.findItem(R.id.filter).isVisible = false
            menu.findItem(R.id.favourites_star).isVisible = false
            menu.findItem(R.id.refresh).isVisible = true
            menu.findItem(R.id.send).isVisible = false
            menu.findItem(R.id.live_toggle).isVisible = false
            menu.findItem(R.id.expand).isVisible = false
            setUpFavoriteTeamButton()
        } else if (fragment is CupTablesFragment) {
            menu.findItem(R.id.filter).isVisible = false
            menu.findItem(R.id.favourites_star).isVisible = false
            menu.findItem(R.id.refresh).isVisible = true
            menu.findItem(R.id.send).isVisible = false
            menu.findItem(R.id.live_toggle).isVisible = false
            // A value of 1 shows the expand action with the increase icon, 2 with the decrease
            // icon, and anything else hides it. Tapping it calls toggleExpandTables via
            // onOptionsItemSelected.
            when (fragment.shouldShowExpandButton()) {
                1 -> {
                    expandButton.isVisible = true
                    expandButton.setIcon(R.drawable.ic_increase)
                }
                2 -> {
                    expandButton.isVisible = true
                    expandButton.setIcon(R.drawable.ic_decrease)
                }
                else -> expandButton.isVisible = false
            }
            setUpFavoriteTeamButton()
        } else if (fragment is CupGroupMatchesFragment) {
            menu.findItem(R.id.filter).isVisible = false
            menu.findItem(R.id.favourites_star).isVisible = false
            menu.findItem(R.id.refresh).isVisible = true
            menu.findItem(R.id.send).isVisible = false
            menu.findItem(R.id.live_toggle).isVisible = false
            when (fragment.shouldShowExpandButton()) {
                1 -> {
                    expandButton.isVisible = true
                    expandButton.setIcon(R.drawable.ic_increase)
                }
                2 -> {
                    expandButton.isVisible = true
                    expandButton.setIcon(R.drawable.ic_decrease)
                }
                else -> expandButton.setVisible(false)
            }
            // The fragment's own appBarTitle is assigned after newTitle, so it wins whenever it is
            // not blank.
            supportActionBar!!.run {
                if (newTitle.isNotBlank()) {
                    title = newTitle
                }
                if (fragment.appBarTitle.isNotBlank()) {
                    title = fragment.appBarTitle }
                setDisplayHomeAsUpEnabled(true)
                setHomeAsUpIndicator(R.drawable.ic_back)
            }
        } else if (fragment is TodayMatchesV2Fragment) {
            menu.findItem(R.id.filter).isVisible = false
            menu.findItem(R.id.send).isVisible = false
            menu.findItem(R.id.expand).isVisible = false
            menu.findItem(R.id.favourites_star).isVisible = false
            menu.findItem(R.id.live_toggle).run{
                val showLive = fragment.shouldShowLiveButton()
                isVisible = showLive != 0
                // shouldShowLiveButton 0 hides the toggle. Otherwise the icon alpha is 0x7F times
                // the value: 1 gives 127 (about half transparent) and 2 gives 254 (nearly opaque).
                icon.alpha = 0x7F*showLive
            }
            setUpFavoriteTeamButton()
        } else if (fragment is SettingsFragment) {
            menu.findItem(R.id.favourites_star).isVisible = false
            menu.findItem(R.id.filter).isVisible = false
            menu.findItem(R.id.refresh).isVisible = false
            menu.findItem(R.id.expand).isVisible = false
            menu.findItem(R.id.send).isVisible = false
            menu.findItem(R.id.live_toggle).isVisible = false
            setUpFavoriteTeamButton()
        } else if (fragment is TeamNotificationsFragment) {
            menu.findItem(R.id.favourites_star).isVisible = false
            menu.findItem(R.id.filter).isVisible = false
            menu.findItem(R.id.send).isVisible = false
            menu.findItem(R.id.expand).isVisible = false
            menu.findItem(R.id.refresh).isVisible = false
            menu.findItem(R.id.live_toggle).isVisible = false
            supportActionBar!!.run {
                setDisplayHomeAsUpEnabled(true)
                setHomeAsUpIndicator(R.drawable.ic_back)

            }
        } else if (fragment is CategoryNewsFragment) {
            menu.findItem(R.id.favourites_star).isVisible = false
            menu.findItem(R.id.filter).isVisible = false
            menu.findItem(R.id.send).isVisible = false
            menu.findItem(R.id.expand).isVisible = false
            menu.findItem(R.id.refresh).isVisible = true
            menu.findItem(R.id.live_toggle).isVisible = false
            supportActionBar!!.run {
                setDisplayHomeAsUpEnabled(true)
                if (newTitle.isNotBlank()) {
                    title = newTitle
                }
            }
        } else if (fragment is NewsOverviewFragment) {
            menu.findItem(R.id.favourites_star).isVisible = false
            menu.findItem(R.id.filter).isVisible = false
            menu.findItem(R.id.expand).isVisible = false
            menu.findItem(R.id.send).isVisible = false
            menu.findItem(R.id.refresh).isVisible = true
            menu.findItem(R.id.live_toggle).isVisible = false
            setUpFavoriteTeamButton()
            switchToScrollingAppBar()
        } else if (fragment is SupportFragment) {
            menu.findItem(R.id.favourites_star).isVisible = false
            menu.findItem(R.id.filter).isVisible = false
            menu.findItem(R.id.expand).isVisible = false
            menu.findItem(R.id.refresh).isVisible = false
            menu.findItem(R.id.send).isVisible = true
            menu.findItem(R.id.live_toggle).isVisible = false
            supportActionBar!!.run {
                if (newTitle.isNotBlank()) {
                    title = newTitle
                }
                setDisplayHomeAsUpEnabled(true)
                setHomeAsUpIndicator(R.drawable.ic_back)
            }
        } else if (fragment is FavouriteMatchesFragment) {
            menu.findItem(R.id.favourites_star).isVisible = false
            menu.findItem(R.id.filter).isVisible = false
            menu.findItem(R.id.expand).isVisible = false
            menu.findItem(R.id.refresh).isVisible = true
            menu.findItem(R.id.send).isVisible = false
            menu.findItem(R.id.live_toggle).isVisible = false
            supportActionBar!!.run {
                // The title shows the favourite team's name, and the app name is kept in oldTitle.
                oldTitle = getString(R.string.app_name)
                title = AppModule.themeRepo.favoriteTeamName
                setDisplayHomeAsUpEnabled(true)
                setHomeAsUpIndicator(R.drawable.ic_back)
            }
        } else if(fragment is ThemeSettingsTeamFragment) {
            menu.findItem(R.id.favourites_star).isVisible = false
            menu.findItem(R.id.filter).isVisible = false
            menu.findItem(R.id.send).isVisible = false
            menu.findItem(R.id.expand).isVisible = false
            menu.findItem(R.id.refresh).isVisible = false
            menu.findItem(R.id.live_toggle).isVisible = false
            supportActionBar!!.run {
                setDisplayHomeAsUpEnabled(true)
                setHomeAsUpIndicator(R.drawable.ic_back)
            }
            // The theme screens show the theme icon, and tapping it opens the favourite matches
            // screen.
            findViewById<FrameLayout>(R.id.theme_icon_holder).run {
                visibility = View.VISIBLE
            }
            findViewById<FrameLayout>(R.id.theme_icon_holder).setOnClickListener {
                openFavoriteTeamFragment()
            }
        } else if(fragment is ThemeSettingsCountryFragment) {
            menu.findItem(R.id.favourites_star).isVisible = false
            menu.findItem(R.id.filter).isVisible = false
            menu.findItem(R.id.send).isVisible = false
            menu.findItem(R.id.expand).isVisible = false
            menu.findItem(R.id.refresh).isVisible = false
            menu.findItem(R.id.live_toggle).isVisible = false
            supportActionBar!!.run {
                if (newTitle.isNotBlank()) {
                    title = newTitle
                }
                setDisplayHomeAsUpEnabled(true)
                setHomeAsUpIndicator(R.drawable.ic_back)
            }
            findViewById<FrameLayout>(R.id.theme_icon_holder).run {
                visibility = View.VISIBLE
            }
            findViewById<FrameLayout>(R.id.theme_icon_holder).setOnClickListener {
                openFavoriteTeamFragment()
            }
        } else if(fragment is ThemeSettingsFragment) {
            menu.findItem(R.id.favourites_star).isVisible = false
            menu.findItem(R.id.expand).isVisible = false
            menu.findItem(R.id.filter).isVisible = false
            menu.findItem(R.id.send).isVisible = false
            menu.findItem(R.id.refresh).isVisible = false
            menu.findItem(R.id.live_toggle).isVisible = false
            supportActionBar!!.run {
                title = getString(R.string.settings_item_manage_colors)
                setDisplayHomeAsUpEnabled(true)
                setHomeAsUpIndicator(R.drawable.ic_back)
            }
            findViewById<FrameLayout>(R.id.theme_icon_holder).run {
                visibility = View.VISIBLE
            }
            findViewById<FrameLayout>(R.id.theme_icon_holder).setOnClickListener {
                openFavoriteTeamFragment()
            }
        } else if(fragment is SoundSettingsFragment || fragment is ActivateTeamsFragment ||
                fragment is NotificationSettingsFragment || fragment is FavouriteCompetitionsFragment ||
                fragment is AdFreeSettingsFragment || fragment is PrivacyFragment ||
                fragment is DebugSettingsFragment || fragment is LegalFragment) {
            // The settings sub-screens share the back arrow and show the stored newTitle when it
            // is set.
            menu.findItem(R.id.favourites_star).isVisible = false
            menu.findItem(R.id.filter).isVisible = false
            menu.findItem(R.id.send).isVisible = false
            menu.findItem(R.id.expand).isVisible = false
            menu.findItem(R.id.refresh).isVisible = false
            menu.findItem(R.id.live_toggle).isVisible = false
            supportActionBar!!.run {
                if (newTitle.isNotBlank()) {
                    title = newTitle
                }
                setDisplayHomeAsUpEnabled(true)
                setHomeAsUpIndicator(R.drawable.ic_back)
            }
        }


        // The theme is applied to the menu after all visibility changes, so it covers the final
        // set of items.
        AppModule.themeRepo.applyThemeToMenu(this, menu, false)
        AppModule.themeRepo.reloadTheme(this)
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * The custom HeaderTextView shows the app bar title while the default title and the up arrow
     * are hidden. The team icon appears only with an active subscription and a favourite team that
     * is both available and shown. Otherwise the icon holder stays hidden, as onPrepareOptionsMenu
     * left it.
     */
    private fun setUpFavoriteTeamButton() {
        supportActionBar!!.run {
            title = getString(R.string.app_bar_title)
        }
        findViewById<HeaderTextView>(R.id.toolbar_title).text = supportActionBar!!.title
        findViewById<HeaderTextView>(R.id.toolbar_title).visibility = View.VISIBLE
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(false)
        if (!AppModule.premiumService.isActiveSubscription() || !AppModule.themeRepo.favoriteTeamAvailable() || !AppModule.themeRepo.showFavoriteTeam()) {
            return
        }
        // A null theme value returns here, before the title color or icon are touched.
        val theme = AppModule.themeRepo.theme.value ?: return
        theme.let { findViewById<HeaderTextView>(R.id.toolbar_title).setTextColor(it.secondaryColor) }
        // With a positive favoriteTeamId, the team icon is loaded at size 64 under "/inverted" and
        // a tap opens favourite matches. The elvis fallback runs only when takeIf yields null,
        // because the first block ends in apply, which returns the non-null holder.
        AppModule.themeRepo.takeIf { it.showFavoriteTeam() && it.favoriteTeamId > 0 }?.run{
                findViewById<ImageView>(R.id.toolbar_icon).background = null
                findViewById<ImageView>(R.id.toolbar_icon).loadWithCaution(Constants.getTeamIconUrl(favoriteTeamId, 64, "/inverted"))
                findViewById<FrameLayout>(R.id.toolbar_icon_holder).apply {
                    setOnClickListener { openFavoriteTeamFragment() }
                    visibility = View.VISIBLE
                } }?:run {
            findViewById<ImageView>(R.id.toolbar_icon).background = ContextCompat.getDrawable(applicationContext, R.drawable.splash_icon)
            findViewById<ImageView>(R.id.toolbar_icon).loadWithCaution("")
            findViewById<HeaderTextView>(R.id.toolbar_title).highlight("!")
            findViewById<FrameLayout>(R.id.toolbar_icon_holder).run {
                setOnClickListener(null)
                visibility = View.VISIBLE
            }
        }
    }

    /**
     * Adds a team notifications screen for the push group, and a given competitionId becomes
     * "scrollToCompetition". The back stack entry is named "pushGroup-" plus the id, for example
     * "pushGroup-12". The title set here stays, because the TeamNotificationsFragment branch of
     * onPrepareOptionsMenu does not change it.
     */
    override fun onPushGroupClicked(pushGroupId: Int, competitionId: Int?) {
        val bundle = Bundle().apply {
            putInt("pushGroupId", pushGroupId)
            competitionId?.let { putInt("scrollToCompetition", it) }
        }
        val pushActivateFragment = TeamNotificationsFragment().apply {
            arguments = bundle
        }
        supportActionBar!!.run {
            title = resources.getString(R.string.settings_item_select_teams)
        }
        supportFragmentManager.beginTransaction()
                .add(R.id.content_home_placeholder, pushActivateFragment)
                .addToBackStack("pushGroup-" + pushGroupId)
                .commit()
    }

    /**
     * Unlike onPushGroupClicked, this uses replace: the current fragment leaves the container and
     * returns when back pops the "pushGroup-" entry.
     */
    override fun onPushGroupThemeClicked(pushGroupId: Int) {
        val bundle = Bundle().apply {
            putInt("pushGroupId", pushGroupId)
        }
        val themeSettingsTeamFragment = ThemeSettingsTeamFragment().apply {
            arguments = bundle
        }
        supportActionBar!!.run {
            title = getString(R.string.theme_select_team)
        }
        supportFragmentManager.beginTransaction()
                .replace(R.id.content_home_placeholder, themeSettingsTeamFragment)
                .addToBackStack("pushGroup-" + pushGroupId)
                .commit()
    }

    /**
     * The origin is "home" when the current screen is home, otherwise the caller's origin. The
     * category screen is added above the current content with its title as the back stack name.
     * That title also becomes newTitle for the toolbar.
     */
    override fun openNewsCategory(title: String, categoryId: Int, origin: String) {
        AppModule.firebase.analytics().run {
            currentOrigin = if (currentScreen == "home") "home" else origin
        }
        val bundle = Bundle().apply {
            putInt("categoryId", categoryId)
            putString("categoryTitle", title)
        }
        val categoryFragment = CategoryNewsFragment().apply {
            arguments = bundle
        }
        newTitle = title
        supportFragmentManager.beginTransaction()
                .add(R.id.content_home_placeholder, categoryFragment)
                .addToBackStack(title)
                .commit()
        switchToStaticAppBar()
    }

    /**
     * Dispatches a settings entry by its string key, and unknown keys do nothing. The theme colors
     * and ad-free screens need an active subscription, otherwise the purchase screen opens. On the
     * ec flavor, team activation goes straight to push group 404 scrolled to competition 4100.
     */
    override fun settingSelected(fragmentName: String, fragmentTitle: String) {
        AppModule.firebase.analytics().run {
            currentOrigin = "settings"
        }
        when (fragmentName) {
            "ThemeSettingsFragment" -> if (!AppModule.premiumService.isActiveSubscription()) {
                val intent = Intent(this, InAppPurchaseActivity::class.java)
                startActivity(intent)
            } else {
                openSettingsFragment(ThemeSettingsFragment(), fragmentName, fragmentTitle)
            }
            "ThemeSettingsCountryFragment" -> openSettingsFragment(ThemeSettingsCountryFragment(), fragmentName, fragmentTitle)
            "ActivateTeamsFragment" -> if (BuildConfig.FLAVOR != "ec") {
                openSettingsFragment(ActivateTeamsFragment(), fragmentName, fragmentTitle)
            } else {
                onPushGroupClicked(404, 4100)
            }
            "NotificationSettingsFragment" -> openSettingsFragment(NotificationSettingsFragment(), fragmentName, fragmentTitle)
            "inapppurchase" -> {
                val intent = Intent(this, InAppPurchaseActivity::class.java)
                startActivity(intent)
            }
            "FavouriteCompetitionsFragment" -> openAllLeagues(true, true)
            "SoundSettingsFragment" -> openSettingsFragment(SoundSettingsFragment(), fragmentName, fragmentTitle)
            "SupportFragment" -> openSettingsFragment(SupportFragment(), fragmentName, fragmentTitle)
            "DebugSettingsFragment" -> openSettingsFragment(DebugSettingsFragment(), fragmentName, fragmentTitle)
            "LegalFragment" -> openSettingsFragment(LegalFragment(), fragmentName, fragmentTitle)
            "AdFreeSettingsFragment" -> if (AppModule.premiumService.isActiveSubscription()) {
                openSettingsFragment(AdFreeSettingsFragment(), fragmentName, fragmentTitle)
            } else {
                val intent = Intent(this, InAppPurchaseActivity::class.java)
                startActivity(intent)
            }
            "PrivacyFragment" -> openSettingsFragment(PrivacyFragment(), fragmentName, fragmentTitle)
            "settings_item_dark_mode" -> openThemeChooser()
            "rate_app" -> Utils.openGooglePlay(this, packageName)
            "faq" -> Utils.openFAQ(this)
            "facebook" -> Utils.openFacebook(this)
            "twitter" -> Utils.openTwitter(this)
            "instagram" -> Utils.openInstagram(this)
        }
    }

    /**
     * A null fragment is ignored. The setting key serves as both the fragment tag and the back
     * stack name, and the title is stored for onPrepareOptionsMenu.
     */
    private fun openSettingsFragment(fragment: Fragment?, setting: String, title: String) {
        if (fragment != null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.content_home_placeholder, fragment, setting)
                    .addToBackStack(setting)
                    .commit()
            AppModule.themeRepo.reloadTheme(this)
            newTitle = title
        }
    }

    /**
     * Runs only when the favourite team is available and shown. The analytics origin follows the
     * selected tab, and tabs not listed keep the previous origin. The screen is added above the
     * current content.
     */
    private fun openFavoriteTeamFragment() {
        if (AppModule.themeRepo.favoriteTeamAvailable() && AppModule.themeRepo.showFavoriteTeam()) {
            when (bottomNavView.selectedItemId) {
                R.id.navigation_all_leagues -> AppModule.firebase.analytics().run {
                    currentOrigin = "all_competitions"
                }
                R.id.navigation_favourites -> AppModule.firebase.analytics().run {
                    currentOrigin = "home"
                }
                R.id.navigation_news -> AppModule.firebase.analytics().run {
                    currentOrigin = "all_news"
                }
                R.id.navigation_settings -> AppModule.firebase.analytics().run {
                    currentOrigin = "settings"
                }
                R.id.navigation_today -> AppModule.firebase.analytics().run {
                    currentOrigin = "today"
                }
            }
            switchToStaticAppBar()
            supportFragmentManager.beginTransaction()
                    .add(R.id.content_home_placeholder, FavouriteMatchesFragment())
                    .addToBackStack("FavouriteMatchesFragment")
                    .commit()
        }
    }

    /**
     * The automatic option is offered only on SDK levels above P. The current night mode maps to a
     * list index, and modes not listed give -1, so no option is preselected.
     */
    private fun openThemeChooser() {
        var themes: Array<CharSequence>?
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            themes = arrayOf(getString(R.string.settings_theme_dark), getString(R.string.settings_theme_light), getString(R.string.settings_theme_automatic))
        } else {
            themes = arrayOf(getString(R.string.settings_theme_dark), getString(R.string.settings_theme_light))
        }
        val darkMode = AppCompatDelegate.getDefaultNightMode()
        val selectedIndex = when (darkMode) {
            AppCompatDelegate.MODE_NIGHT_YES -> 0
            AppCompatDelegate.MODE_NIGHT_NO -> 1
            AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM -> 2
            else -> -1
        }
        val builder = AlertDialog.Builder(this, R.style.ThemeChooserDialog)
        builder.setTitle(getString(R.string.settings_item_dark_mode))
                .setSingleChoiceItems(themes, selectedIndex) { dialogInterface: DialogInterface, i: Int ->
                    var themeName = "null"
                    // For example, i = 1 sets MODE_NIGHT_NO, stores it in preferences and logs
                    // "light". The dialog then dismisses and recreate() rebuilds the activity with
                    // the same intent.
                    if (i == 0) {
                        themeName = "dark"
                        Log.d("DARK_MODE", "DARK SELECTED")
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                        Utils.setDarkMode(AppModule.sharedPreferences.preferences, AppCompatDelegate.MODE_NIGHT_YES)
                    } else if (i == 1) {
                        themeName = "light"
                        Log.d("DARK_MODE", "LIGHT SELECTED")
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                        Utils.setDarkMode(AppModule.sharedPreferences.preferences, AppCompatDelegate.MODE_NIGHT_NO)
                    } else if (i == 2) {
                        themeName = "system_settings"
                        Log.d("DARK_MODE", "DEFAULT SELECTED")
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
                        Utils.setDarkMode(AppModule.sharedPreferences.preferences, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
                    }
                    AppModule.firebase.analytics().run {
                        logSettingsEvent("select", "darkmode", themeName)
                        currentOrigin = "app_start"
                    }
                    dialogInterface.dismiss()
                    recreate()
                    AppModule.themeRepo.reloadTheme(this)
                }
                .create()
                .show()
    }

    /**
     * detailsType chooses the viewer: 1 opens the native article screen for a result and requests
     * an interstitial, 2 opens a custom tab (logging the impression here) or the in-app web view,
     * and 3 opens the external browser under the ad-free link rule. The origin is copied only from
     * the home, category_news and all_news screens. Other detailsType values do nothing.
     */
    override fun openNewsArticle(newsArticle: NewsArticle) {
        onActivityResult = false
        when (newsArticle.provider.detailsType) {
            1 -> {
                AppModule.firebase.analytics().run {
                    when (currentScreen){
                        "home" -> currentOrigin = "home"
                        "category_news" -> currentOrigin = "category_news"
                        "all_news" -> currentOrigin = "all_news"
                    }
                }
                val intent = Intent(this, NewsArticleNativeActivity::class.java)
                intent.putExtra("articleId", newsArticle.id)
                intent.putExtra("acrticleProviderName", newsArticle.provider.name)
                startActivityForResult(intent, 1)
                AppModule.firebase.loadInterstitial("open-news-article")
            }
            2 -> {
                AppModule.firebase.analytics().run {
                    when (currentScreen){
                        "home" -> currentOrigin = "home"
                        "category_news" -> currentOrigin = "category_news"
                        "all_news" -> currentOrigin = "all_news"
                    }
                }
                if (NewsUtil.shouldUseChromeTabs(packageManager)) {
                    NewsUtil.openArticleInChromeTab(this, newsArticle)
                    AppModule.firebase.analytics().run {
                        if (notificationState == NOTIFICATION_IN_TRANSIT) {
                            notificationState = NOTIFICATION_ARRIVED
                        }
                        logPageImpression("news_article", currentOrigin, id = newsArticle.id, adProvider = newsArticle.provider.name.ifBlank { "unknown" }, context = this@HomeActivity)
                        fromChromeTab = true
                    }

                } else {
                    NewsUtil.openArticleInWebView(this, newsArticle)
                }
            }
            3 -> {
                val newsLink = if (!AdLibraryService.showAds() && newsArticle.newsLinkAdFree != "") newsArticle.newsLinkAdFree else newsArticle.newsLinkAd
                AppModule.firebase.analytics().run {
                    logBounceApp("bounce_news_overview", newsArticle.provider.name)

                }
                NewsUtil.logNewsEventToAdjust(newsArticle.provider.name, true)
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(newsLink)))
            }
        }
    }

    /**
     * The origin is copied only from the home, category_news and all_news screens. Unlike the
     * notification path, this starts the video screen without extra intent flags.
     */
    override fun openVideoDetails(videoArticle: NewsArticle) {
        AppModule.firebase.analytics().run {
            when (currentScreen){
                "home" -> currentOrigin = "home"
                "category_news" -> currentOrigin = "category_news"
                "all_news" -> currentOrigin = "all_news"
            }
        }
        val intent = Intent(this, VideoDetailsActivity::class.java)
        intent.putExtra("videoArticleId", videoArticle.id)
        intent.putExtra("videoProviderName", videoArticle.provider.name)
        startActivity(intent)
    }

    /**
     * Public, takes a View and does nothing.
     */
    @Suppress("unused")
    fun noOp(view: View) {}

    /**
     * Without SCROLL_FLAG_SCROLL the toolbar stays pinned while content scrolls. The params are
     * reassigned so the change takes effect.
     */
    private fun switchToStaticAppBar() {
        val layout = findViewById<Toolbar>(R.id.home_toolbar).layoutParams as AppBarLayout.LayoutParams
        layout.apply {
            scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS or AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP
        }
        findViewById<Toolbar>(R.id.home_toolbar).layoutParams = layout
    }

    /**
     * SCROLL_FLAG_SCROLL lets the toolbar leave with the content, and ENTER_ALWAYS brings it back
     * on any upward scroll.
     */
    private fun switchToScrollingAppBar() {
        val layout = findViewById<Toolbar>(R.id.home_toolbar).layoutParams as AppBarLayout.LayoutParams
        layout.apply {
            scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
        }
        findViewById<Toolbar>(R.id.home_toolbar).layoutParams = layout
    }

    /**
     * Clears fromNotification, which onDeclaredDependenciesInit reads to decide whether to request
     * consent.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        AdLibraryService.fromNotification = false
    }

    /**
     * Resumes and preloads ads and rebinds the banner through setUpAds on each resume. It also
     * syncs language resources.
     */
    override fun onResume() {
        super.onResume()
        AdLibraryService.onResume(this, true)
        AdLibraryService.nativeAdManager?.preload()
        AppModule.aatKitService.preloadNatives()
        // Errors from the purchase query are turned into completion. doFinally therefore shares
        // the premium settings whether the query succeeded or failed.
        AppModule.premiumService.queryPurchases().onErrorComplete().doFinally {
            AppModule.premiumService.sharePremiumSettings(this)
        }.subscribe()
        setUpAds()
        LanguageSyncService.syncLanguageResources(this)
    }

    /**
     * Ads are paused before the base class pauses the activity.
     */
    override fun onPause() {
        AdLibraryService.onPause(this)
        super.onPause()
    }

    companion object {
        /**
         * Tag shared by every root fragment placed at creation or by a tab switch. Stacked screens
         * carry their own tags or none.
         */
        val FRAGMENT_ROOT_TAG = "root"
    }
}

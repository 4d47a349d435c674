/*
 * Runs the app's navigation shell: a drawer, a toolbar and one fragment container whose back stack
 * starts with a TabStartFragment entry named after CompetitionScheduleFragment. Drawer clicks,
 * push extras and fragment callbacks all reach the show methods. Each show method either pops the
 * stack down to that base entry or stacks a new fragment, and switches the start tab after a short
 * delay so queued pops finish first. currentSelection tracks the checked drawer item. Launch also
 * triggers user sync, rate and promo popups driven by remote config, and sending favourite
 * competitions to connected wearables once the Wearable client connects.
 */
package com.belderex;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.Crashlytics;
import com.belderex.Interfaces.DetailsClosedListener;
import com.belderex.data.Competition;
import com.belderex.data.Pushgroup;
import com.belderex.data.StadiumInfo;
import com.belderex.modules.competition_menu.CompetitionMenuFragment;
import com.belderex.modules.competition_schedule.CompetitionScheduleFragment;
import com.belderex.modules.competiton.SplitFragment;
import com.belderex.modules.competiton.TabDetailsFragment;
import com.belderex.modules.competiton.TabFragment;
import com.belderex.modules.competiton.TabScorersFragment;
import com.belderex.modules.competiton.TabStartFragment;
import com.belderex.modules.competiton.details.DetailsFragment;
import com.belderex.modules.competiton.news.NewsFragment;
import com.belderex.modules.recommendations.RecommendationsFragment;
import com.belderex.modules.settings.AgofSwitchFragment;
import com.belderex.modules.settings.FavoritesSettingsFragment;
import com.belderex.modules.settings.LegalNoticeFragment;
import com.belderex.modules.settings.SettingsDebugFragment;
import com.belderex.modules.settings.SettingsMenuFragment;
import com.belderex.modules.settings.SettingsPushgroupFragment;
import com.belderex.modules.settings.SoundSettingsFragment;
import com.belderex.modules.settings.SupportFragment;
import com.belderex.modules.settings.faq.FAQAnswerFragment;
import com.belderex.modules.settings.faq.FAQFragment;
import com.belderex.modules.stadiums.StadiumInfoFragment;
import com.belderex.modules.stadiums.StadiumListFragment;
import com.belderex.modules.teams.TeamsOverviewFragment;
import com.belderex.modules.teams.team.TeamOverviewFragment;
import com.belderex.utils.PrivacyDialog;
import com.belderex.utils.Utils;
import com.belderex.utils.manager.AdsManager;
import com.belderex.utils.manager.DataManager;
import com.belderex.utils.manager.SettingsManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;

import de.infonline.lib.IOLViewEvent;

import eu.cyreza.cyreza_wm.R;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Log tag for the lifecycle and wear messages; the back-stack loops log under a literal with
     * the same text instead.
     */
    private static String TAG = "MainActivity";

    private Toolbar toolbar;

    // new Navigation
    DrawerLayout mDrawerLayout;
    public NavigationView mNavigationView;

    // used for the animation of the drawer_menu menu icon as a back arrow
    ActionBarDrawerToggle mDrawerToggle;

    FragmentManager mFragmentManager;

    /**
     * Chooses the handler for the deeplink drawer item: true routes to golDeeplinkClicked, false
     * to buliDeeplinkClicked. onCreate sets it only when the remote-config URL string matches one
     * of two fixed package strings; otherwise it keeps false.
     */
    private boolean isGol = false;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * True between onResume and onPause; onBackPressed ignores back presses while it is false.
     */
    boolean isActivityOpened;
    /**
     * Stored for other code through the setter and getter below; this class itself never calls it.
     */
    private DetailsClosedListener detailsClosedListener;

    /**
     * The drawer item currently shown as checked. The drawer listener returns false, so
     * NavigationView never checks items by itself; this field and selectMenuItem do it.
     * showCompetitonFragment and the drawer listener dereference it, so it must stay non-null,
     * which onCreate ensures by starting it at the match schedule item.
     */
    private MenuItem currentSelection;

    /**
     * Promo popup built in showCrossoverPopup and shown in onAttachedToWindow; it stays null when
     * the popup is not wanted, which skips the show call.
     */
    private PopupWindow mPopupWindow;
    RelativeLayout popUpLayout;
    Spinner mSpinner;

    /**
     * Wearable client built at the end of onCreate, connected in onStart and disconnected in
     * onStop; onConnected and SendToDataLayerThread use it.
     */
    GoogleApiClient googleApiClient;

    /**
     * Builds the drawer menu, installs the start fragment as the base back-stack entry, and wires
     * toolbar and drawer clicks. Then it runs the launch-time work: user sync, rate popup, push
     * extras, promo popup and the Wearable client.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Orientation stays as the manifest sets it unless the resource flag allows rotation, in
        // which case the system decides.
        if (!getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        // Window features must be requested before super.onCreate and setContentView install the
        // content, so both window steps come first; requesting a feature afterwards throws.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        }

        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams
                    .FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Records the homepage page view; the drawer schedule branch and onBackPressed record the
        // same event when the user returns to the first start tab.
        BaseApplication.trackPageView(IOLViewEvent.IOLViewEventType.Appeared,
                Config.AGOF_CATEGORY_SPORT_HOMEPAGE, "Homepage view appeared.");

        // set up drawer_menu
        mDrawerLayout = findViewById(R.id.drawerLayout);
        mNavigationView = findViewById(R.id.navigation_view);
        // A null tint list makes the drawer draw each icon, including the flag icons added below,
        // in its own colours.
        mNavigationView.setItemIconTintList(null);
        mNavigationView.inflateMenu(R.menu.drawer_menu);

        // new filter to color menu items
        PorterDuffColorFilter filter = new PorterDuffColorFilter(ContextCompat.getColor(this, R.color.text_light), PorterDuff.Mode.MULTIPLY);


        Menu menu = mNavigationView.getMenu();
        // The home group's submenu receives one item per competition in the loop below.
        Menu subMenuCompetitonsHome = menu.findItem(R.id.nav_item_competitons_home).getSubMenu();

        // On tablets the tables and today actions both open start tab 1 (see showTablesFragment
        // and showTodayFragment), so the tables item is hidden and the today item carries the
        // combined title.
        if (getResources().getBoolean(R.bool.isTablet)) {
            menu.findItem(R.id.nav_item_tables).setVisible(false);
            menu.findItem(R.id.nav_item_today).setTitle(R.string.competition_tab_matches_and_table);
        }

        // The deeplink item is hidden only when the show flag is false and the URL string is
        // non-null. Otherwise it is shown, and its icon and isGol follow an exact match of the URL
        // string against two package names. Any other string leaves the icon from the menu
        // resource and isGol false.
        if (!FirebaseRemoteConfig.getInstance().getBoolean("show_ta_deeplink_nav_drawer")
                && FirebaseRemoteConfig.getInstance().getString("ta_deeplink_nav_drawer_cta_url") != null) {
            menu.findItem(R.id.nav_drawer_deeplink).setVisible(false);
        } else {
            menu.findItem(R.id.nav_drawer_deeplink).setVisible(true);
            if (FirebaseRemoteConfig.getInstance().getString("ta_deeplink_nav_drawer_cta_url").equals("com.belderex")) {
                isGol = false;
                menu.findItem(R.id.nav_item_buli_app_deeplink).setIcon(R.drawable.ic_cyreza);
            } else if (FirebaseRemoteConfig.getInstance().getString("ta_deeplink_nav_drawer_cta_url").equals("com.gol_footbal_sa")) {
                isGol = true;
                menu.findItem(R.id.nav_item_buli_app_deeplink).setIcon(R.drawable.ic_gol);
            }
        }

        // Each competition becomes an item whose item id is the competition id and whose group id
        // is the home group's resource id; the drawer listener relies on that group id to route
        // the click to showCompetitonFragment.
        for (Competition comp : DataManager.getInstance().getCompetitions()) {
            MenuItem item = subMenuCompetitonsHome.add(R.id.nav_item_competitons_home, comp.getId(), 0, comp.getName());
            // The icon key is the lowercased first two characters of the flag, for example "ITA"
            // gives "it". The flag needs at least two characters because substring runs outside
            // the try; only a failing icon lookup is caught, which leaves the item without an
            // icon.
            String s = comp.getFlag().toLowerCase(Locale.ENGLISH).substring(0, 2);
            try {
                item.setIcon(ContextCompat.getDrawable(this, Utils.getDrawableRessourceID(s)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String homeHeader = getResources().getString(R.string.menu_header_competitions);


        // The home header shows the default push group's name when one exists, else the generic
        // competitions string.
        Pushgroup defaultPushgroup = DataManager.getInstance().getDefaultPushGroup();
        if (defaultPushgroup != null)
            homeHeader = defaultPushgroup.getName();

        menu.findItem(R.id.nav_item_competitons_home).setTitle(homeHeader);


        menu.findItem(R.id.nav_item_competitons_euro).setTitle(R.string.menu_header_competitions_euro);

        // The social items stay hidden unless the app language is exactly "de"; each lookup is
        // null-checked because the item may be absent from the menu.
        if (Utils.getLanguage().equals("de")) {
            if (menu.findItem(R.id.nav_item_fb) != null)
                menu.findItem(R.id.nav_item_fb).setVisible(true);
            if (menu.findItem(R.id.nav_item_instagram) != null)
                menu.findItem(R.id.nav_item_instagram).setVisible(true);
            if (menu.findItem(R.id.nav_item_tw) != null)
                menu.findItem(R.id.nav_item_tw).setVisible(true);
        }


        // The news item is shown only when DataManager reports news; the newsId push branch below
        // checks the same condition.
        if (DataManager.getInstance().newsAvailable()) {
            if (menu.findItem(R.id.nav_item_news) != null)
                menu.findItem(R.id.nav_item_news).setVisible(true);
        }


        // Starts the checked state at the match schedule item, matching the start fragment's first
        // tab.
        currentSelection = menu.findItem(R.id.nav_item_match_schedule);
        currentSelection.setCheckable(true);
        currentSelection.setChecked(true);


        // load default fragment
        mFragmentManager = getSupportFragmentManager();


        // The start fragment goes in under the CompetitionScheduleFragment class name as both tag
        // and back-stack name. Every popping loop in this class keeps entries with that name, and
        // getTopFragment resolves it back to this fragment by tag. So this entry stays at index 0
        // and marks the home screen.
        tabStartFragment = new TabStartFragment();
        mFragmentManager.beginTransaction()
                .replace(R.id.containerView,
                        tabStartFragment,
                        CompetitionScheduleFragment.class.getName())
                .addToBackStack(CompetitionScheduleFragment.class.getName())
                .commit();

        toolbar = findViewById(R.id.toolbar);

        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.app_name, R.string.app_name);

        // handle toolbar navigation button click
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Low-level screens show a back arrow, so the button pops one entry instead of
                // toggling the drawer. The title is restored from the class of the fragment that
                // was on top before the pop: the teams title after a team, the stadiums title
                // after a stadium, else the start fragment's own title when its pager exists.
                BaseFragment topFragment = getTopFragment();
                if (topFragment != null && topFragment.isLowLevelFragment()) {
                    try {
                        mFragmentManager.popBackStack();
                        TabStartFragment tabStartFrag = tabStartFragment;
                        if (topFragment.getClass().getName().equals(TeamOverviewFragment.class.getName())) {
                            MainActivity.this.setTitle(MainActivity.this.getString(R.string.menu_item_teams));
                        } else if (topFragment.getClass().getName().equals(StadiumInfoFragment.class.getName())) {
                            MainActivity.this.setTitle(MainActivity.this.getString(R.string.menu_item_stadiums));
                        } else if (tabStartFrag.getViewPager() != null) {
                            tabStartFrag.updateTitle();
                        }
                    } catch (IllegalStateException exception) {
                        // popBackStack throws IllegalStateException once the state is saved; that
                        // case is only reported to Crashlytics.
                        Crashlytics.logException(exception);
                    }
                } else {
                    try {
                        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                            mDrawerLayout.closeDrawer(Gravity.LEFT);
                        } else {
                            mDrawerLayout.openDrawer(Gravity.LEFT);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // The home screen starts with a flat toolbar; showDetailsFragment adds the shadow for the
        // plain details view.
        removeToolbarShadow();

        // let the mDrawerLayout handle the rotation of the menu icon from 0 - 180 degrees
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // syncState aligns the indicator with the drawer's current open or closed state.
        mDrawerToggle.syncState();

        final MainActivity activity = this;

        // when a item is clicked from the drawer_menu menu
        // REPLACE FRAGMENT IN CONTAINER DEPENDING ON Items id

        mNavigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(final MenuItem menuItem) {
                try {
                    // Unchecking is done by hand here, and branches below check their own item
                    // again; any failure is ignored.
                    currentSelection.setChecked(false);
                } catch (Exception e) {
                }
                mDrawerLayout.closeDrawers();

                // The action runs 300 ms after closeDrawers starts, on the main looper. Items that
                // only open external pages or the privacy dialog leave no item checked, since
                // currentSelection was just unchecked.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // The schedule check stands apart from the else-if chain; a schedule click
                        // matches none of the later ids, so only this branch runs.
                        if (menuItem.getItemId() == R.id.nav_item_match_schedule) {
                            menuItem.setChecked(true);
                            showCompetitionScheduleFragment();
                            BaseApplication.trackPageView(IOLViewEvent.IOLViewEventType.Appeared,
                                    Config.AGOF_CATEGORY_SPORT_HOMEPAGE, "Homepage view appeared.");
                        }

                        if (menuItem.getItemId() == R.id.nav_item_tables) {
                            menuItem.setChecked(true);
                            showTablesFragment();
                        } else if (menuItem.getItemId() == R.id.nav_item_news) {
                            menuItem.setChecked(true);
                            showNewsFragment();
                        } else if (menuItem.getItemId() == R.id.nav_item_today) {
                            menuItem.setChecked(true);
                            showTodayFragment(false);
                        } else if (menuItem.getItemId() == R.id.nav_item_settings) {
                            menuItem.setChecked(true);
                            showSettingsMenuFragment();
                        } else if (menuItem.getGroupId() == R.id.nav_item_competitons_home) {
                            if (menuItem.getItemId() >= 0) {
                                showCompetitonFragment(menuItem.getItemId(), -1, -1);
                            }
                        } else if (menuItem.getGroupId() == R.id.nav_item_competitons_euro) {
                            if (menuItem.getItemId() >= 0) {
                                showCompetitonFragment(menuItem.getItemId(), -1, -1);
                            }
                        } else if (menuItem.getItemId() == R.id.nav_item_fb) {
                            Utils.openFacebookPage(activity);
                        } else if (menuItem.getItemId() == R.id.nav_item_instagram) {
                            Utils.goToInstagramPage(activity);
                        } else if (menuItem.getItemId() == R.id.nav_item_rate_app) {
                            Utils.goToAppStorePage(activity);
                        } else if (menuItem.getItemId() == R.id.nav_item_tw) {
                            Utils.goToTwitterPage(activity);
                        } else if (menuItem.getItemId() == R.id.nav_item_recommendations) {
                            menuItem.setChecked(true);
                            showRecommendationsFragment();
                        } else if (menuItem.getItemId() == R.id.nav_item_scorers) {
                            // Scorers, teams and stadiums need no setChecked here because their
                            // show methods call selectMenuItem.
                            showScorersFragment(DataManager.getInstance().getScorerTab());
                        } else if (menuItem.getItemId() == R.id.nav_item_teams) {
                            showTeamsFragment();
                        } else if (menuItem.getItemId() == R.id.nav_item_stadiums) {
                            showStadiumListFragment();
                        } else if (menuItem.getItemId() == R.id.nav_item_privacy) {
                            showPrivacyDialog();
                        } else if (menuItem.getItemId() == R.id.nav_item_buli_app_deeplink) {
                            if (isGol) {
                                golDeeplinkClicked("nav_drawer");
                            } else {
                                buliDeeplinkClicked("nav_drawer");
                            }
                        }
                    }
                }, 300);
                // Returning false tells NavigationView not to mark the item as selected; the
                // checked state is kept through currentSelection instead.
                return false;
            }
        });

        // Posting with zero delay runs the sync on the main looper after onCreate returns, not
        // inside it.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                syncUserAndIcons();
            }
        }, 0);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // The use count is raised before showRatePopup reads it and before the promo check below
        // requires a count above 1, so the current launch is already counted in both.
        Utils.increaseUseCount(activity);
        showRatePopup();

        Bundle extras = getIntent().getExtras();

        // Extras are replayed only on a fresh start; a recreated activity restores its own back
        // stack instead of navigating again.
        if (savedInstanceState == null && extras != null) {
            // A competitionId switches to the today tab with the scroll flag; a matchId
            // additionally opens that match on top.
            if (extras.containsKey("competitionId")) {
                // Load the today tab
                showTodayFragment(true);
                // Push with details
                if (extras.containsKey("matchId")) {
                    // The lineup and stats flags come from the presence of their keys, not from
                    // their values.
                    boolean hasLineup = false;
                    boolean hasStats = false;
                    if (extras.containsKey("hasLineup")) {
                        hasLineup = true;
                    }
                    if (extras.containsKey("hasStats")) {
                        hasStats = true;
                    }
                    // Tab index for the details screen: show_lineup with both parts gives 1,
                    // show_stats with both gives 2, and show_stats with stats only gives 1. Every
                    // other case, including show_lineup without stats, stays at 0. Example: keys
                    // hasStats and show_stats only give hasLineup false and hasStats true, so tab
                    // 1.
                    int tabToShow = 0;

                    if (extras.containsKey("show_lineup") && hasLineup && hasStats) {
                        tabToShow = 1;
                    } else if (extras.containsKey("show_stats") && hasLineup && hasStats) {
                        tabToShow = 2;
                    } else if (extras.containsKey("show_stats") && hasStats && !hasLineup) {
                        tabToShow = 1;
                    }
                    showDetailsFragment(extras.getInt("competitionId"), extras.getInt("matchId"), hasStats, hasLineup, tabToShow);
                }
            } else if (extras.containsKey("recommendations")) {
                showRecommendationsFragment();
            } else if (extras.containsKey("settingsId")) {
                // Push without favorite change
                showSettingsMenuFragment();
                // The pushgroup screen replaces the settings menu without clearing, so back
                // returns to the settings menu.
                showSettingsPushgroupFragment(extras.getInt("settingsId"));
            } else if (extras.containsKey("newsId") && DataManager.getInstance().newsAvailable()) {
                // push with newsId
                int newsId = extras.getInt("newsId", -1);
                // A missing newsId falls back to -1, which skips both the article page view and
                // the id hand-off in showNewsFragmentWithNewsId.
                showNewsFragmentWithNewsId(newsId);
            } else if (extras.containsKey("newApp")) {
                // A non-empty newApp URL is opened externally; the activity itself stays on the
                // start screen.
                String newAppUrl = extras.getString("newApp", "");
                if (newAppUrl != null && !newAppUrl.equals(""))
                    Utils.openExternalUrl(newAppUrl);
            } else if (extras.containsKey("scorers")) {
                showScorersFragment(0);
            } else if (extras.containsKey("scorersSpecial")) {
                showScorersFragment(1);
            } else if (extras.containsKey("show_schedule")) {
                showCompetitionScheduleFragment();
            } else if (extras.containsKey("show_group")) {
                showCompetitionScheduleFragment();

                // Group pushes are accepted only for group numbers 1 to 8. The match schedule is
                // shown first, and the group screen for competition 4000 is then added on top of
                // it, opening on tab 1 when showTable is present.
                if (extras.containsKey("groupNr") && extras.getInt("groupNr") > 0 && extras.getInt("groupNr") < 9) {
                    int tabToShow = 0;
                    if (extras.containsKey("showTable")) {
                        tabToShow = 1;
                    }
                    showCompetitonFragment(4000, extras.getInt("groupNr"), -1, tabToShow, false, "");
                }
            } else if (extras.containsKey("show_final_round")) {
                showCompetitionScheduleFragment();
                // Final-round pushes accept round numbers 4 to 8 and always open tab 1 with
                // forFinalRounds set. A roundId above 3 is also what makes showCompetitonFragment
                // derive the round name as title.
                if (extras.containsKey("roundNr") && extras.getInt("roundNr") > 3 && extras.getInt("roundNr") < 9) {
                    showCompetitonFragment(4000, -1, extras.getInt("roundNr"), 1, true, "");
                }
            } else if (extras.containsKey("show_all_tables")) {
                showTablesFragment();
            } else if (extras.containsKey("show_teams")) {
                showTeamsFragment();
                // A teamId opens that team on top of the teams screen.
                if (extras.containsKey("teamId")) {
                    showTeamFragment(extras.getInt("teamId"));
                }
            } else if (extras.containsKey("show_venues")) {
                showStadiumListFragment();
            }
        }

        // The promo config is a JSON object stored as a remote-config string; a parse failure
        // leaves popUpData null and skips the popup.
        JSONObject popUpData = null;
        try {
            popUpData = new JSONObject(FirebaseRemoteConfig.getInstance().getString("ta_promo_popup_2018"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The promo appears only after more than one use and only for launches without extras, so
        // push launches never get it.
        if (Utils.getUseCount(activity) > 1 && popUpData != null && extras == null) {
            showCrossoverPopup(activity, popUpData);
        }
        // The client is only built here; onStart, which runs after onCreate, connects it.
        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        AdsManager.getInstance().init(this.getApplication());

    }

    /**
     * Logs a select_content event and opens the configured package through Utils. The package
     * falls back to a fixed name when the config string is null or empty. The event name joins the
     * placement and the install state: nav_drawer with the app installed gives
     * sa_deeplink_click_nav_drawer_open_app. A logging failure goes to Crashlytics, and the app is
     * still opened whenever packageName was set before it.
     */
    private void golDeeplinkClicked(String placement) {

        String packageName = null;
        try {

            packageName = FirebaseRemoteConfig.getInstance().getString("ta_deeplink_nav_drawer_cta_url");
            if (packageName == null || packageName.equals(""))
                packageName = "com.gol_footbal_sa";

            String analyticsEvenName = "sa_deeplink_click_" + placement;
            Bundle bundle = new Bundle();
            bundle.putString("content_type", "deeplink_sa");
            if (Utils.isAppInstalled(this, packageName)) {
                analyticsEvenName += "_open_app";
            } else {
                analyticsEvenName += "_open_store";
            }
            bundle.putString("item_id", analyticsEvenName);
            bundle.putString("item_name", analyticsEvenName);
            logFirebaseEvent(bundle);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        if (packageName != null)
            Utils.openAppIfInstalled(this, packageName);
    }

    /**
     * Builds, but does not show, a full-screen popup from the promo config; onAttachedToWindow
     * displays it. Nothing is built unless active is true and Utils.shouldShowPopUp agrees.
     * Missing keys read as the org.json opt defaults: empty strings for hint, target_url and
     * image_url, 0 for capping_interval_minutes and false for active.
     */
    private void showCrossoverPopup(final Context context, final JSONObject data) {
        if (data.optBoolean("active") && Utils.shouldShowPopUp(context, data)) {
            // Initialize a new instance of LayoutInflater service
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Inflate the custom layout/view
            View customView = inflater.inflate(R.layout.crossover_pop_up, null);
            popUpLayout = customView.findViewById(R.id.crossover_pop_up_layout);

            mPopupWindow = new PopupWindow(
                    customView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mPopupWindow.setElevation(5.0f);
            }

            Button closeButton = (Button) customView.findViewById(R.id.cancel_popup);

            TextView text = customView.findViewById(R.id.popup_title);
            text.setText(data.optString("hint"));

            ImageView image = customView.findViewById(R.id.popup_image);
            // Tapping the image logs a select_content event, opens target_url, stores the capping
            // timestamp and dismisses; the logging is wrapped so a failure there does not stop the
            // remaining steps.
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        String analyticsEventName = "popup_deeplink_" + Utils.getCountry() + "clicked";
                        Bundle bundle = new Bundle();
                        bundle.putString("content_type", "popup_deeplink");
                        bundle.putString("item_id", analyticsEventName);
                        bundle.putString("item_name", analyticsEventName);
                        logFirebaseEvent(bundle);
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }

                    Utils.openExternalUrl(data.optString("target_url"));
                    Utils.setPopUpTimeStamp(context, data.optLong("capping_interval_minutes"));

                    mPopupWindow.dismiss();
                }
            });

            // Closing also passes capping_interval_minutes to Utils.setPopUpTimeStamp, so both
            // ways out of the popup record the same timestamp.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.setPopUpTimeStamp(context, data.optLong("capping_interval_minutes"));
                    mPopupWindow.dismiss();
                }
            });

            // The image URL and the popup window are handed to Utils.setPopUpImage; this method
            // returns without showing the popup.
            Utils.setPopUpImage(image, data.optString("image_url"), mPopupWindow);
        }
    }

    /**
     * Runs after onCreate, once the activity window is attached, and shows the popup that
     * showCrossoverPopup built, centred. When nothing was built the field is null and nothing
     * happens.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mPopupWindow != null) {
            mPopupWindow.showAtLocation(popUpLayout, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Same flow as golDeeplinkClicked with its own fallback package, content type deeplink_ta4 and
     * event prefix ta4_deeplink_click_. For example, nav_drawer without the app installed gives
     * ta4_deeplink_click_nav_drawer_open_store.
     */
    private void buliDeeplinkClicked(String placement) {

        String packageName = null;
        try {

            packageName = FirebaseRemoteConfig.getInstance().getString("ta_deeplink_nav_drawer_cta_url");
            if (packageName == null || packageName.equals(""))
                packageName = "com.belderex";

            String analyticsEvenName = "ta4_deeplink_click_" + placement;
            Bundle bundle = new Bundle();
            bundle.putString("content_type", "deeplink_ta4");
            if (Utils.isAppInstalled(this, packageName)) {
                analyticsEvenName += "_open_app";
            } else {
                analyticsEvenName += "_open_store";
            }
            bundle.putString("item_id", analyticsEvenName);
            bundle.putString("item_name", analyticsEvenName);
            logFirebaseEvent(bundle);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        if (packageName != null)
            Utils.openAppIfInstalled(this, packageName);
    }

    /**
     * Returning true with no items keeps the options menu empty; screens put their items on the
     * toolbar through inflateToolbarMenu and clearToolbarMenu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // we don't have a normal menu in this toolbar
        return true;
    }

    /**
     * The hardware menu key toggles the drawer like the toolbar button and is consumed; other keys
     * go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keycode, KeyEvent e) {
        switch (keycode) {

            case KeyEvent.KEYCODE_MENU:
                if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                } else {
                    mDrawerLayout.openDrawer(Gravity.LEFT);
                }
                return true;
        }
        return super.onKeyDown(keycode, e);
    }

    /**
     * Detaches the shared banner from its previous parent before handing over this activity's
     * banner frame; the frame is passed only when it has no parent itself. Any exception, such as
     * a missing frame, is swallowed.
     */
    public void showBanner() {
        try {
            AdsManager.getInstance().removeBannerFromParent();
            FrameLayout fl = ((FrameLayout) findViewById(R.id.bannerView));
            if (fl.getParent() == null) {
                AdsManager.getInstance().setBannerFrameLayout(fl);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Installs an inflater factory that intercepts only the named internal menu item view and
     * styles it with a white background and black text. The styling runs in a posted runnable,
     * after inflation has finished. Every other name, and any inflation failure, returns null, so
     * the inflater builds that view the normal way.
     */
    protected void setMenuBackground() {
        getLayoutInflater().setFactory(new LayoutInflater.Factory() {
            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                if (name.equalsIgnoreCase("com.android.internal.view.menu.IconMenuItemView")) {

                    try {
                        LayoutInflater f = getLayoutInflater();
                        final View v = f.createView(name, null, attrs);

                        View view = v;

                        new Handler().post(new Runnable() {
                            public void run() {
                                // ANY CHANGES YOU WANT TO MAKE TO YOUR MENU, HERE
                                view.setBackgroundResource(R.color.white);
                                ((TextView) v).setTextColor(Color.BLACK);
                            }
                        });
                        return v;
                    } catch (InflateException e) {
                        e.printStackTrace();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sends the title straight to the toolbar; before onCreate assigns the toolbar, the call does
     * nothing.
     */
    public void setTitle(String title) {
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    /**
     * An open drawer is closed first. Otherwise, while resumed, one back-stack entry is popped, or
     * the activity finishes when only the base start entry is left. count is read before the pop,
     * and popBackStack is asynchronous, so count 2 means the stack is returning to the start
     * fragment.
     */
    @Override
    public void onBackPressed() {

        // if drawer is opened we first want to close it via back
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        }
        // otherwise we either close the top fragment or close the app if the home screen was reached
        else {
            if (!isActivityOpened) return;
            int count = mFragmentManager.getBackStackEntryCount();

            // A count of 1 or less means only the base start entry, or nothing, is on the stack,
            // so back leaves the app instead of showing an empty container.
            if (count <= 1) {
                finish();
                return;
            }

            mFragmentManager.popBackStack();


            // With more than two entries the user lands on another pushed screen. Its title is set
            // only when the fragment list holds a teams overview or a stadium info fragment,
            // taking the first match in list order; any other screen keeps the current title and
            // the checked item.
            if (count != 2) {
                List<Fragment> fragments = mFragmentManager.getFragments();
                for (int i = 0; i < fragments.size(); i++) {
                    if (fragments.get(i).getClass().getName().equals(TeamsOverviewFragment.class.getName())) {
                        setTitle(getString(R.string.menu_item_teams));
                        return;
                    } else if (fragments.get(i).getClass().getName().equals(StadiumInfoFragment.class.getName())) {
                        setTitle(getString(R.string.menu_item_stadiums));
                        return;
                    }
                }
                return;
            }


            // back on the start tabs: select the menu item of the visible tab
            if (tabStartFragment.getClass().getName().equals(TabStartFragment.class.getName())) {
                // The pager position picks the drawer item: 0 schedule, 1 today, 2 tables,
                // anything else news. Only position 0 records the homepage page view again.
                TabStartFragment tabStartFrag = tabStartFragment;
                if (tabStartFrag.getViewPager() != null) {
                    tabStartFrag.updateTitle();
                    if (tabStartFrag.getViewPager().getCurrentItem() == 0) {
                        selectMenuItem(mNavigationView.getMenu().findItem(R.id.nav_item_match_schedule));
                        BaseApplication.trackPageView(IOLViewEvent.IOLViewEventType.Appeared,
                                Config.AGOF_CATEGORY_SPORT_HOMEPAGE, "Homepage view appeared.");
                    } else if (tabStartFrag.getViewPager().getCurrentItem() == 1) {
                        selectMenuItem(mNavigationView.getMenu().findItem(R.id.nav_item_today));
                    } else if (tabStartFrag.getViewPager().getCurrentItem() == 2) {
                        selectMenuItem(mNavigationView.getMenu().findItem(R.id.nav_item_tables));
                    } else {
                        selectMenuItem(mNavigationView.getMenu().findItem(R.id.nav_item_news));
                    }
                }
            }


        }
    }


    /**
     * Called when a low-level screen opens: the icon is animated to the arrow, and the toggle is
     * detached from the drawer so drawer slides no longer move it.
     */
    public void openLowLevelFragment() {
        animateArrow(0, 1);
        mDrawerLayout.removeDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();
    }

    /**
     * Reverse of openLowLevelFragment: animates back to the menu icon and reattaches the toggle so
     * drawer slides drive the icon again.
     */
    public void closeLowLevelFragment() {
        animateArrow(1, 0);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();
    }

    /**
     * Drives the toggle's icon by feeding animated offsets to onDrawerSlide, where 0 is the menu
     * icon and 1 the full arrow. Over 250 ms with ease-in-out, going from 0 to 1 reaches 0.5 at
     * the halfway time, so the icon is half turned at 125 ms.
     */
    public void animateArrow(float from, float to) {
        ValueAnimator anim = ValueAnimator.ofFloat(from, to);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float slideOffset = (Float) valueAnimator.getAnimatedValue();
                mDrawerToggle.onDrawerSlide(mDrawerLayout, slideOffset);
            }
        });
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(250L);
        anim.start();
    }


    /**
     * Looks up the fragment behind the last back-stack entry by using that entry's name as a tag;
     * this works because showFragment and onCreate use one string for both. For the base entry it
     * returns tabStartFragment. An empty stack (index -1) or a fragment that is not a BaseFragment
     * throws inside the try and yields null.
     */
    public BaseFragment getTopFragment() {
        BaseFragment fragment = null;
        try {
            String tag = mFragmentManager.getBackStackEntryAt(mFragmentManager.getBackStackEntryCount() - 1).getName();
            fragment = (BaseFragment) mFragmentManager.findFragmentByTag(tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fragment;
    }

    /**
     * Created once in onCreate and kept for the activity's life; the tab-switching show methods
     * call it directly and assume it is non-null.
     */
    TabStartFragment tabStartFragment;

    /**
     * Shows a fragment in the container and records it in the back stack under tag, which is also
     * its fragment tag. With back set, it first clears everything above the base entry; replace
     * chooses between replacing the visible fragment and adding over it. A non-null arg becomes
     * the fragment's arguments and overwrites any set earlier, which is why callers that prepare
     * arguments themselves pass null.
     */
    public void showFragment(Fragment fragment, String tag, Bundle arg, boolean replace, boolean back) {

        if (back) {
            int count = mFragmentManager.getBackStackEntryCount();
            // popBackStack is asynchronous, so the entry count does not change inside this loop.
            // Each matching index from the top down to 1 queues one pop of the current top, and
            // index 0 is never reached. Entries named after CompetitionScheduleFragment are kept,
            // and a CompetitionMenuFragment entry only when the stack holds exactly two. Example:
            // [start, TabFragment, DetailsFragment] queues two pops and leaves the start entry.
            for (int i = count - 1; i > 0; i--) {
                String name = mFragmentManager.getBackStackEntryAt(i).getName();
                if (!name.equals(CompetitionScheduleFragment.class.getName()) && (!name.equals(CompetitionMenuFragment.class.getName()) || (mFragmentManager.getBackStackEntryCount() != 2))) {
                    Log.d("MainActivity", "MainActivity has popped Fragment: " + mFragmentManager.getBackStackEntryAt(i).getName());

                    try {
                        mFragmentManager.popBackStack();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        if (arg != null) {
            fragment.setArguments(arg);
        }
        // Committing after the state is saved throws IllegalStateException; such failures are
        // printed and the fragment is not shown.
        try {
            FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
            if (replace) {
                fragmentTransaction.replace(R.id.containerView, fragment, tag);
            } else {
                fragmentTransaction.add(R.id.containerView, fragment, tag);
            }

            fragmentTransaction.addToBackStack(tag).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches the start screen to its table tab. It marks the tables item, updates the title and
     * clears the stack down to the base entry. 100 ms later, after the queued pops have run, it
     * selects tab 1 on tablets or tab 2 on phones.
     */
    public void showTablesFragment() {
        selectMenuItem(mNavigationView.getMenu().findItem(R.id.nav_item_tables));
        tabStartFragment.updateTitle();

        int count = mFragmentManager.getBackStackEntryCount();
        for (int i = count - 1; i > 0; i--) {
            String name = mFragmentManager.getBackStackEntryAt(i).getName();
            if (!name.equals(CompetitionScheduleFragment.class.getName())) {
                Log.d("MainActivity", "MainActavity has poped Fragment: " + mFragmentManager.getBackStackEntryAt(i).getName());
                mFragmentManager.popBackStack();
            }
        }

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getResources().getBoolean(R.bool.isTablet)) {
                    tabStartFragment.setTab(1);
                } else {
                    tabStartFragment.setTab(2);
                }
            }
        }, 100);
    }

    /**
     * Same pattern as showTablesFragment for the schedule, which is always tab 0.
     */
    public void showCompetitionScheduleFragment() {
        selectMenuItem(mNavigationView.getMenu().findItem(R.id.nav_item_match_schedule));
        tabStartFragment.updateTitle();

        int count = mFragmentManager.getBackStackEntryCount();
        for (int i = count - 1; i > 0; i--) {
            String name = mFragmentManager.getBackStackEntryAt(i).getName();
            if (!name.equals(CompetitionScheduleFragment.class.getName())) {
                Log.d("MainActivity", "MainActavity has poped Fragment: " + mFragmentManager.getBackStackEntryAt(i).getName());
                mFragmentManager.popBackStack();
            }
        }

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tabStartFragment.setTab(0);
            }
        }, 100);
    }

    public void showNewsFragment() {
        showNewsFragmentWithNewsId(-1);
    }

    /**
     * Same pattern for tab 1. isPush must be non-null because the runnable unboxes it; true also
     * asks the start fragment to scroll its match list, as the push path in onCreate does.
     */
    public void showTodayFragment(final Boolean isPush) {
        selectMenuItem(mNavigationView.getMenu().findItem(R.id.nav_item_today));
        tabStartFragment.updateTitle();

        int count = mFragmentManager.getBackStackEntryCount();

        for (int i = count - 1; i > 0; i--) {
            String name = mFragmentManager.getBackStackEntryAt(i).getName();
            if (!name.equals(CompetitionScheduleFragment.class.getName())) {
                Log.d("MainActivity", "MainActavity has poped Fragment: " + mFragmentManager.getBackStackEntryAt(i).getName());
                mFragmentManager.popBackStack();
            }
        }

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tabStartFragment.setTab(1);
                if (isPush) {
                    tabStartFragment.executeScrollInMatches();
                }
            }
        }, 100);
    }


    /**
     * Opens the news tab, 2 on tablets and 3 on phones, after clearing the stack. At 500 ms, after
     * the tab switch at 100 ms, it loads the news fragment's data and hands over newsId when it is
     * above 0. -1 means no specific article and skips the article page view; 0 is still tracked as
     * an article but is not handed over.
     */
    public void showNewsFragmentWithNewsId(final int newsId) {
        selectMenuItem(mNavigationView.getMenu().findItem(R.id.nav_item_news));

        if (newsId != -1)
            BaseApplication.trackPageView(IOLViewEvent.IOLViewEventType.Appeared,
                    Config.AGOF_CATEGORY_OFFER_INFORMATION, "News article view appeared.");

        int count = mFragmentManager.getBackStackEntryCount();

        for (int i = count - 1; i > 0; i--) {
            String name = mFragmentManager.getBackStackEntryAt(i).getName();
            if (!name.equals(CompetitionScheduleFragment.class.getName())) {
                Log.d("MainActivity", "MainActivity has popped Fragment: " + mFragmentManager.getBackStackEntryAt(i).getName());
                mFragmentManager.popBackStack();
            }
        }

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getResources().getBoolean(R.bool.isTablet)) {
                    tabStartFragment.setTab(2);
                } else {
                    tabStartFragment.setTab(3);
                }
            }
        }, 100);

        Handler handler2 = new Handler();
        handler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                // When the start fragment returns no news fragment, nothing is loaded or handed
                // over.
                NewsFragment fragment = tabStartFragment.getNewsFragment();
                if (fragment != null) {
                    fragment.loadInitialData();

                    if (newsId > 0) {
                        fragment.newsId = newsId;
                    }
                }
            }
        }, 500);
    }

    /**
     * Shows the privacy dialog over the current screen without touching the back stack or the
     * checked item.
     */
    private void showPrivacyDialog() {
        PrivacyDialog privacyDialog = new PrivacyDialog();
        privacyDialog.show(mFragmentManager, "Tag");
    }

    /**
     * Opens the competition tabs from the drawer. It unchecks the current item, clears the stack
     * to the base entry and replaces it with a TabFragment. An unknown competition id does nothing
     * beyond the uncheck; the drawer passes -1 for group and tab.
     */
    public void showCompetitonFragment(int competitionId, int groupId, int tabToShow) {
        currentSelection.setChecked(false);

        Competition competition = DataManager.getInstance().getCompetition(competitionId);
        if (competition != null) {
            BaseApplication.trackPageView(IOLViewEvent.IOLViewEventType.Appeared,
                    Config.AGOF_CATEGORY_SPORT, "Competition matches view appeared.");

            Bundle arg = new Bundle();
            arg.putInt("competitionId", competitionId);
            arg.putInt("groupId", groupId);
            arg.putInt("tabToShow", tabToShow);
            showFragment(new TabFragment(), TabFragment.class.getName(), arg, true, true);
        }
    }

    /**
     * Adds a competition TabFragment on top without clearing, for the group and final-round push
     * paths. An empty title is replaced by a derived one: groupId above -1 gives the group name,
     * else roundId above 3 gives the final-round name, else the empty title stays. Example:
     * groupId -1, roundId 5 and title "" give the final-round name for 5.
     */
    public void showCompetitonFragment(int competitionId, int groupId, int roundId, int tabToShow, Boolean forFinalRounds, String title) {
        currentSelection.setChecked(false);

        Competition competition = DataManager.getInstance().getCompetition(competitionId);
        if (competition != null) {
            String pageTitle;
            if (groupId > -1 && title.equals("")) {
                pageTitle = Utils.getGroupNameForNumber(groupId);
            } else if (roundId > 3 && title.equals("")) {
                pageTitle = Utils.getFinalRoundNameForNumber(roundId);
            } else {
                pageTitle = title;
            }
            Bundle arg = new Bundle();
            arg.putInt("competitionId", competitionId);
            arg.putInt("groupId", groupId);
            arg.putInt("tabToShow", tabToShow);
            arg.putBoolean("forFinalRounds", forFinalRounds);
            arg.putInt("roundId", roundId);
            arg.putString("title", pageTitle);
            showFragment(new TabFragment(), TabFragment.class.getName(), arg, false, false);
        }
    }

    /**
     * Phones get the stadium list alone. Tablets get a SplitFragment with the list on the left and
     * a stadium info pane on the right, filled with empty and zero placeholders. Both paths clear
     * the stack to the base entry first.
     */
    private void showStadiumListFragment() {
        selectMenuItem(mNavigationView.getMenu().findItem(R.id.nav_item_stadiums));

        if (!getResources().getBoolean(R.bool.isTablet)) {
            showFragment(new StadiumListFragment(), StadiumListFragment.class.getName(), null, true, true);
        } else {
            Bundle splitExtras = new Bundle();
            splitExtras.putString("leftClassName", StadiumListFragment.class.getName());
            splitExtras.putBundle("leftExtras", new Bundle()); // no bundle for stadium list fragment
            splitExtras.putString("rightClassName", StadiumInfoFragment.class.getName());
            Bundle rightExtras = new Bundle();
            createDefaultStadiumInformation(rightExtras, "", "", 0, 0, "", "", "");
            splitExtras.putBundle("rightExtras", rightExtras);

            showFragment(new SplitFragment(), SplitFragment.class.getName(), splitExtras, true, true);
        }
    }

    /**
     * Writes one stadium's fields into the given bundle under fixed keys, changing the bundle in
     * place. showStadiumFragment and the tablet stadium pane both use it, so the keys are defined
     * in one place.
     */
    public void createDefaultStadiumInformation(Bundle stadiumToShow, String stadiumURL, String population, int timeDiff, int yearOpened, String cityName, String stadiumName, String stadiumCapacity) {
        stadiumToShow.putString("stadiumURL", stadiumURL);
        stadiumToShow.putString("cityPopulation", population);
        stadiumToShow.putInt("cityTimeDiff", timeDiff);
        stadiumToShow.putInt("yearOpened", yearOpened);
        stadiumToShow.putString("stadiumCity", cityName);
        stadiumToShow.putString("stadiumName", stadiumName);
        stadiumToShow.putString("stadiumCapacity", stadiumCapacity);
    }

    /**
     * Adds the chosen stadium's info screen on top without clearing, so back returns to the list;
     * stadiumSelected must be non-null.
     */
    public void showStadiumFragment(StadiumInfo stadiumSelected) {
        Bundle arg = new Bundle();
        createDefaultStadiumInformation(arg, stadiumSelected.getImageURL(), stadiumSelected.getCityPopulation(), stadiumSelected.getTimeDiff(), stadiumSelected.getYearOpened(), stadiumSelected.getCity(), stadiumSelected.getName(), stadiumSelected.getCapacity());
        showFragment(new StadiumInfoFragment(), StadiumInfoFragment.class.getName(), arg, false, false);
    }

    /**
     * Opens match details with -1 for the status and both scores, which the full overload leaves
     * out of the arguments.
     */
    public void showDetailsFragment(int competitionId, int matchId, boolean hasStats, boolean hasLineup, int tabToShow) {
        showDetailsFragment(competitionId, matchId, -1, -1, -1, hasStats, hasLineup, tabToShow);
    }

    /**
     * Adds the match details on top. Status and scores are written only when 0 or more, so a -1
     * sentinel leaves the key absent rather than storing -1. Without lineup and stats, the plain
     * DetailsFragment is used, told to load its own data, and the toolbar gets its shadow.
     * Otherwise TabDetailsFragment receives both flags and the starting tab.
     */
    public void showDetailsFragment(int competitionId, int matchId, int matchStatus, int goalsTeam1, int goalsTeam2, boolean hasStats, boolean hasLineup, int tabToShow) {

        BaseApplication.trackPageView(IOLViewEvent.IOLViewEventType.Appeared,
                Config.AGOF_CATEGORY_SPORT, "Match detail view appeared.");

        Bundle arg = new Bundle();
        arg.putInt("competitionId", competitionId);
        arg.putInt("matchId", matchId);
        if (matchStatus >= 0)
            arg.putInt("matchStatus", matchStatus);
        if (goalsTeam1 >= 0)
            arg.putInt("goalsTeam1", goalsTeam1);
        if (goalsTeam2 >= 0)
            arg.putInt("goalsTeam2", goalsTeam2);

        if (!hasLineup && !hasStats) {
            arg.putBoolean("shouldLoadInitialData", true);
            showFragment(new DetailsFragment(), DetailsFragment.class.getName(), arg, false, false);
            addToolbarShadow();
        } else {
            arg.putBoolean("hasStats", hasStats);
            arg.putBoolean("hasLineup", hasLineup);
            arg.putInt("tabToShow", tabToShow);
            showFragment(new TabDetailsFragment(), TabDetailsFragment.class.getName(), arg, false, false);
        }

    }

    /**
     * Adds one team's overview on top and asks it to load its data at once, unlike the tablet
     * teams pane, which passes false.
     */
    public void showTeamFragment(int teamId) {
        Bundle arg = new Bundle();
        arg.putInt("teamId", teamId);
        arg.putBoolean("shouldLoadInitialData", true);
        showFragment(new TeamOverviewFragment(), TeamOverviewFragment.class.getName(), arg, false, false);
    }

    /**
     * Clears the stack to the base entry and shows the settings menu with the settings item
     * checked.
     */
    public void showSettingsMenuFragment() {

        BaseApplication.trackPageView(IOLViewEvent.IOLViewEventType.Appeared,
                Config.AGOF_CATEGORY_SETTINGS, "Settings view appeared.");

        selectMenuItem(mNavigationView.getMenu().findItem(R.id.nav_item_settings));
        showFragment(new SettingsMenuFragment(), SettingsMenuFragment.class.getName(), null, true, true);

    }

    /**
     * Replaces the visible screen without clearing, so back restores the previous one.
     */
    public void showSettingsPushgroupFragment(int pushgroupId) {

        BaseApplication.trackPageView(IOLViewEvent.IOLViewEventType.Appeared,
                Config.AGOF_CATEGORY_SETTINGS, "Teams settings view appeared.");

        Bundle arg = new Bundle();
        arg.putInt("pushgroupId", pushgroupId);
        showFragment(new SettingsPushgroupFragment(), SettingsPushgroupFragment.class.getName(), arg, true, false);
    }

    /**
     * Legal notice, AGOF switch, debug, FAQ, support, favourites and sound settings all replace
     * the visible screen without clearing, so each can be left with back.
     */
    public void showLegalNoticeFragment() {

        BaseApplication.trackPageView(IOLViewEvent.IOLViewEventType.Appeared,
                Config.AGOF_CATEGORY_SETTINGS, "Legal information view appeared.");

        showFragment(new LegalNoticeFragment(), LegalNoticeFragment.class.getName(), null, true, false);
    }

    public void showAGOFSwitchFragment() {

        BaseApplication.trackPageView(IOLViewEvent.IOLViewEventType.Appeared,
                Config.AGOF_CATEGORY_SETTINGS, "Settings view appeared.");

        showFragment(new AgofSwitchFragment(), AgofSwitchFragment.class.getName(), null, true, false);
    }

    public void showSettingsDebugFragment() {
        showFragment(new SettingsDebugFragment(), SettingsDebugFragment.class.getName(), null, true, false);

    }

    public void showFAQFragment() {
        showFragment(new FAQFragment(), FAQFragment.class.getName(), null, true, false);
    }

    /**
     * Arguments are set here and null is passed on, so showFragment does not overwrite them. The
     * entry is tagged with the FAQ list's class name, not the answer's.
     */
    public void showFAQAnswerFragment(String answer) {
        Bundle bundle = new Bundle();
        bundle.putString("answer", answer);
        FAQAnswerFragment answerFragment = new FAQAnswerFragment();
        answerFragment.setArguments(bundle);
        showFragment(answerFragment, FAQFragment.class.getName(), null, true, false);
    }

    public void showSupportFragment() {
        showFragment(new SupportFragment(), SupportFragment.class.getName(), null, true, false);

        BaseApplication.trackPageView(IOLViewEvent.IOLViewEventType.Appeared,
                Config.AGOF_CATEGORY_SETTINGS, "Support view appeared.");
    }

    public void showFavoritesSettingsFragment() {
        BaseApplication.trackPageView(IOLViewEvent.IOLViewEventType.Appeared,
                Config.AGOF_CATEGORY_SETTINGS, "Favourite settings view appeared.");

        showFragment(new FavoritesSettingsFragment(), FavoritesSettingsFragment.class.getName(), null, true, false);
    }

    public void showSoundSettingsFragment() {
        showFragment(new SoundSettingsFragment(), SoundSettingsFragment.class.getName(), null, true, false);
        BaseApplication.trackPageView(IOLViewEvent.IOLViewEventType.Appeared,
                Config.AGOF_CATEGORY_SETTINGS, "Sound settings view appeared.");

    }

    /**
     * Clears the stack and replaces the visible screen with recommendations. The drawer branch
     * checks the item itself; the push branch leaves the check unchanged.
     */
    public void showRecommendationsFragment() {

        BaseApplication.trackPageView(IOLViewEvent.IOLViewEventType.Appeared,
                Config.AGOF_CATEGORY_OFFER_INFORMATION, "Recommendations appeared.");

        showFragment(new RecommendationsFragment(), RecommendationsFragment.class.getName(), null, true, true);
    }

    /**
     * Replaces the visible screen with scorers for competition 4000 without clearing. tabToShow
     * comes from DataManager for drawer clicks and is 0 or 1 for pushes.
     */
    public void showScorersFragment(int tabToShow) {
        selectMenuItem(mNavigationView.getMenu().findItem(R.id.nav_item_scorers));

        BaseApplication.trackPageView(IOLViewEvent.IOLViewEventType.Appeared,
                Config.AGOF_CATEGORY_SPORT, "Scorers view appeared.");

        Bundle arg = new Bundle();
        arg.putInt("competitionId", 4000);
        arg.putInt("tabToShow", tabToShow);
        showFragment(new TabScorersFragment(), TabScorersFragment.class.getName(), arg, true, false);
    }

    /**
     * Teams for competition 4000. Phones replace the visible screen without clearing. Tablets
     * clear to the base entry and show a split screen with the overview on the left and team 604
     * on the right, which is told not to load its data at once.
     */
    public void showTeamsFragment() {
        selectMenuItem(mNavigationView.getMenu().findItem(R.id.nav_item_teams));
        Bundle arg = new Bundle();
        arg.putInt("competitionId", 4000);

        if (!getResources().getBoolean(R.bool.isTablet)) {
            showFragment(new TeamsOverviewFragment(), TeamsOverviewFragment.class.getName(), arg, true, false);
        } else {

            Bundle splitExtras = new Bundle();
            splitExtras.putString("leftClassName", TeamsOverviewFragment.class.getName());
            splitExtras.putBundle("leftExtras", arg);
            splitExtras.putString("rightClassName", TeamOverviewFragment.class.getName());
            Bundle rightExtras = new Bundle();
            rightExtras.putInt("teamId", 604);
            rightExtras.putBoolean("shouldLoadInitialData", false);
            splitExtras.putBundle("rightExtras", rightExtras);

            showFragment(new SplitFragment(), SplitFragment.class.getName(), splitExtras, true, true);
        }
    }

    /**
     * Removes all toolbar items and the toolbar's own click listener; the menu-item listener from
     * inflateToolbarMenu stays set.
     */
    public void clearToolbarMenu() {
        toolbar.getMenu().clear();
        toolbar.setOnClickListener(null);
    }

    /**
     * inflateMenu adds to the items already present, so calling clearToolbarMenu first avoids
     * duplicate items; the listener replaces any earlier one.
     */
    public void inflateToolbarMenu(int menu, Toolbar.OnMenuItemClickListener listener) {
        toolbar.inflateMenu(menu);
        toolbar.setOnMenuItemClickListener(listener);
    }

    /**
     * Elevation exists only from Lollipop on; older devices keep a flat toolbar.
     */
    public void addToolbarShadow() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(Utils.dpToPx(6));
        }
    }

    /**
     * Sets the elevation back to 0; any exception is swallowed.
     */
    public void removeToolbarShadow() {
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                toolbar.setElevation(Utils.dpToPx(0));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Moves the checked mark: unchecks the old item and checks the new one, making it checkable
     * first because drawer items need not be. A null item leaves currentSelection null, and
     * showCompetitonFragment needs it non-null.
     */
    public void selectMenuItem(MenuItem newItem) {
        if (currentSelection != null) {
            currentSelection.setChecked(false);
        }
        currentSelection = newItem;
        if (currentSelection != null) {
            currentSelection.setCheckable(true);
            currentSelection.setChecked(true);
        }
    }

    /**
     * Same as the MenuItem overload, looking the item up by id; an id absent from the drawer menu
     * yields null.
     */
    public void selectMenuItem(int id) {
        if (currentSelection != null) {
            currentSelection.setChecked(false);
        }
        currentSelection = mNavigationView.getMenu().findItem(id);
        if (currentSelection != null) {
            currentSelection.setCheckable(true);
            currentSelection.setChecked(true);
        }
    }

    /**
     * Runs the user-data and team-icon sync when due and stores the current time in milliseconds
     * as lastUserSync, which shouldSyncUserAndIcons compares against.
     */
    public void syncUserAndIcons() {
        if (shouldSyncUserAndIcons()) {
            SettingsManager.getInstance().syncUserData();
            DataManager.getInstance().syncTeamIcons(this);

            Utils.setLastActionTime("lastUserSync", System.currentTimeMillis(), this);
        }
    }

    /**
     * Forces a sync while the notification token starts with ID_ or APA. Otherwise a sync is due
     * when more than hours_between_user_sync hours have passed since lastUserSync. Example: 24
     * hours is 24*60*60*1000 = 86,400,000 ms, so a sync 90,000,000 ms ago is due; a configured 0
     * makes any positive gap due.
     */
    public boolean shouldSyncUserAndIcons() {
        if (Utils.getNotificationDeviceToken(this).startsWith("ID_")
                || Utils.getNotificationDeviceToken(this).startsWith("APA")) {
            Log.d("UTILS", "UTILS: shouldSyncUserAndImage because token is not valid (starts with ID_ OR APA)");
            return true;
        }
        long lastUserSync = Utils.getLastActionTime("lastUserSync", this);
        long difference = System.currentTimeMillis() - lastUserSync;
        boolean shouldSyncUserAndImage = difference > (FirebaseRemoteConfig.getInstance().getLong("hours_between_user_sync") * 60 * 60 * 1000);
        return shouldSyncUserAndImage;
    }

    /**
     * Connects on every start. onConnected then pushes favourites to wearables, so each return to
     * the foreground sends them again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        googleApiClient.connect();
    }

    /**
     * Disconnects before super.onStop, and only when connected; a client that is still connecting
     * is left as it is.
     */
    @Override
    protected void onStop() {
        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
        super.onStop();
    }

    /**
     * Besides deciding, this logs loyal_user once: when days since first use reach
     * loyal_user_after_days and the user is not yet marked loyal, the event is sent and the flag
     * is set. The popup is due only for users who have not rated or declined, who reach both
     * rate_popup_use_days days and rate_popup_use_count launches, and whose last popup is
     * rate_popup_later_days days old or more. Example: config 3, 5 and 7 with 4 days, 6 launches
     * and a popup 2 days ago gives false.
     */
    private boolean shouldShowRatePopup() {
        int daysSinceSettingsFirstStart = Utils.getDaysSinceTime(Utils.getUserHasAppSince(this));
        if (daysSinceSettingsFirstStart >= FirebaseRemoteConfig.getInstance().getLong("loyal_user_after_days") && !Utils.getUserIsLoyal(this)) {
            String analyticsEventName = "loyal_user";
            Bundle bundle = new Bundle();
            bundle.putString("item_id", analyticsEventName);
            bundle.putString("item_name", analyticsEventName);
            bundle.putString("content_type", "user");
            mFirebaseAnalytics.logEvent("loyal_user", bundle);
            Utils.userSetLoyal(this);
        }

        boolean showPopup = true;
        if (Utils.getUserHasRatedApp(this)) {
            showPopup = false;
            Log.d("RATE POPUP", "RATE POPUP: User has allready rated / don't want to see the popup again");
        } else {

            int useCount = Utils.getUseCount(this);
            boolean usedEnoughDays = (daysSinceSettingsFirstStart >= FirebaseRemoteConfig.getInstance().getLong("rate_popup_use_days"));
            boolean usedEnoughTimes = (useCount >= FirebaseRemoteConfig.getInstance().getLong("rate_popup_use_count"));
            Log.d("RATE POPUP", "RATE POPUP: hasAppSinceDays -> " + daysSinceSettingsFirstStart + " ; useCount -> " + useCount + " ; usedEnoughTimes -> " + usedEnoughTimes + " ; usedEnoughDays -> " + usedEnoughDays + " ; firebaseDaysUse -> " + FirebaseRemoteConfig.getInstance().getLong("rate_popup_use_days") + " ; firebaseCountUse -> " + FirebaseRemoteConfig.getInstance().getLong("rate_popup_use_count") + " ; firebaseDaysLater -> " + FirebaseRemoteConfig.getInstance().getLong("rate_popup_later_days"));

            if (!usedEnoughDays || !usedEnoughTimes) {
                showPopup = false;
            } else {

                long lastPopupShowed = Utils.getLastRatePopupShowed(this);
                int daysSinceLastPopupShowed = Utils.getDaysSinceTime(lastPopupShowed);
                boolean hasWaitedEnoughTime = (daysSinceLastPopupShowed >= FirebaseRemoteConfig.getInstance().getLong("rate_popup_later_days"));
                Log.d("RATE POPUP", "RATE POPUP: lastPopupShowed -> " + lastPopupShowed + " ; daysSinceLastPopupShowed -> " + daysSinceLastPopupShowed + " ; hasWaitedEnoughTime -> " + hasWaitedEnoughTime + " ;");
                showPopup = hasWaitedEnoughTime;
            }
        }
        return showPopup;
    }

    /**
     * Rate now opens the store page and marks the app rated, never only marks it rated, and later
     * does nothing, so rate_popup_later_days decides the next showing. The show time is stored
     * right after show() returns, whatever the user picks, in seconds rather than milliseconds.
     */
    private void showRatePopup() {
        if (!shouldShowRatePopup()) return;
        final MainActivity activity = this;
        new MaterialDialog.Builder(this)
                .title(R.string.rate_app_title)
                .content(R.string.rate_app_description)
                .positiveText(R.string.rate_app_now)
                .negativeText(R.string.rate_app_never)
                .neutralText(R.string.rate_app_later)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Utils.goToAppStorePage(activity);
                        Utils.userHasRatedApp(activity);

                    }
                }).onNeutral(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            }
        })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Utils.userHasRatedApp(activity);
                    }
                })
                .show();
        long currentTimestamp = System.currentTimeMillis() / 1000L;
        Utils.setLastRatePopUpedShowed(this, currentTimestamp);
    }

    public void setDetailsClosedListener(DetailsClosedListener detailsClosedListener) {
        this.detailsClosedListener = detailsClosedListener;
    }

    public DetailsClosedListener getDetailsClosedListener() {
        return detailsClosedListener;
    }

    /**
     * Marks the activity as resumed for onBackPressed, initialises settings and ads for this
     * activity, and reattaches the banner frame on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isActivityOpened = true;
        Log.d(TAG, "onResume()");
        SettingsManager.getInstance().init(this);
        AdsManager.getInstance().activityOnResume(this);
        FrameLayout banner = findViewById(R.id.bannerView);
        AdsManager.getInstance().setBannerFrameLayout(banner);
    }

    /**
     * Clears the resumed flag before pausing ads, so back presses arriving from here on are
     * ignored.
     */
    @Override
    protected void onPause() {
        isActivityOpened = false;
        Log.d(TAG, "onPause()");
        AdsManager.getInstance().activityOnPause(this);
        super.onPause();
    }

    /**
     * All custom click events share the select_content name and differ only in their bundle.
     * mFirebaseAnalytics is assigned in onCreate, so calls must come after that.
     */
    public void logFirebaseEvent(Bundle bundle) {
        mFirebaseAnalytics.logEvent("select_content", bundle);
    }

    /**
     * On every connection, sends the current favourite competitions to wearables on a new thread,
     * because the blocking await calls in SendToDataLayerThread must not run on the main thread.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        List<Competition> favoriteCompetitions = DataManager.getInstance().getFavoriteCompetitions();

        // specify a path
        String competitionPath = "/favorite_competitions";
        new SendToDataLayerThread(competitionPath, favoriteCompetitions).start();
    }


    /**
     * Suspension and failure are only acknowledged; no retry starts here, and the next onStart
     * connects again.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Worker thread that sends one JSON list of competitions to every connected node under path.
     * It is an inner class and uses the activity's googleApiClient at run time.
     */
    class SendToDataLayerThread extends Thread {
        String path;
        List<Competition> favoriteCompetitions;

        SendToDataLayerThread(String path, List<Competition> favoriteCompetitions) {
            this.path = path;
            this.favoriteCompetitions = favoriteCompetitions;
        }

        /**
         * Serialises the whole list with Gson; a null list becomes the JSON text null.
         */
        String getMessage() {
            Gson gson = new Gson();
            String message = gson.toJson(favoriteCompetitions);
            return message;
        }

        // Send the message to all connected wearables.
        public void run() {
            // Both calls block until the Wearable API answers. With no connected nodes the loop
            // does not run and nothing is sent; each node gets the same bytes, and a failed send
            // is only logged.
            NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(googleApiClient).await();
            String message = getMessage();
            for (Node node : nodes.getNodes()) {
                MessageApi.SendMessageResult result = Wearable.MessageApi.sendMessage(googleApiClient, node.getId(), path, message.getBytes()).await();
                if (result.getStatus().isSuccess()) {
                    Log.v(TAG, "Message: {" + message + "} sent to: " + node.getDisplayName());
                } else {
                    // Log an error
                    Log.v(TAG, "ERROR: failed to send Message");
                }
            }
        }
    }

    /**
     * Sends the stored favourites again on demand, using the same path as onConnected.
     */
    public void sendFavoritesToWear() {
        List<Competition> favoriteCompetitions = DataManager.getInstance().getFavoriteCompetitions();

        // specify a path
        String competitionPath = "/favorite_competitions";
        new SendToDataLayerThread(competitionPath, favoriteCompetitions).start();
    }

    /**
     * Sends the given list instead of reading DataManager, for callers that already hold the
     * changed favourites.
     */
    public void sendChangedFavoritesToWear(List<Competition> competitions) {
        // specify a path
        String competitionPath = "/favorite_competitions";
        new SendToDataLayerThread(competitionPath, competitions).start();
    }

    /**
     * Opens the settings menu with shouldScroll set in its own arguments, and passes null to
     * showFragment so they are kept. The stack is cleared to the base entry first, and the
     * settings item becomes checked.
     */
    public void showGoalAlerts() {
        selectMenuItem(mNavigationView.getMenu().findItem(R.id.nav_item_settings));
        SettingsMenuFragment settingsMenuFragment = new SettingsMenuFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("shouldScroll", true);
        settingsMenuFragment.setArguments(bundle);
        showFragment(settingsMenuFragment, SettingsMenuFragment.class.getName(), null, true, true);
    }

    /**
     * Enables the toolbar item at menuItemIndex and sets its icon, but only when the index exists
     * and the item there has menuItemId; otherwise nothing changes. Example: in a two-item menu,
     * index 2 fails size() > 2, so the call is ignored.
     */
    public void enableToolbarMenuItem(int menuItemIndex, int menuItemId, int icon) {
        Menu menu = toolbar.getMenu();
        if (menu.size() > menuItemIndex) {
            MenuItem itemInList = menu.getItem(menuItemIndex);
            if (itemInList.getItemId() == menuItemId) {
                itemInList.setEnabled(true);
                itemInList.setIcon(icon);
            }
        }
    }

    /**
     * Mirror of enableToolbarMenuItem that disables the item, with the same index and id checks.
     */
    public void disableToolbarMenuItem(int menuItemIndex, int menuItemId, int icon) {
        Menu menu = toolbar.getMenu();
        if (menu.size() > menuItemIndex) {
            MenuItem itemInList = menu.getItem(menuItemIndex);
            if (itemInList.getItemId() == menuItemId) {
                itemInList.setEnabled(false);
                itemInList.setIcon(icon);
            }
        }
    }
}

/*
 * Shows a list of football matches in one of three modes, picked from the competition, group and
 * round values: today's matches across competitions, one group's matches, or one round's matches.
 * Loading goes through a view model shared with the parent fragment. Its state and data streams
 * are observed in onCreate and passed to the inherited refresh spinner and completion handler, and
 * loaded lists land in updateData. Taps on matches, groups and rounds are passed on to
 * MainActivity. When a match details screen closes, the fragment can reload and resume its parent.
 */
package com.belderex.modules.competiton.matches;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.belderex.BaseApplication;
import com.belderex.BaseDataFragment;
import com.belderex.Config;
import com.belderex.Interfaces.DetailsClosedListener;
import com.belderex.Interfaces.FirebaseAnalyticsHandler;
import com.belderex.MainActivity;
import com.belderex.modules.competiton.MatchesRoundViewModel;
import com.belderex.modules.competiton.TabFragment;
import com.belderex.utils.Utils;
import com.belderex.utils.manager.SettingsManager;

import de.infonline.lib.IOLViewEvent;

import eu.cyreza.cyreza_wm.R;

import java.util.ArrayList;
import java.util.List;

public class MatchesFragment extends BaseDataFragment
        implements MatchesChildAdapter.OnItemClickListener, MatchesParentAdapter.OnCompetitionHeaderClickListener ,FirebaseAnalyticsHandler {

    private static String TAG = "MatchesFrg";

    /**
     * Stays -1 until set from the arguments or setRound; it is sent to the view model only in
     * today and round mode.
     */
    private int round = -1;
    /**
     * Any value of 0 or more switches the fragment into group mode (see isForGroupMatches), so -1
     * means no group.
     */
    private int group = -1;
    /**
     * A value of -1 marks the today-matches mode used by isForTodayMatches.
     */
    int competitionId;

    /**
     * In today mode, decides whether the adapter filters to favorite competitions; it is loaded
     * from and saved to the PREF_ITEM_TODAY_ONLY_FAVORITE_CMP preference.
     */
    private boolean displayOnlyFavorites = false;
    /**
     * Makes the automatic scroll to the current item happen only on the first data update, unless
     * isPush asks for another one.
     */
    private boolean initialScrolledToItem = false;
    private boolean isPush = false;

    private MatchesParentAdapter mAdapter;
    private MatchesRoundViewModel model;
    /**
     * Set only outside today mode, where the parent fragment is cast to TabFragment; it stays null
     * in today mode.
     */
    TabFragment tabFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        competitionId = getArguments().getInt("competitonId");
        group = getArguments().getInt("groupId");
        round = getArguments().getInt("roundId");
        // the view model is shared with the parent fragment
        model = ViewModelProviders.of(getParentFragment()).get(MatchesRoundViewModel.class);
        // The observers use this fragment as lifecycle owner, so LiveData delivers values only
        // while it is started, which is after onCreateView has set up the swipe layout.
        model.getState().observe(this, new Observer<MatchesRoundViewModel.Companion.State>() {
            @Override
            public void onChanged(@Nullable MatchesRoundViewModel.Companion.State state) {
                if(state!=null) {
                    switch (state) {
                        case LOADING:
                            mSwipeRefreshLayout.setRefreshing(true);
                            break;
                        case DATA:
                            mSwipeRefreshLayout.setRefreshing(false);
                            break;
                        // An error leaves the spinner state to the inherited completion handler
                        // instead of stopping it here.
                        case ERROR:
                            loadingCompletionHandler.onError();
                            break;
                    }
                }
            }
        });

        model.getData().observe(this, new Observer<MatchesRoundViewModel.MatchesResponse>() {
            @Override
            public void onChanged(@Nullable MatchesRoundViewModel.MatchesResponse matchesResponse) {
                // A null response or a missing handler is dropped, so nothing is delivered before
                // the base class provides the handler.
                if(matchesResponse!=null && loadingCompletionHandler!=null) {
                    loadingCompletionHandler.onCompletion(matchesResponse.getData(),matchesResponse.isFromCache(),matchesResponse.getMeta());
                }
            }
        });
        ((MainActivity)getActivity()).setDetailsClosedListener(new DetailsClosedListener() {
            @Override
            public void detailsClosed(boolean shouldReloadData) {
                ((MainActivity) getActivity()).removeToolbarShadow();
                // Page views are tracked again only for competition screens, not for the today
                // list.
                if (!MatchesFragment.this.isForTodayMatches()) {
                    BaseApplication.trackPageView(IOLViewEvent.IOLViewEventType.Appeared, Config.AGOF_CATEGORY_SPORT, "Competition matches view appeared.");
                }
                if(shouldReloadData) {
                    // Reloads with no indicator, no cache hint and no delay.
                    loadData(false,false,false);
                }
                // Pairs with onClick, which pauses the parent when details open, so the parent is
                // resumed here.
                if(getParentFragment()!=null)
                    getParentFragment().onResume();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState){
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        if (rootView != null)
            rootView.setBackgroundColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.background));

        competitionId = getArguments().getInt("competitionId");

        // On tablets the today list is made half as wide as the larger screen side, e.g. 1280 px
        // gives a 640 px list.
        if (isForTodayMatches() && getResources().getBoolean(R.bool.isTablet)) {
            ViewGroup.LayoutParams params = mSwipeRefreshLayout.getLayoutParams();
            params.width = (int)Utils.getDisplaysLargerMetric(getActivity())/2;

            mSwipeRefreshLayout.setLayoutParams(params);
        }

        // The boolean given to the adapter is false for group lists and true for today and round
        // lists.
        if (isForGroupMatches()){
            mAdapter = new MatchesParentAdapter(false, this);
        } else {
            mAdapter = new MatchesParentAdapter(true, this);
        }

        mAdapter.setOnClickListener(this);
        mAdapter.setOnCompetitionHeaderClickListener(this);

        mAdapter.setNativeAdHandler(this);

        mRecyclerView.setAdapter(mAdapter);


        if (!isForTodayMatches()) {
            tabFragment = (TabFragment)getParentFragment();
            if (getResources().getBoolean(R.bool.isTablet)) {
                // Pull-to-refresh goes to the parent tab on tablets, which reloads matches and
                // table together.
                mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        tabFragment.loadDataForMatchesAndTable();
                    }
                });
            }

        } else {
            // Only the today list reads the favorites filter, and it must be set before the first
            // updateData applies it.
            displayOnlyFavorites = SettingsManager.getInstance().getPrefBoolean("PREF_ITEM_TODAY_ONLY_FAVORITE_CMP", false);
        }

        return rootView;
    }

    public void clearData() {
        // Passes false as the cache flag, so an emptied list is not marked as cached.
        mAdapter.setData(new ArrayList(), false);
    }

    @Override
    public void loadData(boolean showIndicator, boolean showCacheHint, boolean delayIndicator){
        // for data which might come from the network
        if(loadingCompletionHandler!=null) {
            super.loadData(showIndicator, showCacheHint, delayIndicator);
            // 1. send request to server
            // 2. get the response and update data through delegates
            if (isForTodayMatches()) {
                // The arguments are competition, round, today flag and group, and -1 marks an
                // unused round or group, e.g. group 3 gives loadData(id, -1, false, 3).
                model.loadData(competitionId, round, true, -1);
            } else if (isForGroupMatches()) {
                model.loadData(competitionId, -1, false, group);
            } else {
                model.loadData(competitionId, round, false, -1);
            }
        }
    }

    @Override
    public void updateData(List<Object> data, boolean isFromCache, Bundle metaData){
        super.updateData(data,isFromCache, metaData);
        if(!isForTodayMatches()){
            mAdapter.setData(data, isFromCache);
        }else{
            // The three-argument setData returns false when nothing is left to show, and the empty
            // message then says whether the favorites filter caused it.
            if (mAdapter.setData(data, isFromCache, displayOnlyFavorites)) {
                hideInfo();
            } else {
                if (displayOnlyFavorites) {
                    showInfo(true);
                } else {
                    showInfo(false);
                }
            }

            // Scrolls on the first update, or once more after executeScroll sets isPush, which is
            // then cleared so later refreshes keep the user's position.
            if (!initialScrolledToItem || isPush) {
                //scroll to today or matchday
                int i =  mAdapter.getScrollToIndex();
                mRecyclerView.scrollToPosition(i);
                initialScrolledToItem = true;
                if(isPush)
                    isPush=false;

            }
        }
    }

    @Override
    public void onClick(int matchId, int matchStatus, int goalsTeam1, int goalsTeam2, boolean homeTeamHasLiveStats, boolean homeTeamHasLiveLineup) {
        Log.d(TAG, TAG + ":  open details for match " + matchId);

        if (getActivity() != null) {
            ((MainActivity)getActivity()).showDetailsFragment(competitionId,matchId,matchStatus, goalsTeam1, goalsTeam2,homeTeamHasLiveStats,
                    homeTeamHasLiveLineup,0);
            // Pauses the parent while details are shown; detailsClosed resumes it.
            if(getParentFragment()!=null)
                getParentFragment().onPause();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onGroupClick(int groupId, String groupName) {

        Log.d(TAG, TAG + ":  open group with id " + groupId);
        // Opens a group screen with round -1 and a false flag, while onRoundClick passes group -1
        // and a true flag.
        if (getActivity()!= null)
            ((MainActivity)getActivity()).showCompetitonFragment(4000, groupId, -1, 0, false,groupName);
    }

    @Override
    public void onRoundClick(int roundId, String roundName) {
        Log.d(TAG, TAG + ":  open round with id: " + roundId);

        if (getActivity() != null)
            ((MainActivity)getActivity()).showCompetitonFragment(4000,-1,roundId, 1,true,roundName);

    }

    @Override
    public void updateGroupTitle(String groupName) {
        // Does nothing in today mode, where no TabFragment is held.
        if (tabFragment != null) {
            tabFragment.updateTitle(groupName);
        }
    }

    public void setRound(int round) {
        this.round = round;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    @Override
    public String TAG() {
        return TAG;
    }

    @Override
    public void initToolbar() {

    }

    @Override
    public String getScreenName() {
        // Examples: competition 12 with group -1 gives "competition-12-matches", group 3 gives
        // "group-3-matches", and competitionId -1 gives "today-matches".
        return isForTodayMatches() ? "today-matches" : isForGroupMatches() ? "group-" + group + "-matches" : "competition-"+String.valueOf(competitionId)+"-matches";
    }

    private boolean isForTodayMatches(){
        return  competitionId == -1;
    }

    private boolean isForGroupMatches() {
        // Group mode is checked after today mode wherever both are tested, so a today list never
        // counts as a group list.
        return group >= 0;
    }

    @Override
    public void rightToolbarItemAction(int item) {
        if (item ==R.id.action_right) {
            onToolbarRefresh();
        }
        if (item == R.id.action_only_favorites) {
            onlyFavoritesButtonClicked();
        }
    }


    public void onlyFavoritesButtonClicked() {
        // Flips the filter, shows a filled star when on and an outlined star when off, refreshes,
        // shows a toast and saves the new value.
        if (displayOnlyFavorites) {
            if (getActivity() != null) {
                ((MainActivity)getActivity()).enableToolbarMenuItem(0,R.id.action_only_favorites,R.drawable.ic_star_border_white_24dp);
            }

            displayOnlyFavorites = false;

            // refresh data - get all competitons
            onToolbarRefresh();

            Toast.makeText(getActivity(), getString(R.string.today_all_competitions), Toast.LENGTH_LONG).show();

        } else {

            if (getActivity() != null) {
                ((MainActivity)getActivity()).enableToolbarMenuItem(0,R.id.action_only_favorites,R.drawable.ic_star_white_24dp);
            }

            displayOnlyFavorites = true;

            // refresh data - get only favorite competitons
            onToolbarRefresh();

            Toast.makeText(getActivity(), getString(R.string.today_favorite_competitions), Toast.LENGTH_LONG).show();
        }

        // Saved after both branches, so onCreateView restores the last choice the next time the
        // today list is built.
        SettingsManager.getInstance().setPrefBoolean("PREF_ITEM_TODAY_ONLY_FAVORITE_CMP", displayOnlyFavorites);
    }


    @Override
    public void reloadAdapter() {
        super.reloadAdapter();

        // With data already present the rows are only redrawn; an empty adapter resets
        // initialDataLoaded so loadInitialData fetches again.
        if (mAdapter.getItemCount() > 0 ) {
            mAdapter.notifyDataSetChanged();
        }else{
            initialDataLoaded = false;
            loadInitialData();
        }
    }

    /**
     * Swaps the list for a message; hideInfo reverses it, and only one of the two views is visible
     * at a time.
     */
    public void showInfo(boolean isForFavorites) {
        if (isForFavorites) {
            mTextView.setText(getResources().getString(R.string.today_no_favorite_matches));

        } else {
            mTextView.setText(getResources().getString(R.string.today_no_matches));
        }

        mTextView.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
    }


    public void hideInfo() {
        mTextView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    public void executeScroll() {
        // Only sets a flag, so the scroll happens on the next updateData in today mode.
        isPush = true;
    }

    @Override
    public void logEvent(Bundle bundle) {
        ((MainActivity)getActivity()).logFirebaseEvent(bundle);
    }
}

/*
 * Shows the teams overview screen: it builds the list view through its base class, attaches a
 * TeamsOverviewAdapter, and starts loading the teams from DataManager. The fragment acts as the
 * adapter's analytics handler and team click listener, and is also passed as its native ad
 * handler. A team tap goes to MainActivity on phones; on tablets it reloads a team fragment
 * already present in the activity. onResume and reloadAdapter rebind or reload the list.
 */
package com.belderex.modules.teams;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belderex.BaseApplication;
import com.belderex.BaseDataFragment;
import com.belderex.Config;
import com.belderex.Interfaces.FirebaseAnalyticsHandler;
import com.belderex.MainActivity;
import com.belderex.modules.teams.team.TeamOverviewFragment;
import com.belderex.utils.manager.DataManager;

import de.infonline.lib.IOLViewEvent;

import eu.cyreza.cyreza_wm.R;

import java.util.List;

public class TeamsOverviewFragment extends BaseDataFragment implements
        TeamsChildAdapter.OnItemClickListener, FirebaseAnalyticsHandler {

    /**
     * Returned by TAG() for the base class.
     */
    private static String TAG = "TablesFrg";

    private TeamsOverviewAdapter mAdapter;
    /**
     * Read from the arguments and used only to build the analytics screen name.
     */
    int competitionId;

    /**
     * Team detail fragment shown next to this list on tablets; onClick reloads it in place.
     */
    TeamOverviewFragment teamFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The base class builds the root view and the mRecyclerView and mSwipeRefreshLayout used
        // below.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        if (rootView != null) {
            rootView.setBackgroundColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.background));
        }

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        // When several fragments of that class exist, the last one in the manager's list is kept.
        for (Fragment fragment : fragments) {
            if (fragment.getClass().getName().equals(TeamOverviewFragment.class.getName()))
                teamFragment = (TeamOverviewFragment) fragment;
        }

        if (getArguments() != null) {
            // getInt returns 0 when the key is absent, which then appears in the screen name.
            competitionId = getArguments().getInt("competitionId");
        }

        // All handlers are set before the adapter is attached and before loading, because binding
        // reads them directly.
        mAdapter = new TeamsOverviewAdapter(getContext(), this);
        mAdapter.setOnClickListener(this);
        mAdapter.setNativeAdHandler(this);
        mRecyclerView.setAdapter(mAdapter);

        // Only tablets get pull-to-refresh; the toolbar refresh action covers refreshing on all
        // devices.
        if (getResources().getBoolean(R.bool.isTablet))
            mSwipeRefreshLayout.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            loadData(true, true, true);
                        }
                    }
            );

        // The first load asks for cached data and allows the no-internet and loading dialogs.
        loadData(true, true, true);

        return rootView;
    }

    @Override
    public void loadData(boolean isFromCache, boolean noInternetDialog, boolean showDialog) {

        // Without a completion handler nothing is requested, because the result could not be
        // delivered.
        if (loadingCompletionHandler != null) {
            super.loadData(isFromCache, noInternetDialog, showDialog);
            DataManager.getInstance().getTeams(loadingCompletionHandler);
        }
    }

    @Override
    public void updateData(List<Object> data, boolean isfromCache, Bundle metaData) {
        super.updateData(data, isfromCache, metaData);
        mAdapter.setData(data, isfromCache);
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public String TAG() {
        return TAG;
    }

    @Override
    public void initToolbar() {
        super.initToolbar();
        // The cast fails if the host is not MainActivity; the exception is printed and the toolbar
        // stays without the refresh menu.
        try {
            ((MainActivity) getActivity()).inflateToolbarMenu(R.menu.toolbar_menu_refresh, onToolbarItemClickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void rightToolbarItemAction(int item) {
        // The item argument is ignored; every right toolbar action triggers a refresh.
        onToolbarRefresh();
    }

    @Override
    public String getScreenName() {
        // For example, competitionId 5 gives "competition-5-teams".
        return "competition-" + competitionId + "-teams";
    }

    @Override
    public void reloadAdapter() {
        super.reloadAdapter();
        // An empty adapter means nothing was loaded, so the flag is reset to let loadInitialData
        // fetch again instead of only redrawing.
        if (mAdapter.getItemCount() > 0)
            mAdapter.notifyDataSetChanged();
        else {
            initialDataLoaded = false;
            loadInitialData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        BaseApplication.trackPageView(IOLViewEvent.IOLViewEventType.Appeared, Config.AGOF_CATEGORY_SPORT, "Others appeared.");
        if (getActivity() != null) {
            ((MainActivity) getActivity()).setTitle(getResources().getString(R.string.header_teams));
        }
        // Rebinding recomputes every card type, so promotions for apps installed while away are
        // hidden.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(String title, int id) {
        BaseApplication.trackPageView(IOLViewEvent.IOLViewEventType.Appeared, Config.AGOF_CATEGORY_SPORT, "Others appeared.");
        if (getActivity() != null) {
            // On tablets the team detail is updated in place instead of opening a new screen.
            if (getResources().getBoolean(R.bool.isTablet)) {
                teamFragment.setTeamId(id);
                teamFragment.loadData(true, false, true);
            } else {
                ((MainActivity) getActivity()).showTeamFragment(id);
            }
        }
    }

    /**
     * Forwards promotion click events to MainActivity, which logs them to Firebase Analytics.
     */
    @Override
    public void logEvent(Bundle bundle) {
        ((MainActivity) getActivity()).logFirebaseEvent(bundle);
    }
}

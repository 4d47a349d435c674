/*
 * Shows a competition's league tables, or a single group's table, in the list provided by
 * BaseDataFragment through a TablesParentAdapter. onCreateView reads competitionId and groupId
 * from the arguments, remembers a TabFragment parent, and registers this fragment with the adapter
 * as card listener and native ad handler. loadData then asks DataManager for either the group
 * table or all tables, and updateData passes the result and its cache flag to the adapter. The
 * fragment also serves as the adapter's analytics handler, forwarding events to MainActivity.
 */
package com.belderex.modules.competiton.tables;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belderex.BaseApplication;
import com.belderex.BaseDataFragment;
import com.belderex.Interfaces.FirebaseAnalyticsHandler;
import com.belderex.MainActivity;
import com.belderex.modules.competiton.TabFragment;
import com.belderex.utils.manager.DataManager;

import eu.cyreza.cyreza_wm.R;

import java.util.List;

public class TablesFragment extends BaseDataFragment implements TablesParentAdapter.OnCardClickListener, FirebaseAnalyticsHandler {

    private TablesParentAdapter mAdapter;
    private static String TAG = "TablesFrg";
    int competitionId;
    /**
     * Starts at -1 until the arguments or the parent TabFragment supply a group.
     */
    int groupId = -1;
    TabFragment tabFragment;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView != null) rootView.setBackgroundColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.background));
        // tabFragment is only set when the parent's class name matches TabFragment; otherwise it
        // stays null and isForGroup returns false.
        if (getParentFragment().getClass().getSimpleName().equals(TabFragment.class.getSimpleName())) {
            tabFragment = (TabFragment)getParentFragment();
        }

        final Bundle bundle = getArguments();
        if (bundle != null) {
            competitionId = getArguments().getInt("competitionId");
            // Bundle.getInt returns 0 for a missing key, which replaces the -1 default.
            groupId = getArguments().getInt("groupId");
        }

        mAdapter = new TablesParentAdapter(getContext(), TablesFragment.this);
        mAdapter.setOnCardClickListener(TablesFragment.this);
        mAdapter.setNativeAdHandler(TablesFragment.this);
        mRecyclerView.setAdapter(mAdapter);

        // Pull to refresh is only wired on tablets, where it reloads matches and table through the
        // parent TabFragment.
        if (getResources().getBoolean(R.bool.isTablet)) {
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    // pull to refresh on tab data
                    if (getParentFragment().getClass().getName().equals(TabFragment.class.getName())) {
                        ((TabFragment) getParentFragment()).loadDataForMatchesAndTable();
                    }
                }
            });
        }

        return rootView;
    }

    @Override
    public void loadData(boolean showIndicator, boolean showCacheHint, boolean delayIndicator) {
        // Nothing is requested until loadingCompletionHandler exists, because DataManager delivers
        // its result to it.
        if (loadingCompletionHandler != null) {
            super.loadData(showIndicator, showCacheHint, delayIndicator);
            if (isForGroup()) {
                DataManager.getInstance().getTableForCompetitionGroup(competitionId, groupId, loadingCompletionHandler);
            } else {
                DataManager.getInstance().getTablesForCompetition(competitionId, loadingCompletionHandler);
            }
        }
    }


    @Override
    public void initToolbar() {

    }

    @Override
    public void updateData(List<Object> data, boolean fromCache, Bundle metaData) {
        super.updateData(data, fromCache, metaData);
        mAdapter.setData(data,fromCache);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCardClick(int viewType, int position) {
        Log.d(TAG, TAG + ":  on click ");
    }

    @Override
    public String TAG() {
        return TAG;
    }


    @Override
    public String getScreenName() {
        return "competition-" + competitionId + "-" + "tables";
    }

    /**
     * Returns true only when a parent TabFragment has a group number above 0, and copies that
     * number into groupId, so the tab's group overrides both the argument and the value set by
     * notifyGroupChanged.
     */
    public Boolean isForGroup() {
        boolean forGroup = false;
        if (tabFragment != null) {
            if (tabFragment.getGroupNr() > 0) {
                groupId = tabFragment.getGroupNr();
                forGroup = true;
            }
        }
        return forGroup;
    }

    public void notifyGroupChanged(int groupId) {
        this.groupId = groupId;
        loadData(true,true,true);
    }


    @Override
    public void reloadAdapter() {
        super.reloadAdapter();
        // If items are already present it only redraws them; with none it clears initialDataLoaded
        // and starts the initial load again.
        if (mAdapter.getItemCount()>0) {
            mAdapter.notifyDataSetChanged();
        } else {
            initialDataLoaded = false;
            loadInitialData();
        }
    }

    @Override
    public void logEvent(Bundle bundle) {
        // The host activity must be a MainActivity for this cast to succeed.
        MainActivity activity = (MainActivity) getActivity();
        activity.logFirebaseEvent(bundle);
    }
}

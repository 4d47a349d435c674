/*
 * Shows the statistics of one match as a list of cards. onCreateView reads the competition and
 * match ids from the fragment arguments and installs a StatsAdapter on the RecyclerView provided
 * by the base class. loadData asks DataManager for that match's stats through the base class's
 * loadingCompletionHandler, and updateData hands each list it receives to the adapter. The ids are
 * set in onCreateView and must be in place before loadData runs, since both the request and the
 * screen name read them.
 */
package com.belderex.modules.competiton.details;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belderex.BaseApplication;
import com.belderex.BaseDataFragment;
import com.belderex.Interfaces.FirebaseAnalyticsHandler;
import com.belderex.MainActivity;
import com.belderex.utils.Utils;
import com.belderex.utils.manager.DataManager;

import eu.cyreza.cyreza_wm.R;

import java.util.List;

public class StatsFragment extends BaseDataFragment implements FirebaseAnalyticsHandler {

    private static String TAG = "StatsFrg";

    private StatsAdapter mAdapter;

    int competitionId;
    int matchId;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        if(rootView != null) {rootView.setBackgroundColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.background));}

        if (getResources().getBoolean(R.bool.isTablet)) {
            ViewGroup.LayoutParams params = mSwipeRefreshLayout.getLayoutParams();
            // On tablets the list is half as wide as the display's larger dimension. The cast
            // applies before the division, so a metric of 1281.0 gives 1281 / 2 = 640.
            params.width = (int) Utils.getDisplaysLargerMetric(getActivity()) / 2;
            mSwipeRefreshLayout.setLayoutParams(params);
        }

        // The arguments must carry both ids: a missing key reads as 0, and a null Bundle throws
        // here.
        competitionId = getArguments().getInt("competitionId");
        matchId = getArguments().getInt("matchId");

        // The fragment serves as both the analytics handler and the native ad handler.
        // setNativeAdHandler must run before the adapter binds any large native ad card.
        mAdapter = new StatsAdapter(getContext(), this);
        mAdapter.setNativeAdHandler(this);
        mRecyclerView.setAdapter(mAdapter);

        return rootView;

    }

    @Override
    public void loadData(boolean showIndicator, boolean showCacheHint,  boolean delayIndicator)
    {
        // Without a completion handler nothing happens at all; neither the base loading step nor
        // the request runs.
        if (loadingCompletionHandler != null)
        {
            super.loadData(showIndicator, showCacheHint, delayIndicator);
            DataManager.getInstance().getStatsForMatch(competitionId, matchId, loadingCompletionHandler);
        }
    }

    @Override
    public void updateData(List<Object> data, boolean isfromCache, final Bundle metaData) {
        super.updateData(data, isfromCache, metaData);
        mAdapter.setData(data);
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public boolean isLowLevelFragment() {
        return true;
    }

    @Override
    public void initToolbar() {
    }

    @Override
    public void rightToolbarItemAction(int item) {
        // Every toolbar item id triggers the same refresh.
        onToolbarRefresh();
    }

    @Override
    public String TAG() {
        return TAG;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public String getScreenName() {
        // Only the competition id goes into the name, so id 7 gives "competition-7-stats" for
        // every match.
        return "competition-" + competitionId + "-stats";
    }
    /**
     * Requires the fragment to be attached to a MainActivity; any other host makes the cast throw.
     */
    @Override
    public void logEvent(Bundle bundle) {
        ((MainActivity)getActivity()).logFirebaseEvent(bundle);
    }
}

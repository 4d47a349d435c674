/*
 * Shows goal scorers for a competition through a ScorersParentAdapter, in the list and
 * swipe-refresh layout set up by BaseDataFragment. The isForHistoricScorers argument decides which
 * DataManager request loadData sends. Results come back through updateData, which passes them to
 * the adapter with the cache flag and redraws. competitionId is set to 4000 in onCreateView, so
 * every request and screen name uses that id.
 */
package com.belderex.modules.competiton.scorers;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belderex.BaseDataFragment;
import com.belderex.Interfaces.FirebaseAnalyticsHandler;
import com.belderex.MainActivity;
import com.belderex.utils.Utils;
import com.belderex.utils.manager.DataManager;

import eu.cyreza.cyreza_wm.R;

import java.util.List;

public class ScorersFragment extends BaseDataFragment implements ScorersParentAdapter.OnCardClickListener, FirebaseAnalyticsHandler {

    private static String TAG = "ScorersFrg";
    private ScorersParentAdapter mAdapter;
    int competitionId;
    private boolean isForHistoricScorers;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        Bundle bundle = getArguments();
        if(bundle != null) {
            isForHistoricScorers = getArguments().getBoolean("isForHistoricScorers");
        }
        // On tablets the list is half of Utils.getDisplaysLargerMetric wide; for example 1920
        // gives 960.
        if (getResources().getBoolean(R.bool.isTablet)) {
            ViewGroup.LayoutParams params = mSwipeRefreshLayout.getLayoutParams();
            params.width = (int) Utils.getDisplaysLargerMetric(getActivity()) / 2;
            mSwipeRefreshLayout.setLayoutParams(params);
        }

        competitionId = 4000;
        // This fragment also serves as the adapter's card click listener and native ad handler.
        mAdapter = new ScorersParentAdapter(this, getContext(), this);
        mAdapter.setOnCardClickListener(this);
        mAdapter.setNativeAdHandler(this);
        mRecyclerView.setAdapter(mAdapter);
        return rootView;
    }

    @Override
    public void loadData(boolean showNoDataIndicator, boolean showCacheHint, boolean delayed) {
        // Nothing loads until loadingCompletionHandler is set; the base loadData runs before the
        // request is sent.
        if (loadingCompletionHandler != null) {
            super.loadData(showNoDataIndicator, showCacheHint, delayed);
            if (isForHistoricScorers) {
                DataManager.getInstance().getHistoricScorersForCompetition(competitionId, loadingCompletionHandler);
            } else {
                DataManager.getInstance().getScorersForCompetition(competitionId, loadingCompletionHandler);
            }
        }
    }

    @Override
    public void updateData(List<Object> data, boolean isFromCache, Bundle bundle) {
        super.updateData(data, isFromCache, bundle);
        // Data and cache flag go to the adapter first, then a full redraw follows.
        mAdapter.setData(data, isFromCache);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCardClick(int viewType, int position) {
        Log.d(TAG, TAG + ":  on click ");
    }

    @Override
    public void initToolbar() {
    }


    @Override
    public String getScreenName() {
        return "competition-" + competitionId + "-scorers";
    }

    @Override
    public void rightToolbarItemAction(int action) {
        // Every toolbar action triggers a refresh, whatever its value.
        onToolbarRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void reloadAdapter() {
        super.reloadAdapter();
        // With items present a redraw is enough; an empty adapter resets initialDataLoaded so that
        // loadInitialData fetches again.
        if (mAdapter.getItemCount() > 0) {
            mAdapter.notifyDataSetChanged();
        } else {
            initialDataLoaded = false;
            loadInitialData();
        }
    }

    @Override
    public String TAG() {
        return TAG;
    }

    /**
     * Forwards the event to the host activity, cast to MainActivity.
     */
    @Override
    public void logEvent(Bundle bundle) {
        ((MainActivity) getActivity()).logFirebaseEvent(bundle);
    }
}

package com.belderex.modules.recommendations;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belderex.BaseDataFragment;
import com.belderex.Interfaces.FirebaseAnalyticsHandler;
import com.belderex.Interfaces.LoadingCompletionHandler;
import com.belderex.MainActivity;
import com.belderex.utils.Utils;
import com.belderex.utils.manager.DataManager;

import eu.cyreza.cyreza_wm.R;

import java.util.List;

/**
 * Lists recommendations loaded through DataManager. It also serves as the adapter's analytics
 * handler and forwards events to the host MainActivity.
 */
public class RecommendationsFragment extends BaseDataFragment implements FirebaseAnalyticsHandler {

    /**
     * The {@link RecyclerView.Adapter} that will display the data
     **/
    private RecommendationsAdapter mAdapter;
    /**
     * The {@link RecyclerView.LayoutManager} that will manage the layout of recyclerview
     **/
    private GridLayoutManager mLayoutManager;

    @Override
    @Nullable
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        //  initialize the inflater and the rootView
        View rootView = inflater.inflate(R.layout.recommendations_layout, null);

        //  assign our recyclerview and pullrefresh layout in our view to our fields
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.parent_recycler_view);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);

        //  initialize and assign our adapter to our recyclerview
        mAdapter = new RecommendationsAdapter(this,this, getActivity());
        mRecyclerView.setAdapter(mAdapter);

        //  increase efficiency:
        //  - "setHasFixedSize" tells the layout-manager not to relayout the recycler view when a new child is added or removed as long as the recyclerview itself does not change in size or position.
        //  - The layot manager calculates, positions and lays out the various recyclerview-elements. The "LinearLayoutManager" is the default implementation of a layout manager
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(rootView.getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // initialize the textview field and set its visibility to hidden (so that we can use it when we want to display messages)
        mTextView = (TextView) rootView.findViewById(R.id.textview_no_data);
        mTextView.setVisibility(View.GONE);

        //  initialize the loading completion-handler: this is used to give feedback to the outside when loading has finished, providing our obtained data and meta-data in the form of "Bundle"
        loadingCompletionHandler = new LoadingCompletionHandler() {
            @Override
            public void onCompletion(List<Object> data, boolean isfromCache, Bundle metaData) {
                // Posting runs the spinner stop on the UI thread, whatever thread delivers the
                // result. Status and the follow-up call still run on the calling thread.
                mSwipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
                status = BaseDataFragment.FINISHED_LOADING;
                finishedLoading(data, isfromCache, metaData);
            }

            @Override
            public void onError() {
                mSwipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
                status = BaseDataFragment.ERROR_LOADING;
                errorLoading();
            }
        };

        //  assign the onRefresh-routine to our swipe gesture (dragging the swiperefresh-layout all the way to the bottom triggers this)
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // No extra indicator is needed here because the pull gesture already shows
                        // the swipe spinner.
                        loadData(false, false, false);
                    }
                }
        );

        //  set our initial prefered width depending on portrait/landscape and our densiy
        if (getResources().getBoolean(R.bool.isTablet)) {
            ViewGroup.LayoutParams params = mSwipeRefreshLayout.getLayoutParams();
            if (Utils.isLandscape(getActivity())) {
                // Landscape uses 75% of the longer display side and portrait uses 80% of the
                // shorter one, and the cast truncates. For metrics 1280 and 800 that gives 960 in
                // landscape and 640 in portrait.
                params.width = (int) (Utils.getDisplaysLargerMetric(getActivity()) * 0.75);
            } else {
                params.width = (int) (Utils.getDisplaysSmallerMetric(getActivity()) * 0.8);
            }
            mSwipeRefreshLayout.setLayoutParams(params);
        }

        //  all the init-stuff is done, now call "loadData" for the first time
        Boolean showIndicator = true;
        Boolean showCacheHint = false;
        Boolean delayIndicator = true;
        // The first load shows a delayed indicator and no cache hint.
        loadData(showIndicator, showCacheHint, delayIndicator);

        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getBoolean(R.bool.isTablet)) {
            ViewGroup.LayoutParams params = mSwipeRefreshLayout.getLayoutParams();
            // As in onCreateView, this resize is limited to tablets. Orientations other than
            // landscape or portrait keep the current width.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                params.width = (int) (Utils.getDisplaysLargerMetric(getActivity()) * 0.75);
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                params.width = (int) (Utils.getDisplaysSmallerMetric(getActivity()) * 0.8);
            }
            mSwipeRefreshLayout.setLayoutParams(params);
        }
        // invalidate adapter so new layouts are being used
        mAdapter.notifyDataSetChanged();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void loadData(boolean showIndicator, boolean showCacheHint, boolean delayIndicator) {
        // Loads only once onCreateView has set the handler; earlier calls are ignored.
        if (null != this.loadingCompletionHandler) {
            // showCacheHint is always passed as false, whatever the caller asked for.
            super.loadData(showIndicator, false, delayIndicator);
            DataManager.getInstance().getRecommendations(this.loadingCompletionHandler);

        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateData(List<Object> data, boolean isfromCache, Bundle metaData) {
        // The base bookkeeping runs first, then the adapter receives the same list and copies it.
        super.updateData(data, isfromCache, metaData);
        mAdapter.setData(data);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).setTitle(getResources().getString(R.string.recommendations_header));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getScreenName() {
        return "recommendations";
    }

    @Override
    public void onStart() {
        // Marks this screen in the navigation menu. Like onResume and logEvent, this assumes the
        // host activity is a MainActivity; any other host makes the cast throw.
        super.onStart();
        ((MainActivity) getActivity()).selectMenuItem(R.id.nav_item_recommendations);
    }

    @Override
    public void logEvent(Bundle bundle) {
        ((MainActivity) getActivity()).logFirebaseEvent(bundle);
    }
}

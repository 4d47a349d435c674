/*
 * Provides a list screen with pull-to-refresh on which subclasses build their own data and
 * adapters. loadData only marks the fragment as loading and may show the spinner. A load re-enters
 * through loadingCompletionHandler, which hides the spinner, sets status and calls finishedLoading
 * or errorLoading; finishedLoading passes the rows to the updateData hook. While the fragment is
 * resumed, a one-second handler loop calls timerTick, which repeats a silent load once the refresh
 * interval from the result metadata has passed. Native ads are kept per list position for adapters
 * to fetch.
 */
package com.belderex;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belderex.Interfaces.LoadingCompletionHandler;
import com.belderex.Interfaces.NativeAdHandler;
import com.taltator.addapptr.ad.NativeAdData;

import eu.cyreza.cyreza_wm.R;

import java.util.ArrayList;
import java.util.List;

public class BaseDataFragment extends BaseFragment implements NativeAdHandler{
    public static String TAG = "BaseDataFrg";


    /**
     * Load states held in status; status starts at 0, which matches none of them, so the first
     * loadData is never dropped.
     */
    public static int IS_LOADING = 1;
    public static int FINISHED_LOADING = 2;
    public static int ERROR_LOADING = 3;



    public RecyclerView mRecyclerView;
    public TextView mTextView;
    public SwipeRefreshLayout mSwipeRefreshLayout;
    public LoadingCompletionHandler loadingCompletionHandler;
    public boolean initialDataLoaded;
    public int status;
    private boolean showCacheHint;
    /**
     * False until the first result arrives; it decides whether a later result is delayed and
     * whether an error shows the empty-data text.
     */
    boolean hasData = false;


    /**
     * Seconds between automatic reloads, read from result metadata; -1 or any value not above zero
     * turns auto refresh off.
     */
    int refreshRate = -1;
    public long lastTick =0;
    /**
     * Seconds since the epoch when the last result arrived; timerTick measures the refresh
     * interval from here.
     */
    private long lastRefresh;
    private Handler reloadHandler;
    private List<NativeAdData> nativeAds = new ArrayList<NativeAdData>();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.base_data_fragment_layout, null);
        mRecyclerView = (RecyclerView)rootView.findViewById(R.id.parent_recycler_view);
        mSwipeRefreshLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.swipe_refresh_layout);

        // use this setting to improve performance
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(rootView.getContext());


        mRecyclerView.setLayoutManager(mLayoutManager);


        mTextView = (TextView)rootView.findViewById(R.id.textview_no_data);
        mTextView.setVisibility(View.GONE);


        // The spinner is hidden before status leaves IS_LOADING, and since the delayed show in
        // loadData checks status, a show that fires after completion does nothing.
        loadingCompletionHandler = new LoadingCompletionHandler() {
            @Override
            public void onCompletion(List<Object> data, boolean isfromCache, Bundle metaData) {
                hideRefreshIndicator();
                status = FINISHED_LOADING;
                finishedLoading(data, isfromCache, metaData);
            }

            @Override
            public void onError() {
                hideRefreshIndicator();
                status = ERROR_LOADING;
                errorLoading();
            }
        };


        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh() {
                onSwipeRefresh();
            }
        });

        reloadHandler = new Handler();

        return rootView;
    }

    public String TAG(){
        return TAG;
    }
    public void loadData(boolean showIndicator, boolean showCacheHint, boolean delayIndicator){

        this.showCacheHint = showCacheHint;
        // A call made while a load is in flight is only logged, though showCacheHint is still
        // overwritten; until the completion handler changes status, every further call is dropped
        // this way.
        if(status == IS_LOADING){
            Log.d(TAG(), TAG() + ": still loading -> canceled loading data");
        }else{
            int animationT = 0;
            // With the 500 ms delay, a load that finishes within half a second never shows the
            // spinner, because the posted runnable finds status already changed.
            if(delayIndicator){
                animationT = 500;
            }
            status = IS_LOADING;
            if(showIndicator){
                if(mSwipeRefreshLayout != null){
                    mSwipeRefreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(status == IS_LOADING){
                                mSwipeRefreshLayout.setRefreshing(true);
                            }
                        }
                    }, animationT);

                }
            }

        }
    }
    public void finishedLoading(final List<Object> data , final boolean isfromCache, final Bundle metaData){
        // Without metadata the previous refreshRate is kept; with metadata but no refreshTime key
        // it becomes -1 and auto refresh stops.
        if(metaData != null){
            refreshRate = metaData.getInt("refreshTime", -1);
        }

        mTextView.setVisibility(View.GONE);

        // The first result is applied at once; later ones wait 200 ms, while hasData and
        // lastRefresh are updated right away.
        if(hasData){
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateData(data, isfromCache, metaData);

                }
            }, 200);
        }else{
            updateData(data, isfromCache, metaData);
        }
        hasData = true;
        setLastRefresh();
    }

    public void updateData(List<Object> data, boolean isfromCache, Bundle metaData){

    }
    public void errorLoading(){
        // Once data has been shown, an error leaves the old rows on screen and shows no message.
        if(!hasData){
            mTextView.setVisibility(View.VISIBLE);
        }

    }


    public  void onResume() {
        super.onResume();
        Log.d(TAG(), TAG() + ": ON RESUM");
        // The refresh loop runs only between onResume and onPause; onStop and onDestroy stop it
        // again, which is harmless because removing absent callbacks does nothing.
        startTimer();


    }
    public  void onPause() {
        Log.d(TAG(), TAG() + ": ON PAUSE");
        stopTimer();
        super.onPause();

    }
    @Override
    public void onStart(){
        super.onStart();

        if(getArguments() != null){
            // A missing key reads as false, so fragments without this argument never load on
            // start.
            boolean shouldLoadInitialData = getArguments().getBoolean("shouldLoadInitialData");
            if(shouldLoadInitialData){
                loadInitialData();
            }

        }

    }


    public void onStop() {
        stopTimer();
        super.onStop();
    }

    public void onDestroy() {
        stopTimer();
        super.onDestroy();
    }

    public void stopTimer() {

        try{
            if(reloadHandler != null){
                reloadHandler.removeCallbacks(runnable); //stop handler
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    public void startTimer() {
        try {
            // Removing pending callbacks first keeps two loops from running when startTimer is
            // called again; run then ticks at once and reposts itself every second.
            stopTimer();
            runnable.run(); //start handler
        }catch (Exception e){
           e.printStackTrace();
        }


    }
    public void setLastRefresh(){
        lastRefresh = System.currentTimeMillis() / 1000L;
    }

    public void timerTick(){
        // Ticks are skipped while the fragment is not marked visible to the user, so hidden pages
        // do not reload.
        if (getUserVisibleHint()) {
            long tick = System.currentTimeMillis() / 1000L;
            // Comparing whole seconds allows at most one check per second, even when the immediate
            // tick from startTimer lands in the same second as a scheduled one.
            if(lastTick != tick){
                Log.d(TAG(), TAG() + ": tick [" + tick +"]");

                // Example: lastRefresh 1000 and refreshRate 60 reload at tick 1060 or later, with
                // no spinner or cache hint; if a load is still running, loadData drops it, and the
                // check repeats each second until a result moves lastRefresh.
                if (tick >= (lastRefresh + refreshRate) && refreshRate > 0) {
                    Log.d(TAG(), TAG() + ": autorefresh data (" + refreshRate + "s)");
                    loadData(false, false,false);
                }
                lastTick = tick;

            }

        }
    }




    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Errors from timerTick are printed and swallowed so the repost below still happens
            // and the loop keeps running.
            try{
                timerTick();
            }catch (Exception e){
                e.printStackTrace();
            }

            if(reloadHandler != null){
                reloadHandler.postDelayed(this, 1000);
            }
        }
    };


    @Override
    public void setNativeAd(NativeAdData nativeAdData, int position) {
        try {
            // Gaps before a position further out are filled with nulls, which getNativeAd reports
            // as no ad.
            if (nativeAds.size() <= position) {
                while (nativeAds.size() < position) {
                    nativeAds.add(null);
                }
                // After padding, the size equals position, so add appends at the end; for position
                // 3 on an empty list three nulls are added and the ad lands at index 3.
                nativeAds.add(position, nativeAdData);
            } else {
                // A position below the current size replaces the stored entry; a negative position
                // throws in set, and the exception is only printed.
                nativeAds.set(position, nativeAdData);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public NativeAdData getNativeAd(int position) {
        // Out-of-range positions, negative ones included, return null instead of throwing.
        if (position < 0 || nativeAds.size() <= position) {
            return null;
        }
        return nativeAds.get(position);

    }

    public void onSwipeRefresh(){
        // The indicator flag is false because a swipe already shows the layout's own spinner; the
        // last AGOF page view is then resent.
        loadData(false,true, false);
        BaseApplication.trackPageView();
    }
    public void onToolbarRefresh(){
        // A toolbar refresh has no spinner of its own, so the indicator is shown without the 500
        // ms delay.
        loadData(true, true,false);
        BaseApplication.trackPageView();

    }

    public void hideRefreshIndicator(){
        // Posting runs the change on the view's UI thread, whichever thread the completion handler
        // was called on.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }
    public void loadInitialData(){
        // Only the first call loads, with the delayed indicator; later calls, such as a repeated
        // onStart, just call reloadAdapter, and the flag lasts as long as this fragment instance.
        if(!initialDataLoaded){
            initialDataLoaded = true;
            loadData(true, true,true);
        }else{
            reloadAdapter();
        }
    }
    public void reloadAdapter() {

    }

}

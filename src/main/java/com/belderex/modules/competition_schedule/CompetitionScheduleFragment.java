/*
 * Shows the competition schedule as a vertical grid filled by a CompetitionScheduleParentAdapter:
 * CARD_GROUP items take one column, while CARD_ROUND and the two ad card types span the full
 * width. The column count depends on device type, orientation and the classic-layout setting; it
 * is chosen when the view is created and reset for tablets on rotation. Group clicks from the
 * parent adapter and round clicks from the child adapter both record a page view, show an
 * interstitial and then open the matches screen through MainActivity. logEvent forwards analytics
 * bundles to MainActivity.
 */
package com.belderex.modules.competition_schedule;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belderex.BaseApplication;
import com.belderex.BaseDataFragment;
import com.belderex.Config;
import com.belderex.Interfaces.FirebaseAnalyticsHandler;
import com.belderex.MainActivity;
import com.belderex.utils.manager.AdsManager;
import com.belderex.utils.manager.SettingsManager;

import de.infonline.lib.IOLViewEvent;

import eu.cyreza.cyreza_wm.R;

public class CompetitionScheduleFragment extends BaseDataFragment implements CompetitionScheduleParentAdapter.OnClickListener, CompetitionScheduleChildAdapter.OnChildClickListener, FirebaseAnalyticsHandler {

    private static final String TAG = "CompetitionSchedule";

    private RecyclerView mRecyclerView;
    private CompetitionScheduleParentAdapter mAdapter;
    private GridLayoutManager mLayoutManager;

    private View rootView;
    private int spanCount;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.competition_schedule_layout, null);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.competition_menu_recycler_view);

        // Only phones declare a fixed size, so on tablets the RecyclerView may re-measure itself
        // when its content changes.
        if (!getResources().getBoolean(R.bool.isTablet)) {
            mRecyclerView.setHasFixedSize(true);
        }

        setUpLayoutManagers(rootView);

        return rootView;
    }


    private void setUpLayoutManagers(View rootView) {

        // The phone value stands unless getSpanCount changes it for a tablet or the classic
        // layout; getSpanCount reads and overwrites this same field.
        spanCount = 2; // default smartphone: 2

        // tablet has more columns
        spanCount = getSpanCount();

        mLayoutManager = new GridLayoutManager(rootView.getContext(), spanCount);
        mLayoutManager.setOrientation(GridLayoutManager.VERTICAL);

        mLayoutManager.setSpanSizeLookup(
                new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {

                        int spanSize = -1;

                        // The lookup is installed before mAdapter is created below, so this guard
                        // covers any call made before the adapter exists.
                        if (mAdapter != null) {
                            // full-width rows span the whole grid, child items take one column
                            switch (mAdapter.getItemViewType(position)) {
                                case Config.CARD_AD_BANNER:
                                case Config.CARD_AD_LARGE:
                                case Config.CARD_ROUND:
                                    // Read from the layout manager at call time, so full-width
                                    // rows still fill the grid after onConfigurationChanged
                                    // changes the count.
                                    spanSize = mLayoutManager.getSpanCount();
                                    break;
                                case Config.CARD_GROUP:
                                    spanSize = 1;
                                    break;
                            }
                        }

                        return spanSize;
                    }

                }
        );

        mLayoutManager.requestLayout();
        mRecyclerView.setLayoutManager(mLayoutManager);

        // specify an adapter
        mAdapter = new CompetitionScheduleParentAdapter(getContext(), this);
        mAdapter.setOnChildClickListener(this);
        mAdapter.setOnClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
    }


    private int getSpanCount() {

        if (getResources().getBoolean(R.bool.isTablet)) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                spanCount = 3;
            } else {
                spanCount = 4;
            }
        }

        if (SettingsManager.getInstance().isClassicLayoutEnabled()) { // extend the span count by 50% relative to the standard count
            // Integer division: a phone's 2 becomes 3, a tablet's 3 in portrait becomes 4, and 4
            // in landscape becomes 6.
            spanCount = spanCount + (spanCount / 2);
        }

        return spanCount;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public String getScreenName() {
        return "competitions-overview";
    }


    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onClick(int groupId, int tabToShow, Boolean forFinalRound, String title) {
        Log.d(TAG, "CompetitionSchedule:  open group with id " + groupId);

        BaseApplication.trackPageView(IOLViewEvent.IOLViewEventType.Appeared,
                Config.AGOF_CATEGORY_SPORT,
                "Competition matches view appeared.");

        AdsManager.getInstance().showInterstitial();

        // If the fragment is no longer attached, the page view and interstitial have already
        // happened, but navigation is skipped.
        if(getActivity()!=null)
            ((MainActivity) getActivity()).showCompetitonFragment(
                    4000,
                    groupId, -1, tabToShow, forFinalRound, title);
    }

    @Override
    public void onChildClick(int roundId, String title) {
        // roundId receives the round number that the child adapter reports, not a list position.
        Log.d(TAG, "CompetitionSchedule:  open round with id: " + roundId);

        AdsManager.getInstance().showInterstitial();

        BaseApplication.trackPageView(IOLViewEvent.IOLViewEventType.Appeared,
                Config.AGOF_CATEGORY_SPORT,
                "Competition matches view appeared.");

        // A round opens with -1 for the group, tab 1 and true for the boolean flag, whereas a
        // group click passes its own group id, tab and flag.
        if(getActivity()!=null)
            ((MainActivity) getActivity()).showCompetitonFragment(
                    4000,
                    -1, roundId, 1, true, title);
    }


    @Override
    public void initToolbar() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Rotation resets tablets to 3 or 4 columns plus the classic-layout increase, matching
        // getSpanCount. Phones keep their count.
        if (getResources().getBoolean(R.bool.isTablet)) {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                // 3 + 3 / 2 gives 4 and 4 + 4 / 2 gives 6 by integer division, the same counts
                // getSpanCount produces.
                mLayoutManager.setSpanCount(SettingsManager.getInstance().isClassicLayoutEnabled() ? 3 + 3 / 2 : 3);
            } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mLayoutManager.setSpanCount(SettingsManager.getInstance().isClassicLayoutEnabled() ? 4 + 4 / 2 : 4);
            }
        }

    }


    /**
     * Requires the host to be a MainActivity; the bundle is handed to its logFirebaseEvent.
     */
    @Override
    public void logEvent(Bundle bundle) {
        ((MainActivity)getActivity()).logFirebaseEvent(bundle);
    }
}

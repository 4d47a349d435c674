/*
 * Hosts the all-competitions list in a RecyclerView with a linear layout, filled by a
 * CompetitionMenuAdapter that this fragment also listens to. On tablets the list width is set from
 * the display size when the view is created and again on every orientation change, at 75% in
 * landscape and 80% in portrait. A tap on a competition opens it through MainActivity, and each
 * resume sets the activity title, so the host activity must be a MainActivity.
 */
package com.belderex.modules.competition_menu;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belderex.BaseFragment;
import com.belderex.MainActivity;
import com.belderex.utils.Utils;

import eu.cyreza.cyreza_wm.R;

public class CompetitionMenuFragment extends BaseFragment implements CompetitionMenuAdapter.OnClickListener {

    private RecyclerView mRecyclerView;
    private CompetitionMenuAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.competition_menu_layout, null);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.competition_menu_recycler_view);

        if (getResources().getBoolean(R.bool.isTablet)) {
            ViewGroup.LayoutParams params = mRecyclerView.getLayoutParams();

            if (Utils.isLandscape(getActivity())) {
                // Example: if getDisplaysLargerMetric returns 1280, the width becomes 960; the int
                // cast drops any fraction.
                params.width = (int) (Utils.getDisplaysLargerMetric(getActivity()) * 0.75);
            }
            else {
                params.width = (int) (Utils.getDisplaysSmallerMetric(getActivity()) * 0.8);
            }

            mRecyclerView.setLayoutParams(params);
        }

        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip
        // re-measuring itself.
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(rootView.getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // specify an adapter
        mAdapter = new CompetitionMenuAdapter();
        // Registered before setAdapter so the very first bind already finds a listener.
        mAdapter.setOnClickListener(this);
        mRecyclerView.setAdapter(mAdapter);

        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // As in onCreateView, this resize applies to tablets only. An undefined orientation
        // leaves the width unchanged.
        if (!getResources().getBoolean(R.bool.isTablet)) {
            return;
        }
        // Edits the view's existing params; the setLayoutParams call below is what makes the new
        // width take effect.
        ViewGroup.LayoutParams params = mRecyclerView.getLayoutParams();

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ) {
            params.width = (int) (Utils.getDisplaysLargerMetric(getActivity()) * 0.75);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ) {
            params.width = (int) (Utils.getDisplaysSmallerMetric(getActivity()) * 0.8);
        }

        mRecyclerView.setLayoutParams(params);
    }


    @Override
    public void onResume() {
        // Runs on every resume, not only on first creation, so the title is restored each time
        // this screen becomes active.
        super.onResume();

        ((MainActivity) getActivity()).setTitle(getResources().getString(R.string.menu_item_all_competitions));
    }


    @Override
    public void onClick(int id, boolean showTable) {
        // showTable is ignored, and the competition always opens with -1 for both remaining
        // arguments.
        Log.d("SettingsMenuFragment", "SettingsMenuFragment: select competition "+id);

        ((MainActivity) getActivity()).showCompetitonFragment(id, -1, -1);
    }

    @Override
    public String getScreenName() {
        return "competitions-overview";
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}

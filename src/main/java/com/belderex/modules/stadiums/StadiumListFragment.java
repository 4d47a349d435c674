/*
 * Lists the stadiums from DataManager in a grid and, on tablets, also drives a StadiumInfoFragment
 * attached to the same activity. onCreateView finds that detail fragment, builds the grid and
 * starts a load. updateData hands each result to the adapter and fills the detail pane with the
 * first stadium once. A tap on a card updates the detail pane in place on tablets, or asks
 * MainActivity to open the stadium on phones.
 */
package com.belderex.modules.stadiums;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belderex.BaseApplication;
import com.belderex.BaseDataFragment;
import com.belderex.Config;
import com.belderex.MainActivity;
import com.belderex.data.StadiumInfo;
import com.belderex.utils.manager.DataManager;

import de.infonline.lib.IOLViewEvent;

import eu.cyreza.cyreza_wm.R;

import java.util.List;

public class StadiumListFragment extends BaseDataFragment implements StadiumListAdapter.OnClickListener {

    RecyclerView.LayoutManager mLayoutManager;
    StadiumListAdapter mAdapter;
    StadiumInfoFragment infoFragment;
    private boolean firstView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();

        // Matches attached fragments by exact class name, and the last match wins. On tablets one
        // must already be attached when this runs, because updateData and onClick use infoFragment
        // without a null check.
        for (Fragment fragment : fragments) {
            if (fragment.getClass().getName().equals(StadiumInfoFragment.class.getName())) {
                infoFragment = (StadiumInfoFragment) fragment;
            }
        }

        // Reset on every view creation, so a recreated view again loads the first stadium into the
        // detail pane.
        firstView = true;

        // Two columns on phones, one on tablets.
        int spanCount = 2;
        if (getResources().getBoolean(R.bool.isTablet)) {
            spanCount = 1;
        }

        mLayoutManager = new GridLayoutManager(rootView.getContext(), spanCount);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new StadiumListAdapter();
        mAdapter.setOnClickListener(this);
        mRecyclerView.setAdapter(mAdapter);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // These flags are not forwarded; see loadData.
                loadData(true, true, true);
            }
        });

        loadData(true, false, true);

        return rootView;
    }

    @Override
    public void loadData(boolean showIndicator, boolean showCacheHint, boolean delayIndicator) {
        if (loadingCompletionHandler != null) {

            // Always calls the base with showIndicator true, showCacheHint false and
            // delayIndicator true, whatever the caller passed. Nothing is fetched while
            // loadingCompletionHandler is null.
            super.loadData(true, false, true);

            DataManager.getInstance().getVenues(loadingCompletionHandler);
        }
    }

    @Override
    public void updateData(List<Object> data, boolean isFromCache, Bundle metaData) {
        super.updateData(data, isFromCache, metaData);

        // The first element of data is the stadium list, and the adapter replaces its rows with
        // it.
        mAdapter.setData(data);

        // Runs only until the first update that has a stadium. An empty stadium list is skipped.
        if (getActivity() != null && getResources().getBoolean(R.bool.isTablet) && firstView) {
            List<StadiumInfo> list = (List<StadiumInfo>) data.get(0);
            if (!list.isEmpty()) {
                // Fills the detail pane with the first stadium. Clearing firstView here stops
                // later refreshes from replacing whatever the user has picked since.
                infoFragment.updateStadiumData(list.get(0));
                infoFragment.loadData(true, true, true);
                firstView = false;
            }
        }
    }

    @Override
    public void onClick(int position) {

        // The position comes from the adapter's click callback and indexes the adapter's current
        // data set.
        final StadiumInfo stadiumSelected = mAdapter.getData(position);

        // Every tap is counted as a page view, with the same arguments onResume uses.
        BaseApplication.trackPageView(IOLViewEvent.IOLViewEventType.Appeared, Config.AGOF_CATEGORY_SPORT,
                "Others appeared.");

        if (getActivity() != null) {

            // updateStadiumData must come before loadData so that setView reads the new values.
            if (getResources().getBoolean(R.bool.isTablet)) {
                infoFragment.updateStadiumData(stadiumSelected);
                infoFragment.loadData(true, true, true);
            } else {
                ((MainActivity) getActivity()).showStadiumFragment(stadiumSelected);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        BaseApplication.trackPageView(IOLViewEvent.IOLViewEventType.Appeared, Config.AGOF_CATEGORY_SPORT,
                "Others appeared.");

        if (getActivity() != null) {
            ((MainActivity) getActivity()).setTitle(getResources().getString(R.string.menu_item_stadiums));
        }
    }

    @Override
    public void initToolbar() {
        super.initToolbar();

        try {
            ((MainActivity) getActivity()).inflateToolbarMenu(R.menu.toolbar_menu_refresh, onToolbarItemClickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void rightToolbarItemAction(int item) {
        // Every right-hand toolbar item triggers a refresh; the item value is not checked.
        onToolbarRefresh();
    }
}

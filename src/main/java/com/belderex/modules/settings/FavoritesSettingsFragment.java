/*
 * Settings screen that shows FavoritesSettingsAdapter in a vertical list and saves favorite
 * toggles. It acts as the adapter's click listener: each checkbox change is stored through
 * SettingsManager, and then sendFavoritesToWear is called on MainActivity. On tablets, the list
 * width is limited to a fraction of the display, first in onCreateView and again when the
 * orientation changes.
 */
package com.belderex.modules.settings;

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
import com.belderex.utils.manager.SettingsManager;

import eu.cyreza.cyreza_wm.R;

public class FavoritesSettingsFragment extends BaseFragment implements FavoritesSettingsAdapter.OnClickListener {
    private FavoritesSettingsAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;

    @Override
    @Nullable
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.settings_menu_layout, null);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.settings_menu_recycler_view);

        // Tablet width example: with a larger display metric of 1280, landscape gives (int)(1280 *
        // 0.75) = 960; with a smaller metric of 800, portrait gives (int)(800 * 0.8) = 640.
        if (getResources().getBoolean(R.bool.isTablet)) {
            ViewGroup.LayoutParams params = mRecyclerView.getLayoutParams();
            if (Utils.isLandscape(getActivity())) {
                params.width = (int) (Utils.getDisplaysLargerMetric(getActivity()) * 0.75);
            } else {
                params.width = (int) (Utils.getDisplaysSmallerMetric(getActivity()) * 0.8);
            }
            mRecyclerView.setLayoutParams(params);
        }

        // The list's own size does not depend on its contents, so adding or removing rows need not
        // relayout the whole RecyclerView.
        mRecyclerView.setHasFixedSize(true);

        // Layout Manager
        mLayoutManager = new LinearLayoutManager(rootView.getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new FavoritesSettingsAdapter();
        // The listener is registered before the adapter is attached, so no row is bound while it
        // is still null.
        mAdapter.setOnClickListener(this);
        mRecyclerView.setAdapter(mAdapter);

        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // As in onCreateView, this applies to tablets only. Other orientations keep the current
        // width, and the adapter is not refreshed.
        if (!getResources().getBoolean(R.bool.isTablet)) {
            return;
        }
        ViewGroup.LayoutParams params = mRecyclerView.getLayoutParams();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.width = (int) (Utils.getDisplaysLargerMetric(getActivity()) * 0.75);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            params.width = (int) (Utils.getDisplaysSmallerMetric(getActivity()) * 0.8);
        }
        mRecyclerView.setLayoutParams(params);
    }

    @Override
    public void onResume() {
        // The title is set on each resume, so it is restored when returning from another screen.
        super.onResume();
        ((MainActivity) getActivity()).setTitle(getResources().getString(R.string.settings_favorites_header));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(int competitionId, boolean isChecked) {
        Log.d("SettingsFavFragment", "SettingsFavFragment: select competition with id : " + competitionId + " [" + isChecked + "]");
        // The change is stored before the favorites are sent, so the set that is sent already
        // includes this toggle.
        SettingsManager.getInstance().setFavoriteCompetition(competitionId, isChecked);

        ((MainActivity) getActivity()).sendFavoritesToWear();
    }

    @Override
    public boolean isLowLevelFragment() {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getScreenName() {
        return " settings-favorites_customize";
    }

    @Override
    public void onStart() {
        super.onStart();
    }

}

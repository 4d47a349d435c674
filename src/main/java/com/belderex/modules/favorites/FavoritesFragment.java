/*
 * Shows the favorite competitions as a reorderable grid, or an empty-state list when DataManager
 * holds no favorites. onCreateView builds the grid, the FavoritesAdapter and the drag helper;
 * onResume chooses which adapter to show and then reloads competitions when shouldSyncCompetitions
 * finds the data invalid, older than the remote-configured interval, or fetched in another
 * language. Loaded data arrives in updateData, is filtered to Competition items and handed to the
 * adapter. Taps from either adapter navigate through MainActivity, and reordered favorites are
 * passed on to sendChangedFavoritesToWear.
 */
package com.belderex.modules.favorites;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidnetworking.R;
import com.belderex.BaseApplication;
import com.belderex.BaseDataFragment;
import com.belderex.MainActivity;
import com.belderex.data.Competition;
import com.belderex.utils.Utils;
import com.belderex.utils.manager.AdsManager;
import com.belderex.utils.manager.DataManager;
import com.belderex.utils.manager.SettingsManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.List;

public class FavoritesFragment extends BaseDataFragment implements OnStartDragListener, FavoritesAdapter.OnItemMoveListener, FavoritesEmptyAdapter.OnItemClickedListener {
    private static String TAG = "favoritesFrg";
    private GridLayoutManager mLayoutManager;
    private LinearLayoutManager mEmptyLayoutManager;

    private ItemTouchHelper mTouchHelper;
    private FavoritesAdapter mAdapter;
    private FavoritesEmptyAdapter mEmptyAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).setTitle(getResources().getString(R.string.app_name));
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        //disable refresh

        mSwipeRefreshLayout.setEnabled(false);

        //determine grid count for tablet

        int gridCount = 2;
        // Phones use 2 columns, tablets 3 in portrait and 4 in landscape.
        if (getResources().getBoolean(eu.cyreza.cyreza_wm.R.bool.isTablet)) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                gridCount = 3;
            } else {
                gridCount = 4;
            }
        }

        //classic layout: set grid one size up
        if (SettingsManager.getInstance().isClassicLayoutEnabled()) {

            // Integer division adds half again: 2 becomes 3, 3 becomes 4, 4 becomes 6.
            gridCount += gridCount / 2;
        }

        mLayoutManager = new GridLayoutManager(rootView.getContext(), gridCount);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The layout flag is read once here, so the adapter keeps its layout until the view is
        // created again.
        mAdapter = new FavoritesAdapter(this, SettingsManager.getInstance().isClassicLayoutEnabled());
        mAdapter.setData(DataManager.getInstance().getFavoriteCompetitions());
        mAdapter.setOnItemMoveListener(this);
        mRecyclerView.setAdapter(mAdapter);

        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(mAdapter);
        mTouchHelper = new ItemTouchHelper(callback);
        mTouchHelper.attachToRecyclerView(mRecyclerView);

        // Both empty-state objects are only prepared here; checkEmptyHomescreen attaches them.
        mEmptyAdapter = new FavoritesEmptyAdapter(this);
        mEmptyLayoutManager = new LinearLayoutManager(getActivity());
        return rootView;
    }

    /**
     * Does nothing while loadingCompletionHandler is null; otherwise the base loadData runs first,
     * then DataManager reloads competitions and reports to that handler.
     */
    @Override
    public void loadData(boolean showIndicator, boolean showCacheHint, boolean delayIndicator) {

        if (loadingCompletionHandler != null) {
            Log.d(TAG, "start loading data");
            super.loadData(showIndicator, showCacheHint, delayIndicator);
            DataManager.getInstance().reloadCompetitions(loadingCompletionHandler);

        }
    }

    @Override
    public void errorLoading() {
        // On failure only mTextView is hidden; the adapter keeps whatever it showed before.
        mTextView.setVisibility(View.GONE);
    }

    @Override
    public void updateData(List<Object> data, boolean isfromCache, Bundle metaData) {
        super.updateData(data, isfromCache, metaData);
        Utils.setLastSyncLanguage(Utils.getLanguage());
        try {
            List<Competition> favorites = new ArrayList<>();
            for (Object item : data) {
                // Exact class comparison, so subclasses of Competition and other objects in the
                // result are skipped.
                if (item.getClass().equals(Competition.class)) {
                    favorites.add((Competition) item);
                }
            }
            mAdapter.setData(favorites);
            // Reapplies the layout manager that matches the adapter currently attached, so the
            // empty-state list keeps its linear layout.
            mRecyclerView.setLayoutManager(mRecyclerView.getAdapter() == mEmptyAdapter ? mEmptyLayoutManager : mLayoutManager);
            // Records the sync time under "lastHomeSync", the key shouldSyncCompetitions reads;
            // together with the language stored above this marks the data as fresh.
            Utils.setLastActionTime("lastHomeSync", Utils.getUtcTimestamp(BaseApplication.getContext()), BaseApplication.getContext());
            Log.d(TAG, "data updated");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public GridLayoutManager getLayoutManager() {
        return mLayoutManager;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter choice comes first and reflects DataManager's favorites as they are before
        // any reload this resume starts.
        checkEmptyHomescreen();
        syncCompetitions();
    }

    /**
     * show "empty"view if no competitions are selected
     */
    private void checkEmptyHomescreen() {
        // Any exception here is swallowed and the current adapter stays attached.
        try {
            if (isEmpty()) {
                mRecyclerView.setAdapter(mEmptyAdapter);
                mRecyclerView.setLayoutManager(mEmptyLayoutManager);
            } else {
                mRecyclerView.setAdapter(mAdapter);
                mRecyclerView.setLayoutManager(mLayoutManager);
            }
        } catch (Exception e) {
        }
    }

    /**
     * check if the user has selected any favorite competition
     *
     * @return true if no favorites are selected
     */
    private boolean isEmpty() {
        List<Competition> competitions = DataManager.getInstance().getFavoriteCompetitions();

        return competitions.size() == 0;
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onClick(int competitionId, boolean showTable) {
        // An interstitial is requested before navigating; the third argument is 1 to open the
        // table and -1 otherwise.
        AdsManager.getInstance().showInterstitial();
        ((MainActivity) getActivity()).showCompetitonFragment(competitionId, -1, showTable ? 1 : -1);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only tablets adjust: portrait gives 3 spans, landscape 4, plus half again in classic
        // layout as in onCreateView; phones keep their span count.
        if (getResources().getBoolean(eu.cyreza.cyreza_wm.R.bool.isTablet)) {
            int gridCount = 0;
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                gridCount = 3;
            } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                gridCount = 4;
            }
            //classic layout: set grid one size up
            if (SettingsManager.getInstance().isClassicLayoutEnabled()) {

                gridCount += gridCount / 2;
            }
            mLayoutManager.setSpanCount(gridCount);
        }
    }

    @Override
    public String getScreenName() {
        return "homescreen";
    }


    /**
     * reload competition data if it is necessary
     */

    public void syncCompetitions() {
        if (shouldSyncCompetitions()) {
            loadData(false, false, false);
        }
    }

    /**
     * check if available competition data needs to be reloaded
     * condition to reload: no valid data, more than the set time (see firebase) passed since the last sync, or the language has changed
     *
     * @return true if the data should be reloaded
     */
    public boolean shouldSyncCompetitions() {
        boolean shouldReload = false;
        // The remote-configured hours are multiplied into seconds (6 hours gives 21600), so this
        // difference is compared as seconds.
        long difference = Utils.getUtcTimestamp(BaseApplication.getContext()) - Utils.getLastActionTime("lastHomeSync", BaseApplication.getContext());
        boolean waitedEnough = difference > FirebaseRemoteConfig.getInstance().getLong("hours_between_competition_sync") * 60 * 60;
        boolean changedLanguage = !Utils.getLanguage().equals(Utils.getLastSyncLanguage());
        // Checking has a side effect: a language change also resets the user's selected news
        // filter.
        if (changedLanguage) {
            Utils.resetUsersSelectedNewsFilter();
        }
        // A reload is skipped only when the data is valid, the interval has not passed and the
        // language is unchanged; failing any one of the three triggers it.
        if (DataManager.getInstance().hasValidCompetitionData() && !waitedEnough && !changedLanguage) {
            Log.d(TAG, "should not reload data");
        } else {
            Log.d(TAG, "should reload data ");
            shouldReload = true;
        }
        return shouldReload;
    }

    @Override
    public void onItemMoved(List<Competition> competitions) {
        ((MainActivity) getActivity()).sendChangedFavoritesToWear(competitions);
    }

    @Override
    public void initToolbar() {
        super.initToolbar();
        // The activity can be absent while the fragment is detached, so the menu is inflated only
        // when it exists.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).inflateToolbarMenu(eu.cyreza.cyreza_wm.R.menu.toolbar_menu_add, onToolbarItemClickListener);
        }
    }

    /**
     * Tapping the empty-state item opens the favorites settings screen.
     */
    @Override
    public void onItemClicked() {

        ((MainActivity) getActivity()).showFavoritesSettingsFragment();
    }
}

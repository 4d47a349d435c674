/*
 * Shows the main settings list from SettingsManager in a RecyclerView: a two-column grid on
 * tablets, a single column elsewhere, with the width narrowed on tablets. Taps from
 * SettingsMenuAdapter come back to the two onClick methods. Navigation rows are matched by
 * fragment class name and opened through MainActivity, and switch rows store their state as
 * boolean preferences. Switch changes also raise settingsChanged, and onPause then syncs user data
 * once and clears the flag. An optional shouldScroll argument scrolls to a fixed position when the
 * view is created.
 */
package com.belderex.modules.settings;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belderex.BaseApplication;
import com.belderex.BaseFragment;
import com.belderex.Config;
import com.belderex.Interfaces.SettingsChangedHandler;
import com.belderex.MainActivity;
import com.belderex.modules.settings.faq.FAQFragment;
import com.belderex.utils.Utils;
import com.belderex.utils.manager.SettingsManager;

import de.infonline.lib.IOLViewEvent;

import eu.cyreza.cyreza_wm.R;

public class SettingsMenuFragment extends BaseFragment implements SettingsMenuAdapter.OnClickListener   {


    private SettingsMenuAdapter mAdapter;
    private GridLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager layoutManager;

    /**
     * The adapter raises this on every switch change, and onPause clears it after syncing.
     */
    private boolean settingsChanged = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.settings_menu_layout, null);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.settings_menu_recycler_view);

        // Tablets only: landscape uses 75% of the larger display metric and portrait uses 80% of
        // the smaller one, e.g. (int)(1920 * 0.75) = 1440 or (int)(1200 * 0.80) = 960.
        if (getResources().getBoolean(R.bool.isTablet)) {

            ViewGroup.LayoutParams params = mRecyclerView.getLayoutParams();

            if (Utils.isLandscape(getActivity())) {
                params.width = (int) (Utils.getDisplaysLargerMetric(getActivity()) * 0.75);
            } else {
                params.width = (int) (Utils.getDisplaysSmallerMetric(getActivity()) * 0.80);
            }
            mRecyclerView.setLayoutParams(params);
        }

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);

        if (getResources().getBoolean(R.bool.isTablet)) {
            int spanCount = 2;

            mLayoutManager = new GridLayoutManager(rootView.getContext(), spanCount);
            mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position){

                    // The fixed positions from isFullRow win over the view type, so a plain item
                    // at one of them spans both columns.
                    if (isFullRow(position)) {
                        return 2;
                    }

                    // mAdapter is assigned further down, but the grid asks for span sizes only
                    // after the adapter is attached.
                    switch(mAdapter.getItemViewType(position)){
                        case SettingsMenuAdapter.VIEW_TYPE_HEADER: //item will take up all span
                            return 2;
                        case SettingsMenuAdapter.VIEW_TYPE_ITEM:   //item will take up half span
                            return 1;
                        case SettingsMenuAdapter.VIEW_TYPE_ITEM_SWITCH:   //item will take up all span
                            return 2;
                        default:
                            return -1;
                    }
                }
            });

            // use a grid layout manager
            mRecyclerView.setLayoutManager(mLayoutManager);


        } else {
            layoutManager = new LinearLayoutManager(rootView.getContext());
            mRecyclerView.setLayoutManager(layoutManager);
        }

        SettingsChangedHandler settingsChangedHandler = new SettingsChangedHandler() {
            @Override
            public void settingsChanged() {
                settingsChanged = true;
            }
        };

        mAdapter = new SettingsMenuAdapter(SettingsManager.getInstance().getSettingsMainMenu(), settingsChangedHandler, getActivity());
        // This must come before rows bind, because the adapter wires row taps only when a listener
        // is already set.
        mAdapter.setOnClickListener(this);

        // specify an adapter
        mRecyclerView.setAdapter(mAdapter);

        Bundle bundle = getArguments();

        if (bundle != null) {

            // scroll down if requested by the caller
            boolean shouldScroll = bundle.getBoolean("shouldScroll");

            // Bundle.getBoolean yields false for a missing key, so only an explicit true scrolls.
            if (shouldScroll) {

                // The tablet check creates only one of the two managers, so exactly one of these
                // calls runs.
                if (mLayoutManager != null) {
                    mLayoutManager.scrollToPosition(5);
                }
                if (layoutManager != null) {
                    layoutManager.scrollToPosition(5);
                }
            }
        }

        return rootView;

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        // This runs only when the activity handles the change itself. The width is set on tablets
        // only, as in onCreateView. Other orientation values keep the current width.
        if (!getResources().getBoolean(R.bool.isTablet)) {
            return;
        }
        ViewGroup.LayoutParams params = mRecyclerView.getLayoutParams();

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.width = (int) (Utils.getDisplaysLargerMetric(getActivity()) * 0.75);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            params.width = (int) (Utils.getDisplaysSmallerMetric(getActivity()) * 0.80);
        }

        mRecyclerView.setLayoutParams(params);

    }

    /**
     * Positions are fixed indexes into the flattened list. Changing the number of groups, items or
     * pushgroups before them moves the full width to other rows; only the grid uses this.
     */
    boolean isFullRow(int position) {

        // if grid view do this

        switch(position) {

            case 17:
            case 18:
            case 19:
            case 22:
            case 23:
                return true;
        }

        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        ((MainActivity) getActivity()).setTitle(getResources().getString(R.string.settings_header));

        // Rebinding makes switch rows read their stored preferences again, so values changed
        // elsewhere show when the screen returns.
        mAdapter.notifyDataSetChanged();

        BaseApplication.trackPageView(IOLViewEvent.IOLViewEventType.Appeared, Config.AGOF_CATEGORY_SETTINGS, "Settings view appeared.");
    }

    @Override
    public void onClick(String fragmentName, String argument) {

        Log.d("SettingsMenuFragment", "SettingsMenuFragment: select item " + fragmentName  + " argument: " + argument);

        // Taps are ignored after detachment, when getActivity is null, and also when the name
        // matches none of the fragments below.
        if (getActivity() != null) {

            // The argument is the pushgroup id that the adapter stored as a string;
            // Integer.parseInt throws on anything else.
            if (fragmentName.equals(SettingsPushgroupFragment.class.getSimpleName())) {
                ((MainActivity) getActivity()).showSettingsPushgroupFragment(Integer.parseInt(argument));
            } else if (fragmentName.equals(LegalNoticeFragment.class.getSimpleName())) {
                ((MainActivity) getActivity()).showLegalNoticeFragment();
            } else if (fragmentName.equals(FavoritesSettingsFragment.class.getSimpleName())) {
                ((MainActivity) getActivity()).showFavoritesSettingsFragment();
            } else if (fragmentName.equals(SoundSettingsFragment.class.getSimpleName())) {
                ((MainActivity) getActivity()).showSoundSettingsFragment();
            } else if (fragmentName.equals(FAQFragment.class.getSimpleName())) {
                ((MainActivity) getActivity()).showFAQFragment();
            } else if (fragmentName.equals(SupportFragment.class.getSimpleName())) {
                ((MainActivity) getActivity()).showSupportFragment();
            } else if (fragmentName.equals(AgofSwitchFragment.class.getSimpleName())) {
                ((MainActivity) getActivity()).showAGOFSwitchFragment();
            }
        }
    }

    /**
     * Marks the settings entry in the navigation menu each time the fragment starts.
     */
    @Override
    public void onStart() {
        super.onStart();
        ((MainActivity) getActivity()).selectMenuItem(R.id.nav_item_settings);
    }

    @Override
    public void onClick(String key, boolean checked) {

        Log.d("SettingsMenuFragment", "SettingsMenuFragment: check switch "+ key + "[" + checked + "]");

        // The state is stored at once; the user-data sync waits for onPause.
        SettingsManager.getInstance().setPrefBoolean(key, checked);
    }

    @Override
    public void onPause() {
        super.onPause();

        // One sync per pause covers all switch changes made while the screen was shown.
        if (settingsChanged) {
            SettingsManager.getInstance().syncUserData();
            settingsChanged = false;
        }
    }

    @Override
    public String getScreenName() {
        return "settings-main";
    }

}

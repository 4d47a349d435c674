/*
 * Shows the debug settings list in a RecyclerView: a two-column grid on tablets, a single column
 * elsewhere, with the width narrowed on tablets. Rows come from SettingsManager's debug menu
 * through SettingsDebugAdapter, which reports taps to the onClick methods here. Switch changes are
 * stored as boolean preferences, and action keys either open a send-token dialog or store a reload
 * marker. A handler given to the adapter raises settingsChanged, and onPause then syncs the debug
 * settings once and clears the flag.
 */
package com.belderex.modules.settings;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belderex.BaseApplication;
import com.belderex.BaseFragment;
import com.belderex.Interfaces.SettingsChangedHandler;
import com.belderex.Interfaces.SimpleLoadingCompletionHandler;
import com.belderex.MainActivity;
import com.belderex.utils.Utils;
import com.belderex.utils.manager.SettingsManager;

import eu.cyreza.cyreza_wm.R;

public class SettingsDebugFragment extends BaseFragment implements SettingsDebugAdapter.OnClickListener {


    private SettingsDebugAdapter mAdapter;
    private GridLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager layoutManager;

    /**
     * Starts false so a visit with no change causes no sync in onPause, and is reset after each
     * sync.
     */
    private boolean settingsChanged = false;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.settings_menu_layout, null);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.settings_menu_recycler_view);

        // Only tablets narrow the list; phones keep the layout's width. Example: in landscape with
        // a larger display metric of 1280 the width becomes (int)(1280 * 0.75) = 960, and in
        // portrait with a smaller metric of 800 it becomes (int)(800 * 0.80) = 640.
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

                    // The fixed positions from isFullRow take both columns before the view type is
                    // looked at, so they override the half width a plain item would get.
                    if (isFullRow(position)) {
                        return 2;
                    }

                    // mAdapter is assigned further down, but the grid asks for span sizes only
                    // after the adapter is attached. The types are compared against
                    // SettingsMenuAdapter's constants.
                    switch(mAdapter.getItemViewType(position)){
                        case SettingsMenuAdapter.VIEW_TYPE_HEADER: //header: item will take up all span
                            return 2;
                        case SettingsMenuAdapter.VIEW_TYPE_ITEM:   //item: item will take up half span
                            return 1;
                        case SettingsMenuAdapter.VIEW_TYPE_ITEM_SWITCH:   //switch: item will take up all span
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

        // Each call only raises the flag; the sync itself waits for onPause, so several changes
        // cost a single sync.
        SettingsChangedHandler settingsChangedHandler = new SettingsChangedHandler() {
            @Override
            public void settingsChanged() {
                settingsChanged = true;
            }
        };

        mAdapter = new SettingsDebugAdapter(SettingsManager.getInstance().getSettingsDebugMenu(), settingsChangedHandler, getActivity());
        mAdapter.setOnClickListener(this);

        // specify an adapter
        mRecyclerView.setAdapter(mAdapter);

        return rootView;

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        // This runs only when the activity handles the configuration change itself instead of
        // being recreated. The width is set on tablets only, as in onCreateView. Orientation
        // values other than landscape or portrait keep the current width.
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
     * Positions are absolute indexes in the adapter list, so adding or removing rows above them
     * moves the full width to other rows. Only the grid's span lookup calls this, so phones are
     * unaffected.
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

        ((MainActivity) getActivity()).setTitle(getResources().getString(R.string.debug_menu_header));

        // Forces every row to rebind when the screen returns, so rows show values changed while it
        // was in the background.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(String fragmentName, String argument) {

        // Navigation rows are only logged; this screen opens nothing for them.
        Log.d("SettingsMenuFragment", "SettingsMenuFragment: select item " + fragmentName  + " argument: " + argument);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(String key, boolean checked) {

        Log.d("SettingsDebugFragment", "SettingsDebugFragment: check switch "+ key + "[" + checked + "]");

        // The new state is written at once under the row's key; the wider sync still waits for
        // onPause.
        SettingsManager.getInstance().setPrefBoolean(key, checked);
    }

    @Override
    public void onClick(String key) {
        Log.d("SettingsDebugFragment", "SettingsDebugFragment: action: "+ key);

        // Only the two keys below act; any other action key is logged and ignored.
        switch(key) {
            case "DEBUG_KEY_SEND_TOKEN":
                // The token is sent only after the positive button is pressed; cancelling or
                // dismissing the dialog sends nothing.
                new MaterialDialog.Builder(getActivity())
                        .title("Send token?")
                        .content("Token will be sent to support.")
                        .positiveText("SEND")
                        .cancelable(true)
                        .negativeText("CANCEL")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                sendDebugToken();
                            }
                        })
                        .show();
                break;

            case "DEBUG_KEY_RELOAD_COMPETITIONS":
                // This only stores the marker through Utils; this method starts no reload itself.
                Utils.setLastSyncLanguage("forceReload");
                break;
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        // One sync per pause covers every change made on this screen, and clearing the flag stops
        // the next pause from syncing again without a new change.
        if (settingsChanged) {
            SettingsManager.getInstance().syncDebugSettings(((MainActivity) getActivity()).getApplication());
            settingsChanged = false;


        }
    }

    @Override
    public boolean isLowLevelFragment() {
        return true;
    }

    @Override
    public String getScreenName() {
        return "settings-debug";
    }

    /**
     * Sends the notification token from Utils as a bug-report message through SettingsManager. The
     * result arrives later in the handler, possibly after the fragment has left its activity.
     */
    public void sendDebugToken() {

        SimpleLoadingCompletionHandler completionHandler =new SimpleLoadingCompletionHandler(){
            @Override
            public void onCompletion(String response, boolean isFromCache) {

                // getActivity returns null once the fragment is detached, so the callback ends
                // without a toast rather than using a missing context.
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                // Posting to the UI thread lets the toast appear even if the completion runs on
                // another thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "Token sent to support", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onError() {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Cannot send token to support. Try again later.", Toast.LENGTH_LONG).show();
                }
            }
        };

        SettingsManager.getInstance().sendBugReport("debug@mail.example",
                "INTERNAL DEBUG MESSAGE - TOKEN: " + Utils.getNotificationDeviceToken(BaseApplication.getContext()), completionHandler);

    }

}

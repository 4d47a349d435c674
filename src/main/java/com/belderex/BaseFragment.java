/*
 * Gives each fragment shared behaviour: a toolbar listener that routes the right-hand action to
 * rightToolbarItemAction, Google Analytics screen views, and notices to MainActivity when a
 * low-level fragment starts or stops. Subclasses turn features on by overriding getScreenName,
 * whose null default disables tracking, and isLowLevelFragment. Screen views are sent from
 * onResume and from setMenuVisibility, both gated by isActiveScreen and a time throttle.
 */
package com.belderex;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import com.belderex.utils.Utils;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import eu.cyreza.cyreza_wm.R;

// Base class for the fragments
public class BaseFragment extends Fragment {
    private static String TAG = "BaseFrg";
    public Toolbar.OnMenuItemClickListener onToolbarItemClickListener;
    Tracker mTracker;
    long tsLastTrack= 0; // Timestamp of the last tracked screen view, used to throttle tracking
    boolean isActiveScreen = true; // Don't track screen when invisible


    public boolean isLowLevelFragment(){
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        onToolbarItemClickListener = new Toolbar.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {

                if (item.getItemId() == R.id.action_right) {
                    rightToolbarItemAction(R.id.action_right);
                }
                // Returning false reports the click as not consumed, even after the right-hand
                // action ran.
                return false;
            }
        };


    }

    @Override
    public void onStart() {
        super.onStart();
        // The cast requires the host to be a MainActivity whenever isLowLevelFragment returns
        // true; any other host throws a ClassCastException here and in onStop.
        if(isLowLevelFragment()){
            ((MainActivity)getActivity()).openLowLevelFragment();
        }

    }




    public void setMenuVisibility(boolean isVisible) {
        super.setMenuVisibility(isVisible);
        // The visibility flag is kept even while not resumed, so onResume can check it later;
        // tracking here runs only on an already resumed fragment, and onResume covers the other
        // case.
        isActiveScreen = isVisible;
        if (isResumed() && isVisible) {
            trackScreenView();
        }
    }

    @Override
    public void onStop() {
        if(isLowLevelFragment()){
            ((MainActivity)getActivity()).closeLowLevelFragment();
        }

        super.onStop();
    }

    public void trackScreenView(){
        // Example: after a hit at timestamp 100, the next one goes out only once
        // Utils.getUtcTimestamp returns 103 or more.
        if(getScreenName() != null && isActiveScreen  && Utils.getUtcTimestamp(getContext()) > tsLastTrack + 2){
            try {
                // The tracker is fetched from the application once and cached in this fragment;
                // any failure, including a different application class, is printed instead of
                // thrown.
                if(mTracker == null){
                    BaseApplication application = (BaseApplication) getActivity().getApplication();
                    mTracker = application.getDefaultTracker();
                }

                Log.i(TAG, "Screen-Name: " + getScreenName());
                mTracker.setScreenName(getScreenName());
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                tsLastTrack = Utils.getUtcTimestamp(getContext());
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }
    public String getScreenName(){
        return null;
    }



    public void rightToolbarItemAction(int item) {

    }

    public void onResume() {
        super.onResume();

        // Hidden fragments, such as inactive pager pages, neither clear the toolbar nor send a
        // screen view.
        if(isVisible()  && isActiveScreen){
            initToolbar();
            trackScreenView();

        }
    }

    public void initToolbar() {
        Log.d("INIT TOOLBAR  ", "INIT TOOLBAR  " + this.getScreenName());

        // Clearing the MainActivity menu is wrapped so that a different host only prints the
        // error.
        try {
            ((MainActivity) getActivity()).clearToolbarMenu();
        }catch (Exception e){e.printStackTrace();}
    }

}

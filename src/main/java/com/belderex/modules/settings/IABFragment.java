package com.belderex.modules.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belderex.BaseFragment;
import com.belderex.Interfaces.OnItemClickListener;
import com.belderex.MainActivity;
import com.belderex.utils.Utils;
import com.belderex.utils.manager.IABManager;

import eu.cyreza.cyreza_wm.R;

/**
 * Fragment which displays the In app billing options
 */
public class IABFragment extends BaseFragment implements OnItemClickListener {

    private static String TAG = "IABFrg";
    private RecyclerView mRecyclerView;
    private IABAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.iab_layout, null);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.settings_menu_recycler_view);

        // On tablets the list is narrowed to 80% of the smaller display dimension. For example, a
        // smaller dimension of 1200 px gives 960 px.
        if (getResources().getBoolean(R.bool.isTablet)) {
            ViewGroup.LayoutParams layoutParams = mRecyclerView.getLayoutParams();
            layoutParams.width = (int) (Utils.getDisplaysSmallerMetric(getActivity())*0.8);
            mRecyclerView.setLayoutParams(layoutParams);
        }

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(rootView.getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // specify an adapter
        mAdapter = new IABAdapter(getActivity());
        // The listener must be set before any buy button is tapped, because the adapter calls it
        // without a null check.
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);

        // Items and the ad-free state are read once, when the view is created.
        mAdapter.setData(IABManager.getInstance().getIabItems());

        return rootView;
    }

    @Override
    public void onResume() {
        // The host activity must be a MainActivity, or the cast used to set the title fails.
        super.onResume();
        ((MainActivity) getActivity()).setTitle(this.getResources().getString(R.string.settings_item_ad_free));
    }

    @Override
    public boolean isLowLevelFragment() {
        return true;
    }

    /**
     * this is the onClick method that gets called by the IABAdapter, starts the purchase of the
     * chosen item
     * @param type type of item
     * @param b bundle with content
     */
    @Override
    public void onClick(int type, Bundle b) {
        // Only the SKU placed by IABAdapter under "sku" is used. The type argument is ignored.
        String sku = b.getString("sku");

        IABManager.getInstance().buyItem(sku, getActivity());
    }

    @Override
    public String getScreenName() {
        return "settings-ad_free";
    }
}

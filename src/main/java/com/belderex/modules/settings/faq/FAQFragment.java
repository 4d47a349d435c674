/*
 * Shows the FAQ screen: a single RecyclerView driven by FAQParentAdapter, with this fragment as
 * both its question listener and its support listener. loadData asks DataManager for FAQ data
 * through loadingCompletionHandler. That handler records the status and calls the BaseDataFragment
 * methods finishedLoading or errorLoading, and updateData pushes the result into the adapter. A
 * tapped question opens its answer in MainActivity, and the support card opens the support screen.
 */
package com.belderex.modules.settings.faq;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belderex.BaseDataFragment;
import com.belderex.Interfaces.LoadingCompletionHandler;
import com.belderex.MainActivity;
import com.belderex.utils.manager.DataManager;

import eu.cyreza.cyreza_wm.R;

import java.util.ArrayList;
import java.util.List;

public class FAQFragment extends BaseDataFragment implements  FAQChildAdapter.OnItemClickListener,FAQParentAdapter.OnSupportClickListener {


    private static String TAG = "FAQFrg";
    private FAQParentAdapter mAdapter;

    @Override
    @Nullable
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.faq_layout, null);
        // Recycle View
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.parent_recycler_view);
        // Both listeners are registered before the adapter is attached. Each group card's child
        // adapter picks up the question listener when it is created.
        mAdapter = new FAQParentAdapter();
        mAdapter.setOnClickListener(this);
        mAdapter.setOnSupportClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setHasFixedSize(true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(rootView.getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The no-data text view is hidden at first. Its later visibility depends on
        // BaseDataFragment.
        mTextView = (TextView) rootView.findViewById(R.id.textview_no_data);
        mTextView.setVisibility(View.GONE);

        // loadData passes this field to DataManager, so it is assigned before the call below.
        this.loadingCompletionHandler = new LoadingCompletionHandler() {
            @Override
            public void onCompletion( List<Object> data,  boolean isfromCache,  Bundle metaData) {
                status = BaseDataFragment.FINISHED_LOADING;
                finishedLoading(data, isfromCache, metaData);
            }

            @Override
            public void onError() {
                status = BaseDataFragment.ERROR_LOADING;
                errorLoading();
            }
        };

        // Starts loading as soon as the view is built, with showIndicator, showCacheHint and
        // delayIndicator all true.
        this.loadData(true,true,true);

        return rootView;
    }


    public void clearData() {
        // After clearing, the list still shows the support card, because the adapter's setData
        // always appends it.
        this.mAdapter.setData(new ArrayList<Object>(),false);
    }



    //#
    //# BaseDataFragment
    //#

    @Override
    public void loadData(boolean showIndicator, boolean showCacheHint, boolean delayIndicator) {
        // The base class runs first with the indicator flags, and then the FAQ request is started
        // with the shared handler.
        super.loadData(showIndicator, showCacheHint, delayIndicator);
           DataManager.getInstance().getFAQData(this.loadingCompletionHandler);
    }

    @Override
    public void updateData( List<Object> data,  boolean isFromCache,  Bundle metaData) {
        super.updateData(data, isFromCache, metaData);
        // The adapter replaces its content with the groups from data and adds the support entry at
        // the end.
        mAdapter.setData(data,isFromCache);
    }

    @Override
    public void initToolbar() {


    }


    //#
    //# LifeCycle
    //#

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity)getActivity()).setTitle(getResources().getString(R.string.settings_item_faq));
    }


    //#
    //# LowLevelFragment
    //#

    @Override
    public boolean isLowLevelFragment() {
        return true;
    }


    //#
    //# ItemClickListener
    //#

    @Override
    public void onClick(String answer) {

        ((MainActivity)getActivity()).showFAQAnswerFragment(answer);

    }

    @Override
    public String TAG() {
        return TAG;
    }

    @Override
    public void onClick() {

        ((MainActivity)getActivity()).showSupportFragment();

    }
}

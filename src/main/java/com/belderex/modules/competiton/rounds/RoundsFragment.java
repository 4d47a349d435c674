/*
 * Hosts the rounds list inside a parent TabFragment and feeds it from a MatchesRoundViewModel
 * shared with that parent. In onCreate it observes the model, and each response with non-null meta
 * passes the rounds JSON, current round and selectable count to setRounds. setRounds forwards
 * these to the adapter together with roundId from the arguments. Taps and name updates from the
 * adapter are handed on to the parent. The adapter is created in onCreateView, so setRounds does
 * nothing before the view exists.
 */
package com.belderex.modules.competiton.rounds;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belderex.BaseApplication;
import com.belderex.BaseFragment;
import com.belderex.Config;
import com.belderex.modules.competiton.MatchesRoundViewModel;
import com.belderex.modules.competiton.TabFragment;

import de.infonline.lib.IOLViewEvent;

import eu.cyreza.cyreza_wm.R;

public class RoundsFragment extends BaseFragment implements RoundsAdapter.OnClickListener {

    private LinearLayoutManager mLayoutManager;
    /**
     * Parent cast in onCreateView; callbacks reach it only when it is non-null.
     */
    TabFragment tabFragment;
    private RecyclerView mRecyclerView;
    private RoundsAdapter mAdapter;
    private MatchesRoundViewModel model;
    int competitionId = -1;
    /**
     * Round to preselect. It stays -1 without arguments; with arguments but no "roundId" key,
     * getInt yields 0. competitionId behaves the same way.
     */
    int roundId = -1;

    public RoundsFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoping the model to the parent fragment gives this fragment the same instance and data
        // as other children of that parent.
        model = ViewModelProviders.of(getParentFragment()).get(MatchesRoundViewModel.class);
        // The observer is bound to this fragment's lifecycle, so it receives updates only while
        // the fragment is active.
        model.getData().observe(this, new Observer<MatchesRoundViewModel.MatchesResponse>() {
            @Override
            public void onChanged(@Nullable MatchesRoundViewModel.MatchesResponse matchesResponse) {
                if (matchesResponse != null && matchesResponse.getMeta() != null) {
                    int currentRound = matchesResponse.getMeta().getInt("currentRound");
                    int selectableRounds = matchesResponse.getMeta().getInt("selectableRounds");
                    String rounds = matchesResponse.getMeta().getString("rounds");
                    setRounds(rounds, currentRound, selectableRounds);
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        tabFragment = (TabFragment) getParentFragment();


        Bundle bundle = getArguments();
        if (bundle != null) {
            competitionId = getArguments().getInt("competitionId");
            roundId = getArguments().getInt("roundId");
        }


        View rootView = inflater.inflate(R.layout.rounds_layout, null);


        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.rounds_recycler_view);

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(rootView.getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // specify an adapter
        mAdapter = new RoundsAdapter();
        mAdapter.setOnClickListener(this);
        mRecyclerView.setAdapter(mAdapter);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

    }

    @Override
    public void onClick(RecyclerView.ViewHolder holder, View itemView, int position) {
        // position here is the round number supplied by the adapter.
        if (tabFragment != null) tabFragment.showMatchesForRound(position);
    }
    @Override
    public void updateRoundName(String roundName, Boolean updateTitle) {
        if (tabFragment != null) tabFragment.updateRoundName(roundName, updateTitle);
    }

    public void setRounds(String rounds, int currentRound, int selectableRounds) {
        if(mAdapter != null) {
            boolean initialLoad = false;
            // An empty adapter means this is the first data; only then does the list scroll, so
            // later updates don't move it.
            if(mAdapter.getItemCount() == 0) {
                initialLoad = true;
            }
            try {
                mAdapter.setRounds(rounds, currentRound, selectableRounds, roundId);
                if(initialLoad) {
                    // Example: with row_height_default at 48px the offset is 96, putting row
                    // currentRound-1 two rows below the top. Using currentRound-1 as the index
                    // treats round n as the nth row.
                    int scrollOffset = 2 * getResources().getDimensionPixelSize(R.dimen.row_height_default);
                    mLayoutManager.scrollToPositionWithOffset(currentRound-1, scrollOffset);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void initToolbar() {
    }


    @Override
    public void onResume() {
        super.onResume();
        // Records a page view on every resume.
        BaseApplication.trackPageView(IOLViewEvent.IOLViewEventType.Appeared, Config.AGOF_CATEGORY_SPORT, "Competition rounds view appeared.");
    }

    @Override
    public String getScreenName() {
        // Example: competitionId 12 gives "competition-12-rounds".
        if (competitionId != -1) {
            return "competition-" + competitionId + "-rounds";
        } else {
            return "competition-undefined-rounds";
        }
    }
}

/*
 * Lists a competition's groups and passes selections on to the enclosing TabFragment. It observes
 * a MatchesRoundViewModel obtained through the parent fragment. Each response carrying meta data
 * hands the JSON list of rounds and the current round to setGroups, which fills the GroupAdapter.
 * The adapter's click, title and group-number callbacks are forwarded to the parent whenever it
 * has been stored.
 */
package com.belderex.modules.competiton.groups;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belderex.BaseFragment;
import com.belderex.modules.competiton.MatchesRoundViewModel;
import com.belderex.modules.competiton.TabFragment;

import eu.cyreza.cyreza_wm.R;

public class GroupFragment extends BaseFragment implements GroupAdapter.OnClickListener {
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private GroupAdapter mAdapter;

    private MatchesRoundViewModel model;
    int competitionId = -1;
    int groupId = -1;

    TabFragment tabFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The model is scoped to the parent fragment, so this fragment reads the data held under
        // the parent's scope. The observer follows this fragment's lifecycle, so it only receives
        // updates once the fragment is started, which comes after onCreateView has built the
        // adapter.
        model = ViewModelProviders.of(this.getParentFragment()).get(MatchesRoundViewModel.class);
        model.getData().observe(this, new Observer<MatchesRoundViewModel.MatchesResponse>() {
            @Override
            public void onChanged(@Nullable MatchesRoundViewModel.MatchesResponse matchesResponse) {
                if (matchesResponse != null && matchesResponse.getMeta() != null) {
                    int currentGroup = matchesResponse.getMeta().getInt("currentRound");
                    String group = matchesResponse.getMeta().getString("rounds");
                    setGroups(group, currentGroup);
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

            // Without arguments both ids stay -1. setGroups then passes -1 on as "no preset
            // group", and getScreenName reports the competition as undefined.
            competitionId = getArguments().getInt("competitionId");
            groupId = getArguments().getInt("groupId");
        }

        View rootView = inflater.inflate(R.layout.rounds_layout, null);

        mRecyclerView = rootView.findViewById(R.id.rounds_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(rootView.getContext());

        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new GroupAdapter();
        mAdapter.setOnClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void initToolbar() {

    }

    @Override
    public void onClick(RecyclerView.ViewHolder holder, View v, int position) {
        // Each callback does nothing while no parent TabFragment is stored.
        if (tabFragment != null)
            tabFragment.showMatchesForGroup(position);
    }

    @Override
    public void updateGroupTitle(String groupName) {
        if (tabFragment != null)
            tabFragment.updateTitle(groupName);
    }

    @Override
    public void updateGroupNr(int groupNr) {
        if (tabFragment != null)
            tabFragment.setGroupNr(groupNr);
    }

    public void setGroups(String jsonStringGroups, int currentGroup) {
        if (mAdapter != null) {
            // Scrolling happens only when the adapter was empty before this update, so a later
            // refresh keeps the user's scroll position.
            boolean selectCurrentRound = mAdapter.getItemCount() == 0;
            try {
                // groupId is passed to the adapter as the preferred selection.
                mAdapter.setGroups(jsonStringGroups, currentGroup, groupId);
                if (selectCurrentRound) {
                    int offset = getResources().getDimensionPixelSize(R.dimen.row_height_default) * 2;
                    // Group numbers are 1-based and positions 0-based: current group 5 scrolls to
                    // position 4, placed two default row heights below the top.
                    mLayoutManager.scrollToPositionWithOffset(currentGroup - 1, offset);
                }
            } catch (Exception e) {
                // Anything thrown by the update or the scroll is printed and otherwise ignored.
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getScreenName() {
        // For example, competitionId 12 gives "competition-12-groups".
        return competitionId != -1 ? "competition-" + competitionId + "-groups" : "competition-undefined-groups";
    }
}

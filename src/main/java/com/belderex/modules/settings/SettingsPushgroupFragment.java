/*
 * Loads the competitions of the push group through DataManager, then builds a header for each
 * competition and a CheckBox for each of its teams in a vertical list inside a ScrollView. Each
 * box shows whether the team's bit in the group's stored list from SettingsManager is 1. Toggling
 * a box writes that position through setTeam, stores the list and syncs the user data. Only the
 * CompetitionInPushgroup items of the loaded data are shown.
 */
package com.belderex.modules.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belderex.BaseFragment;
import com.belderex.Interfaces.LoadingCompletionHandler;
import com.belderex.data.CompetitionInPushgroup;
import com.belderex.data.TeamInPushgroup;
import com.belderex.utils.manager.DataManager;
import com.belderex.utils.manager.SettingsManager;

import java.util.List;

/**
 * The teams of one push group (argument "pushgroupId") by competition, each with a switch for its
 * notifications: a switch sets the team's bit in the group's stored settings and syncs them.
 */
public class SettingsPushgroupFragment extends BaseFragment {

    private LinearLayout list;
    private int pushgroupId;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments the id is -1, and that id is then used for loading and storing.
        pushgroupId = getArguments() != null ? getArguments().getInt("pushgroupId") : -1;
        ScrollView scrollView = new ScrollView(inflater.getContext());
        list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(list);

        DataManager.getInstance().getSettingsForPushgroup(pushgroupId, new LoadingCompletionHandler() {
            @Override
            public void onCompletion(List<Object> data, boolean fromCache, Bundle metaData) {
                // The load may finish after the fragment has left its activity, so the list is
                // built only while it is added; on error nothing is shown.
                if (isAdded()) {
                    showTeams(data);
                }
            }

            @Override
            public void onError() {
            }
        });
        return scrollView;
    }

    private void showTeams(List<Object> data) {
        list.removeAllViews();
        List<Integer> settings = SettingsManager.getInstance().getSettingsForPushgroup(pushgroupId);
        for (Object item : data) {
            if (!(item instanceof CompetitionInPushgroup)) {
                continue;
            }
            CompetitionInPushgroup competition = (CompetitionInPushgroup) item;
            TextView header = new TextView(getContext());
            header.setText(competition.getName());
            list.addView(header);
            for (final TeamInPushgroup team : competition.getTeams()) {
                CheckBox checkBox = new CheckBox(getContext());
                checkBox.setText(team.getTeamName());
                // A bit past the end of the stored list counts as off: with settings [1, 0], a
                // team with bit 3 starts unchecked.
                checkBox.setChecked(team.getPushBit() < settings.size() && settings.get(team.getPushBit()) == 1);
                // The listener is attached after setChecked, so setting the initial state writes
                // no settings.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                        setTeam(team.getPushBit(), isChecked);
                    }
                });
                list.addView(checkBox);
            }
        }
    }

    private void setTeam(int pushBit, boolean enabled) {
        List<Integer> settings = SettingsManager.getInstance().getSettingsForPushgroup(pushgroupId);
        // Pads the list with zeros up to the bit before writing it: enabling bit 4 turns [1, 0]
        // into [1, 0, 0, 0, 1].
        while (settings.size() <= pushBit) {
            settings.add(0);
        }
        settings.set(pushBit, enabled ? 1 : 0);
        SettingsManager.getInstance().setSettingsForPushgroup(pushgroupId, settings);
        SettingsManager.getInstance().syncUserData();
    }

    @Override
    public String getScreenName() {
        return "settings-teams";
    }
}

/*
 * Builds one RadioButton for each sound that SettingsManager lists, labelled by the string
 * resource named by the sound's key, and checks the one SettingsManager reports as current.
 * Checking another button stores that sound's key and file name.
 */
package com.belderex.modules.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import com.belderex.BaseFragment;
import com.belderex.MainActivity;
import com.belderex.data.NotificationSound;
import com.belderex.utils.Utils;
import com.belderex.utils.manager.SettingsManager;

import java.util.List;

import eu.cyreza.cyreza_wm.R;

/**
 * Lets the user pick the notification sound among the app's sounds; the choice is stored at once.
 */
public class SoundSettingsFragment extends BaseFragment {

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(inflater.getContext());
        RadioGroup group = new RadioGroup(inflater.getContext());
        final List<NotificationSound> sounds = SettingsManager.getInstance().getSounds();
        for (int i = 0; i < sounds.size(); i++) {
            NotificationSound sound = sounds.get(i);
            RadioButton button = new RadioButton(inflater.getContext());
            // Ids are the list index plus one, so sound 0 gets id 1 and the listener maps
            // checkedId - 1 back to the index, which keeps every id positive.
            button.setId(i + 1);
            button.setText(Utils.getStringFromResourceName(sound.getKey()));
            group.addView(button);
            if (SettingsManager.getInstance().isNotificationSound(sound.getKey())) {
                // The listener is attached only after the loop, so this initial check stores
                // nothing.
                group.check(button.getId());
            }
        }
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                NotificationSound sound = sounds.get(checkedId - 1);
                SettingsManager.getInstance().setNotificationSound(sound.getKey(), sound.getFileName());
            }
        });
        scrollView.addView(group);
        return scrollView;
    }

    @Override
    public void onResume() {
        // The title is set on each resume, so it returns when the user comes back to this screen;
        // the host must be a MainActivity or the cast fails.
        super.onResume();
        ((MainActivity) getActivity()).setTitle(getString(R.string.notification_sounds_title));
    }

    @Override
    public String getScreenName() {
        return "settings-sounds";
    }
}

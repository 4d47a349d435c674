/*
 * Settings screen holding a switch for AGOF tracking. The switch is set from the flag that Utils
 * stores. Each tap writes the flag back through Utils and either starts or terminates the IOL
 * session of type SZM.
 */
package com.belderex.modules.settings;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.belderex.BaseFragment;
import com.belderex.MainActivity;
import com.belderex.utils.Utils;

import de.infonline.lib.IOLSession;
import de.infonline.lib.IOLSessionType;

import eu.cyreza.cyreza_wm.R;

public class AgofSwitchFragment extends BaseFragment{

    Boolean isOptOut;
    Switch optButton;
    RelativeLayout privacyBtn;
    LinearLayout optOutView;
    TextView textViewNoData;

    private int click;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        //  initialize the inflater and the rootView
        View rootView = inflater.inflate(R.layout.agof_switch_layout, null);

        textViewNoData = (TextView) rootView.findViewById(R.id.textview_no_data);

        optOutView = (LinearLayout) rootView.findViewById(R.id.opt_out_view);

        privacyBtn = (RelativeLayout) rootView.findViewById(R.id.privacy_statement_btn);

        optButton = (Switch) rootView.findViewById(R.id.menu_item_switch_agof);
        // A stored true leaves the switch unchecked and a stored false checks it, so the click
        // handler writes the opposite of the switch state: checking stores false.
        isOptOut = Utils.getUserIsOptInAgof();

        if(isOptOut)
        {
            optButton.setChecked(false);
        }
        else
        {
            optButton.setChecked(true);
        }

        optButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When onClick runs, isChecked already holds the new state, because CompoundButton
                // toggles before its click listeners fire.
                if(optButton.isChecked())
                {
                    Log.d("LegalNoticeFragment", "User is opt-in to AGOF tracking.");
                    Utils.userSetIsOptInAgof(false);

                    // The session is looked up again on every tap rather than kept in a field.
                    IOLSession  session = IOLSession.getSessionForType(IOLSessionType.SZM);
                    session.startSession(  );
                }
                else
                {
                    Log.d("LegalNoticeFragment", "User is opt-out of AGOF tracking.");
                    Utils.userSetIsOptInAgof(true);

                    IOLSession  session = IOLSession.getSessionForType(IOLSessionType.SZM);
                    session.terminateSession();
                }
            }
        });

        return rootView;
    }



    @Override
    public void onResume() {
        // The toolbar title is set on each resume, so it is restored when returning from another
        // screen.
        super.onResume();
        ((MainActivity) getActivity()).setTitle(getString(R.string.settings_item_privacy_settings));
    }

    @Override
    public boolean isLowLevelFragment() { return true; }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getScreenName() {
        // Identifies this screen by the name settings-legal.
        return "settings-legal";
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}

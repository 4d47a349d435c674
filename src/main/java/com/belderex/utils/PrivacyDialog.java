package com.belderex.utils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.belderex.Config;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import eu.cyreza.cyreza_wm.R;

/**
 * The privacy hint of Remote Config, with a button that opens the privacy statement it links to.
 */
public class PrivacyDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.privacy_policy_title)
                .setMessage(remoteConfig.getString(Config.REMOTE_CONFIG_PRIVACY_TEXT))
                .setPositiveButton(R.string.privacy_statement_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Utils.openExternalUrl(remoteConfig.getString(Config.REMOTE_CONFIG_PRIVACY_LINK));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}

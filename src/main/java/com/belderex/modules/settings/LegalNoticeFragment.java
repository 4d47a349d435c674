/*
 * Creates a WebView in code with CustomWebViewClient and loads the configured address once, when
 * the view is made. The screen title is set again on each resume.
 */
package com.belderex.modules.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.belderex.BaseFragment;
import com.belderex.MainActivity;
import com.belderex.utils.CustomWebViewClient;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import eu.cyreza.cyreza_wm.R;

/**
 * Shows the legal notice page whose address Remote Config gives ("legal_notice_url").
 */
public class LegalNoticeFragment extends BaseFragment {

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(inflater.getContext());
        webView.setWebViewClient(new CustomWebViewClient());
        // The value is read from Remote Config at view creation, so a value fetched later is shown
        // only once the view is made again.
        webView.loadUrl(FirebaseRemoteConfig.getInstance().getString("legal_notice_url"));
        return webView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).setTitle(getString(R.string.legal));
    }

    @Override
    public String getScreenName() {
        return "settings-legal-notice";
    }
}

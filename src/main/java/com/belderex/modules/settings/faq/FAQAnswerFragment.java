/*
 * Shows the answer text in a padded TextView inside a ScrollView, both made in code, so a long
 * answer scrolls.
 */
package com.belderex.modules.settings.faq;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belderex.BaseFragment;

/**
 * Shows the answer of the FAQ question that was tapped (argument "answer").
 */
public class FAQAnswerFragment extends BaseFragment {

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(inflater.getContext());
        TextView answer = new TextView(inflater.getContext());
        // 16 dp in pixels: at density 2.0 the padding is 32 px on each side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        answer.setPadding(padding, padding, padding, padding);
        // Without arguments, or without the key, the text is empty.
        answer.setText(getArguments() != null ? getArguments().getString("answer", "") : "");
        scrollView.addView(answer);
        return scrollView;
    }

    @Override
    public String getScreenName() {
        return "settings-faq-answer";
    }
}

/*
 * Footer row holder that finds the load-data button and the progress bar in the footer layout so
 * the adapter can drive them.
 */
package com.belderex.view_holder;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import eu.cyreza.cyreza_wm.R;

public class LoadDataViewHolder extends BaseViewHolder {

    public CardView cardView;
    public Button button;
    public ProgressBar progressBar;

    public LoadDataViewHolder(View itemView) {
        super(itemView);
        button = (Button) itemView.findViewById(R.id.footer_load_data_button);
        progressBar = (ProgressBar) itemView.findViewById(R.id.footer_load_data_progress_bar);
    }
}

/*
 * Holds a large native ad card with title, sponsored label, text, action button and a main image,
 * the large counterpart of the banner holder.
 */
package com.belderex.view_holder;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belderex.utils.WrapContentDraweeView;

import eu.cyreza.cyreza_wm.R;

public class NativeAdLargeViewHolder extends BaseViewHolder {

    public CardView cardView;
    public TextView nativeAdTitle;
    public TextView nativeAdSponsored;
    public Button nativeAdButton;
    public TextView nativeAdText;
    /**
     * Typed as the app's WrapContentDraweeView, so the view at native_ad_large_image must be of
     * that class or the cast throws.
     */
    public WrapContentDraweeView nativeAdImage;

    public NativeAdLargeViewHolder(View itemView) {
        super(itemView);

        cardView = (CardView) itemView.findViewById(R.id.card_view);
        nativeAdTitle = (TextView) itemView.findViewById(R.id.native_ad_large_title);
        nativeAdSponsored = (TextView) itemView.findViewById(R.id.native_ad_large_sponsored);
        nativeAdButton = (Button) itemView.findViewById(R.id.native_ad_large_button);
        nativeAdText = (TextView) itemView.findViewById(R.id.native_ad_large_text);
        nativeAdImage = (WrapContentDraweeView) itemView.findViewById(R.id.native_ad_large_image);
    }
}

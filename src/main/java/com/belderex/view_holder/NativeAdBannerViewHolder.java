/*
 * Holds a native ad banner card: title, sponsored label, body text, call-to-action button and an
 * icon shown through a Fresco drawee view.
 */
package com.belderex.view_holder;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import eu.cyreza.cyreza_wm.R;

public class NativeAdBannerViewHolder extends BaseViewHolder {
    public CardView cardView;
    public TextView nativeAdTitle;
    public TextView nativeAdSponsored;
    /**
     * A SimpleDraweeView, so the ad icon is loaded by giving it an image URI rather than a bitmap.
     */
    public SimpleDraweeView nativeAdIcon;
    public Button nativeAdButton;
    public TextView nativeAdText;

    public NativeAdBannerViewHolder(View itemView) {
        super(itemView);

        cardView = (CardView) itemView.findViewById(R.id.card_view);
        nativeAdTitle = (TextView) itemView.findViewById(R.id.native_ad_banner_title);
        nativeAdSponsored = (TextView) itemView.findViewById(R.id.native_ad_banner_sponsored);
        nativeAdIcon = (SimpleDraweeView) itemView.findViewById(R.id.native_ad_banner_icon);
        // All views come from native_ad_banner ids; if a layout is missing one of them, that field
        // is left null.
        nativeAdButton = (Button) itemView.findViewById(R.id.native_ad_banner_button);
        nativeAdText = (TextView) itemView.findViewById(R.id.native_ad_banner_text);
    }
}

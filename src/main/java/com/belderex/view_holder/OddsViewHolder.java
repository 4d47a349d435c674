/*
 * Looks up the views of one odds card once, so binding code can fill them without repeated
 * findViewById calls: three containers with their value texts for home, draw and away, a provider
 * image, a default button, and two WebViews. The class is marked deprecated, and the constructor's
 * only step beyond lookups is attaching a web client to each WebView.
 */
package com.belderex.view_holder;

import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.CardView;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belderex.utils.CustomWebViewClient;
import com.facebook.drawee.view.SimpleDraweeView;

import eu.cyreza.cyreza_wm.R;

@Deprecated
public class OddsViewHolder extends BaseViewHolder {

    public CardView cardView;

    public LinearLayout oddHome;

    public LinearLayout oddDraw;

    public LinearLayout oddAway;

    public TextView oddHomeText;

    public TextView oddDrawText;

    public TextView oddAwayText;

    public SimpleDraweeView oddsProviderImage;

    public AppCompatButton oddsButtonDefault;

    public WebView internalTrackingPixel;

    public WebView externalTrackingPixel;

    public OddsViewHolder(View itemView) {
        super(itemView);

        cardView = (CardView) itemView.findViewById(R.id.card_view);

        oddHome = (LinearLayout) itemView.findViewById(R.id.odd_home);
        oddDraw = (LinearLayout) itemView.findViewById(R.id.odd_draw);
        oddAway = (LinearLayout) itemView.findViewById(R.id.odd_away);

        oddHomeText = (TextView) itemView.findViewById(R.id.odd_home_text);
        oddDrawText = (TextView) itemView.findViewById(R.id.odd_draw_text);
        oddAwayText = (TextView) itemView.findViewById(R.id.odd_away_text);

        oddsProviderImage = (SimpleDraweeView) itemView.findViewById(R.id.odds_provider_image);

        oddsButtonDefault = (AppCompatButton) itemView.findViewById(R.id.odds_button_default);

        // Both WebView ids must exist in the inflated layout, because findViewById returns null
        // for a missing id and the setWebViewClient calls below would then throw a
        // NullPointerException.
        internalTrackingPixel = (WebView) itemView.findViewById(R.id.odds_internal_tracking_pixel);
        externalTrackingPixel = (WebView) itemView.findViewById(R.id.odds_external_tracking_pixel);
        // Each WebView gets its own CustomWebViewClient instance, so page-loading callbacks in
        // either view go through that class.
        internalTrackingPixel.setWebViewClient(new CustomWebViewClient());
        externalTrackingPixel.setWebViewClient(new CustomWebViewClient());

    }

}

/*
 * Binds one promotion item to a card. The constructor caches the title, hint, button, icon,
 * backdrop and card views, and bind fills them from a PromotionAd. bind picks one click listener,
 * shared by the card and the button, then styles the views by the item's style string. "modern"
 * gives white text over a visible backdrop image, and any other value gives dark text with the
 * backdrop hidden. From API 21 the button also gets a drawable background and a leading icon;
 * older versions get only a background color.
 */
package com.belderex.view_holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;

import com.belderex.Interfaces.FirebaseAnalyticsHandler;
import com.belderex.data.PromotionAd;
import com.belderex.utils.Utils;
import com.facebook.drawee.view.SimpleDraweeView;

import eu.cyreza.cyreza_wm.R;

import io.reactivex.annotations.Nullable;

import me.grantland.widget.AutofitTextView;

public class PromotionAdBannerViewHolder extends BaseViewHolder {

    public AutofitTextView adTitle;

    public Button adButton;

    public AutofitTextView adHint;

    public SimpleDraweeView adIcon;

    public SimpleDraweeView adBackgroundURL;

    private final CardView adCardView;


    public PromotionAdBannerViewHolder(View itemView) {
        super(itemView);
        this.adTitle = (AutofitTextView) itemView.findViewById(R.id.promotion_title);
        this.adButton = (Button) itemView.findViewById(R.id.promotion_banner_button);
        this.adHint = (AutofitTextView) itemView.findViewById(R.id.promotion_text);
        this.adIcon = (SimpleDraweeView) itemView.findViewById(R.id.promotion_banner_icon);
        this.adBackgroundURL = (SimpleDraweeView) itemView.findViewById(R.id.backdrop);
        this.adCardView = (CardView) itemView.findViewById(R.id.card_view);
    }

    /**
     * item and context are used on every call, while firebaseAnalyticsHandler is used only by the
     * default listener at click time. A non-null onClickListenerExternal replaces the default
     * entirely, so this class then opens no URL and logs no event.
     */
    public void bind(final PromotionAd item, final Context context, final FirebaseAnalyticsHandler firebaseAnalyticsHandler, @Nullable View.OnClickListener onClickListenerExternal) {

        View.OnClickListener onClickListener = onClickListenerExternal;

        // Default: open the call-to-action URL and log the click
        if (onClickListenerExternal == null)
            onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.openExternalUrl(item.getCtaUrl());
                    // One tap logs one event: item_id and item_name both carry the track ID, and
                    // content_type carries the track content type.
                    Bundle bundle = new Bundle();
                    bundle.putString("item_id", item.getTrackID());
                    bundle.putString("item_name", item.getTrackID());
                    bundle.putString("content_type", item.getTrackContentType());
                    firebaseAnalyticsHandler.logEvent(bundle);
                }
            };

        String title = item.getTitle();
        String backgroundImage = item.getImage();
        String callToAction = item.getCtaTitle();
        String text = item.getText();
        String iconUrl = item.getIcon();

        // Card and button share a single listener, so tapping either one does the same thing.
        adCardView.setOnClickListener(onClickListener);
        adButton.setOnClickListener(onClickListener);

        // getStyle() must not be null because equals is called on it. The match is exact and
        // case-sensitive, so "Modern" falls to the standard branch.
        if (item.getStyle().equals("modern")) {
            adTitle.setText(title);
            // Both branches set the title, hint and button text colors, so a recycled holder keeps
            // no colors from the other style.
            adTitle.setTextColor(ContextCompat.getColor(context, R.color.white));
            adHint.setText(text);
            adHint.setTextColor(ContextCompat.getColor(context, R.color.white));
            adIcon.setImageURI(iconUrl);

            // Context.getDrawable(int) exists only from API 21, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                adButton.setBackground(context.getDrawable(R.drawable.modern_promo_button));
                Drawable img = context.getResources().getDrawable(R.drawable.ic_download_modern);
                // setCompoundDrawables draws with the drawable's current bounds, which start
                // empty, so without this 60x60 pixel box the icon would not show. A padding of 16
                // pixels separates it from the button text.
                img.setBounds(0, 0, 60, 60);
                adButton.setCompoundDrawablePadding(16);
                adButton.setCompoundDrawables(img, null, null, null);

            } else {
                adButton.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            }

            adButton.setTextColor(ContextCompat.getColor(context, R.color.fb_green));
            adButton.setText(callToAction);

            // The standard branch hides the backdrop, so it is made visible again here for a
            // holder that was last bound in that style.
            adBackgroundURL.setVisibility(View.VISIBLE);
            adBackgroundURL.setImageURI(backgroundImage);
        } else {
            adTitle.setText(title);
            adTitle.setTextColor(ContextCompat.getColor(context, R.color.text_dark));

            adButton.setVisibility(View.VISIBLE);
            adButton.setText(callToAction);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                adButton.setBackground(context.getDrawable(R.drawable.standard_promo_button));
                Drawable img = context.getResources().getDrawable(R.drawable.ic_download);
                img.setBounds(0, 0, 60, 60);
                adButton.setCompoundDrawablePadding(16);
                adButton.setCompoundDrawables(img, null, null, null);

            } else {
                adButton.setBackgroundColor(ContextCompat.getColor(context, R.color.md_material_blue_800));
            }

            adButton.setTextColor(ContextCompat.getColor(context, R.color.white));
            adHint.setText(text);
            adHint.setTextColor(ContextCompat.getColor(context, R.color.text_dark));
            adIcon.setImageURI(iconUrl);
            // INVISIBLE rather than GONE hides the image but keeps its space in the layout.
            adBackgroundURL.setVisibility(View.INVISIBLE);
        }
    }
}

/*
 * Builds the card list for a match's stats screen, where one dataset mixes match stats, a match
 * summary, native ads and promotion ads. getItemViewType picks a card type from each item's exact
 * class and fields, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills
 * that layout, working the type out again for each position. Each native ad card is numbered by
 * how many native ad cards come before it, and that number keys the ad stored in the
 * NativeAdHandler, so the handler must be set before binding. Clicks on promotion cards open the
 * promotion's URL and report an analytics event through the FirebaseAnalyticsHandler.
 */
package com.belderex.modules.competiton.details;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belderex.BaseApplication;
import com.belderex.Config;
import com.belderex.Interfaces.FirebaseAnalyticsHandler;
import com.belderex.Interfaces.NativeAdHandler;
import com.belderex.data.Match;
import com.belderex.data.MatchStats;
import com.belderex.data.NativeAd;
import com.belderex.data.PromotionAd;
import com.belderex.utils.Utils;
import com.belderex.utils.manager.AdsManager;
import com.belderex.view_holder.BaseViewHolder;
import com.belderex.view_holder.MatchSmallViewHolder;
import com.belderex.view_holder.NativeAdLargeViewHolder;
import com.belderex.view_holder.PromotionAdBannerViewHolder;
import com.belderex.view_holder.StatsViewHolder;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.taltator.addapptr.AATKit;
import com.taltator.addapptr.ad.NativeAdData;

import eu.cyreza.cyreza_wm.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StatsAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * The adapter owns this list; setData replaces its contents rather than keeping the caller's
     * list.
     */
    private List<Object> mDataset;
    NativeAdHandler nativeAdHandler;

    private final FirebaseAnalyticsHandler firebaseAnalyticsHandler;

    private final Context context;

    private String style ="";

    public StatsAdapter(Context context, FirebaseAnalyticsHandler firebaseAnalyticsHandler) {
        this.context = context;
        this.firebaseAnalyticsHandler = firebaseAnalyticsHandler;
        mDataset = new ArrayList<>();
    }

    /**
     * Clears the list and then copies every item, so later changes to the passed list don't reach
     * the adapter. A null argument throws from addAll after the clear has already emptied the
     * data.
     */
    public void setData(List<Object> myDataset) {
        mDataset.clear();
        mDataset.addAll(myDataset);
        notifyDataSetChanged();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // create a new view
        View v;
        BaseViewHolder vh;

        // Each type gets its own layout and holder, except that CARD_AD_LARGE and CARD_PROMO_LARGE
        // share the large native ad layout and holder. Any type not matched here gets the empty
        // card with a plain BaseViewHolder, which onBindViewHolder leaves unbound.
        if (viewType == Config.CARD_STATS) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_match_stats, parent, false);
            vh = new StatsViewHolder(v);
        } else if (viewType == Config.CARD_MATCH) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_match_small, parent, false);
            vh = new MatchSmallViewHolder(v);
        } else if (viewType == Config.CARD_AD_LARGE) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_native_ad_large, parent, false);
            vh = new NativeAdLargeViewHolder(v);
        } else if (viewType == Config.CARD_PROMO_LARGE) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_native_ad_large, parent, false);
            vh = new NativeAdLargeViewHolder(v);
        }  else if (viewType == Config.CARD_PROMO_BANNER) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_promotion_ad_banner, parent, false);
            vh = new PromotionAdBannerViewHolder(v);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_empty, parent, false);
            vh = new BaseViewHolder(v);
        }
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {

        // Each test calls getItemViewType again, so the casts below rely on it returning the same
        // type that onCreateViewHolder saw for this holder.
        if (getItemViewType(position) == Config.CARD_STATS) {

            MatchStats matchStats = (MatchStats) mDataset.get(position);
            StatsViewHolder viewHolder = (StatsViewHolder) holder;

            viewHolder.header.setText(R.string.stats_header);

            // A new child adapter is built on every bind, so a recycled holder shows only this
            // item's statistics.
            viewHolder.statsChildAdapter = new StatsChildAdapter(matchStats);
            viewHolder.statsRecyclerView.setAdapter(viewHolder.statsChildAdapter);

        } else if (getItemViewType(position) == Config.CARD_MATCH) {

            Match match = (Match) mDataset.get(position);
            MatchSmallViewHolder viewHolder = (MatchSmallViewHolder) holder;

            viewHolder.team1.setText(match.getTeam1Name());
            viewHolder.team2.setText(match.getTeam2Name());

            // Both names are restyled in every branch because a recycled holder keeps the bold and
            // underline of its previous match. Winner 1 marks team 1, winner 2 marks team 2, and
            // any other value clears both.
            if (match.getWinner() == 1) {
                viewHolder.team1.setTypeface(viewHolder.team1.getTypeface(), Typeface.BOLD);
                viewHolder.team2.setTypeface(Typeface.create(viewHolder.team2.getTypeface(), Typeface.NORMAL));
                viewHolder.team1.setPaintFlags(viewHolder.team1.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                viewHolder.team2.setPaintFlags(viewHolder.team2.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
            }
            else if (match.getWinner() == 2) {
                viewHolder.team2.setTypeface(viewHolder.team2.getTypeface(), Typeface.BOLD);
                viewHolder.team1.setTypeface(Typeface.create(viewHolder.team1.getTypeface(), Typeface.NORMAL));
                viewHolder.team2.setPaintFlags(viewHolder.team2.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                viewHolder.team1.setPaintFlags(viewHolder.team1.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
            } else {
                viewHolder.team1.setPaintFlags(viewHolder.team1.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
                viewHolder.team2.setPaintFlags(viewHolder.team2.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
                viewHolder.team1.setTypeface(Typeface.create(viewHolder.team1.getTypeface(), Typeface.NORMAL));
                viewHolder.team2.setTypeface(Typeface.create(viewHolder.team2.getTypeface(), Typeface.NORMAL));
            }

            viewHolder.score.setText(match.getScore());

            if (match.isRunning()){
                viewHolder.score.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.score_live));
            } else {
                viewHolder.score.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.score));
            }

            viewHolder.header.setText(R.string.details_header_match_card_small);

            String team1ImageUrl = Config.getTeamIconUrl(match.getTeam1Id(), 64);
            String team2ImageUrl = Config.getTeamIconUrl(match.getTeam2Id(), 64);

            viewHolder.team1Icon.setImageURI(team1ImageUrl);
            viewHolder.team2Icon.setImageURI(team2ImageUrl);

        } else if (getItemViewType(position) == Config.CARD_AD_LARGE) {

            final NativeAdLargeViewHolder viewHolder = (NativeAdLargeViewHolder) holder;

            // The index counts large native ad cards before this position. For example, items
            // [Match, large NativeAd, MatchStats, large NativeAd] give index 1 for position 3.
            int numberOfNativeAd = getNumberOfNativeAd(position);
            NativeAd ad = (NativeAd) mDataset.get(position);

            NativeAdData nativeAd = nativeAdHandler.getNativeAd(numberOfNativeAd);


            // When no ad is stored for this index, the slot is cleared and the next ad is taken
            // from AdsManager. A stored ad is reused, so binding the same card again shows the
            // same ad.
            if (nativeAd==null) {
                nativeAdHandler.setNativeAd(null, numberOfNativeAd);
                nativeAd = AdsManager.getInstance().getNextNativeAd();
            }
            // Only a ready ad is stored back under its index and shown; otherwise the card
            // collapses.
            if (AdsManager.getInstance().nativeAdIsReady(nativeAd)){

                nativeAdHandler.setNativeAd(nativeAd, numberOfNativeAd);

                AdsManager.getInstance().attachNativeAdToLayout(nativeAd, (ViewGroup) viewHolder.itemView);
                // Visibility and height are reset because an earlier bind may have collapsed this
                // recycled holder.
                viewHolder.itemView.setVisibility(View.VISIBLE);
                viewHolder.itemView.getLayoutParams().height =  ViewGroup.LayoutParams.WRAP_CONTENT;

                String title = AATKit.getNativeAdTitle(nativeAd);
                String description = AATKit.getNativeAdDescription(nativeAd);
                String callToAction = AATKit.getNativeAdCallToAction(nativeAd);
                String mainImageUrl = AATKit.getNativeAdImageUrl(nativeAd);
                boolean isLocalImage = mainImageUrl.contains("file://");

                if (!new File(mainImageUrl.replace("file://", "")).exists() && isLocalImage){
                    viewHolder.itemView.setVisibility(View.GONE);
                    viewHolder.itemView.getLayoutParams().height =  0;
                } else {
                    viewHolder.nativeAdTitle.setText(title);
                    viewHolder.nativeAdButton.setText(callToAction);
                    viewHolder.nativeAdImage.setImageURI(mainImageUrl);

                    viewHolder.nativeAdText.setText(description);
                }

            } else {
                // An ad that isn't ready takes no space in the list.
                viewHolder.itemView.setVisibility(View.GONE);
                viewHolder.itemView.getLayoutParams().height =  0;
            }

        } else if (getItemViewType(position) == Config.CARD_PROMO_LARGE) {

            final NativeAdLargeViewHolder viewHolder = (NativeAdLargeViewHolder) holder;

            // Promotion cards reuse the native ad layout but are filled from the PromotionAd
            // instead of from AdsManager.
            final PromotionAd item = (PromotionAd) mDataset.get(position);

            viewHolder.itemView.setVisibility(View.VISIBLE);
            viewHolder.itemView.getLayoutParams().height =  ViewGroup.LayoutParams.WRAP_CONTENT;

            String title = item.getTitle();
            String description = item.getText();
            String callToAction = item.getCtaTitle();
            String mainImageUrl = item.getImage();

            View.OnClickListener onClickListener =
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // A click opens the call-to-action URL, then logs the promotion's
                            // track id as both item id and item name, together with its content
                            // type.
                            Utils.openExternalUrl(item.getCtaUrl());

                            Bundle bundle = new Bundle();
                            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, item.getTrackID());
                            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, item.getTrackID());
                            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, item.getTrackContentType());
                            firebaseAnalyticsHandler.logEvent(bundle);
                        }
                    };

            viewHolder.nativeAdTitle.setText(title);
            viewHolder.nativeAdButton.setText(callToAction);

            // The listener is attached to the whole card, not only to the button.
            viewHolder.cardView.setOnClickListener(onClickListener);

            viewHolder.nativeAdImage.setImageURI(mainImageUrl);
            viewHolder.nativeAdText.setText(description);

            // INVISIBLE hides the sponsored label but keeps its space in the layout.
            viewHolder.nativeAdSponsored.setVisibility(View.INVISIBLE);

        } else if (getItemViewType(position) == Config.CARD_PROMO_BANNER) {

            final PromotionAdBannerViewHolder viewHolder = (PromotionAdBannerViewHolder) holder;

            final PromotionAd item = (PromotionAd) mDataset.get(position);

            viewHolder.itemView.setVisibility(View.VISIBLE);
            viewHolder.itemView.getLayoutParams().height =  ViewGroup.LayoutParams.WRAP_CONTENT;

            // Filling is left to the banner holder's bind, which is given the item, the context
            // and the analytics handler.
            viewHolder.bind(item, context, firebaseAnalyticsHandler, null);

        }
    }

    /**
     * Must be called before any large native ad card binds, since that branch calls the handler
     * without a null check.
     */
    public void setNativeAdHandler(NativeAdHandler nativeAdHandler) {
        this.nativeAdHandler = nativeAdHandler;
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }


    // Return the view type of a provided position
    @Override
    public int getItemViewType(int position) {
        // Items that match no rule below keep CARD_INVISIBLE.
        int viewType =  Config.CARD_INVISIBLE;
        // Matching compares exact class names, so a subclass of Match, MatchStats, NativeAd or
        // PromotionAd is not recognised.
        String className = mDataset.get(position).getClass().getName();

        if (className.equals(MatchStats.class.getName())) {
            viewType = Config.CARD_STATS;
        } else if (className.equals(Match.class.getName())) {
            viewType = Config.CARD_MATCH;
        } else if (className.equals(NativeAd.class.getName())) {
            // only large native ads are shown
            if (((NativeAd) mDataset.get(position)).getLayout().equals("large")) {
                viewType = Config.CARD_AD_LARGE;
            }
        } else if (className.equals(PromotionAd.class.getName())) {
            // A promotion stays CARD_INVISIBLE when Utils.isAppInstalled reports its package as
            // installed, or when its size is neither "large" nor "small".
            String layout = ((PromotionAd) mDataset.get(position)).getSize();
            String packageName = ((PromotionAd) mDataset.get(position)).getPackageName();
            if (!Utils.isAppInstalled(this.context, packageName)) {
                if (layout.equals("large")) {
                    viewType = Config.CARD_PROMO_LARGE;
                } else if (layout.equals("small")) {
                    viewType = Config.CARD_PROMO_BANNER;
                }
            }
        }

        return viewType;
    }

    /**
     * Gives the zero-based index of the native ad card at itemPosition by counting CARD_AD_LARGE
     * types at earlier positions; position 0 always gives 0. Native ads with a non-large layout
     * don't count, so [large ad, small ad, large ad] gives index 1 for position 2. Each step calls
     * getItemViewType, so the cost grows with the position.
     */
    public int getNumberOfNativeAd(int itemPosition)
    {
        int number = 0;
        for (int i=0; i< itemPosition; i++)
        {
            if (getItemViewType(i) == Config.CARD_AD_LARGE) {
                number++;
            }
        }

        return number;
    }
}

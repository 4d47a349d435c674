/*
 * Feeds a RecyclerView with a mixed list of scorer groups, info strings, native ads and promotion
 * ads, picking a card type from each element's runtime class and, for ads, from its layout or size
 * string. getItemViewType picks the type, onCreateViewHolder inflates the matching card layout,
 * and onBindViewHolder fills it, giving each scorer group card its own nested ScorersChildAdapter.
 * Native ad cards are numbered by how many large-ad cards come before them, and that number is the
 * slot under which the NativeAdHandler stores and returns the loaded ad. setData fills the list
 * and also sets the cache flag passed to the child adapters.
 */
package com.belderex.modules.competiton.scorers;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belderex.Config;
import com.belderex.Interfaces.FirebaseAnalyticsHandler;
import com.belderex.Interfaces.NativeAdHandler;
import com.belderex.data.NativeAd;
import com.belderex.data.PromotionAd;
import com.belderex.data.ScorerGroup;
import com.belderex.utils.Utils;
import com.belderex.utils.manager.AdsManager;
import com.belderex.view_holder.BaseViewHolder;
import com.belderex.view_holder.InfoViewHolder;
import com.belderex.view_holder.NativeAdLargeViewHolder;
import com.belderex.view_holder.PromotionAdBannerViewHolder;
import com.belderex.view_holder.ScorersViewHolder;
import com.taltator.addapptr.AATKit;
import com.taltator.addapptr.ad.NativeAdData;

import eu.cyreza.cyreza_wm.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ScorersParentAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Owned by the adapter: setData copies items into it instead of keeping the caller's list, so
     * later changes to the caller's list are not seen until the next setData.
     */
    private List<Object> mDataset;
    private OnCardClickListener onCardClickListener;
    private Context mContext;
    /**
     * Set on each setData call and passed to every ScorersChildAdapter created during binding, so
     * it applies to all scorer groups of the current data set.
     */
    private boolean isFromCache;
    private final FirebaseAnalyticsHandler firebaseAnalyticsHandler;
    /**
     * Stores native ads per slot number (see getNumberOfNativeAd); it can be replaced later
     * through setNativeAdHandler.
     */
    NativeAdHandler nativeAdHandler;


    // Provide a suitable constructor (depends on the kind of dataset)
    public ScorersParentAdapter(NativeAdHandler nativeAdHandler , Context context, FirebaseAnalyticsHandler firebaseAnalyticsHandler) {
        this.nativeAdHandler = nativeAdHandler;
        mDataset = new ArrayList<>();
        mContext = context;
        this.firebaseAnalyticsHandler = firebaseAnalyticsHandler;
    }

    /**
     * Replaces the whole list and redraws every card; an empty list leaves the adapter with zero
     * items.
     */
    public void setData(List<Object> myDataset, boolean isFromCache) {
        this.isFromCache = isFromCache;
        mDataset.clear();
        mDataset.addAll(myDataset);
        this.notifyDataSetChanged();
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder vh;
        if (viewType == Config.CARD_SCORER) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_scorers_parent, parent, false);
            vh = new ScorersViewHolder(v);
        } else if (viewType == Config.CARD_INFO) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_info, parent, false);
            vh = new InfoViewHolder(v);
        } else if (viewType == Config.CARD_AD_LARGE) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_native_ad_large, parent, false);
            vh = new NativeAdLargeViewHolder(v);
        } else if (viewType == Config.CARD_PROMO_LARGE) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_native_ad_large, parent, false);
            vh = new NativeAdLargeViewHolder(v);
        } else if (viewType == Config.CARD_PROMO_BANNER) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_promotion_ad_banner, parent, false);
            vh = new PromotionAdBannerViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_empty, parent, false);
            vh = new BaseViewHolder(v);
        }
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element

        if (getItemViewType(position) == Config.CARD_SCORER) {
            final ScorersViewHolder viewHolder = (ScorersViewHolder) holder;
            final ScorerGroup item = (ScorerGroup) mDataset.get(position);
            viewHolder.cardView.setVisibility(View.VISIBLE);
            // A new child adapter is built on every bind, so a recycled holder shows the group at
            // this position and not the one it showed before.
            viewHolder.scorersChildAdapter = new ScorersChildAdapter(item, isFromCache);
            viewHolder.scorersChildRecyclerView.setAdapter(viewHolder.scorersChildAdapter);

        } else if (getItemViewType(position) == Config.CARD_INFO) {
            // The cast only fails if getItemViewType and the list disagree; the exception is
            // printed and the card keeps whatever text it had before.
            try {
                final InfoViewHolder viewHolder = (InfoViewHolder) holder;
                viewHolder.text.setText((String) mDataset.get(position));
            } catch (Exception e){
                e.printStackTrace();
            }

        } else if (getItemViewType(position) == Config.CARD_AD_LARGE) {
            final NativeAdLargeViewHolder viewHolder = (NativeAdLargeViewHolder) holder;
            // Slot number example: if positions 1 and 4 hold large native ads, position 1 gets
            // slot 0 and position 4 gets slot 1.
            int numberOfNativeAd = getNumberOfNativeAd(position);
            NativeAd nativeAdItem = (NativeAd) mDataset.get(position);
            NativeAdData nativeAd = nativeAdHandler.getNativeAd(numberOfNativeAd);
            // No ad is stored for this slot yet, so the slot is cleared and the next ad is taken
            // from AdsManager; the slot is only filled below once that ad is ready.
            if (nativeAd == null){
                nativeAdHandler.setNativeAd(null, numberOfNativeAd);
                nativeAd = AdsManager.getInstance().getNextNativeAd();
            }
            // A ready ad is stored under its slot, so rebinding the same position reuses that ad
            // instead of taking a new one.
            if (AdsManager.getInstance().nativeAdIsReady(nativeAd)) {
                nativeAdHandler.setNativeAd(nativeAd, numberOfNativeAd);
                AdsManager.getInstance().attachNativeAdToLayout(nativeAd, (ViewGroup) viewHolder.itemView);
                viewHolder.itemView.setVisibility(View.VISIBLE);
                viewHolder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

                String title = AATKit.getNativeAdTitle(nativeAd);
                String description = AATKit.getNativeAdDescription(nativeAd);
                String callToAction = AATKit.getNativeAdCallToAction(nativeAd);
                String mainImageUrl = AATKit.getNativeAdImageUrl(nativeAd);
                boolean isLocalImage = mainImageUrl.contains("file://");

                File file = new File(mainImageUrl.replace("file://", ""));

                // hide the ad if its local image file is missing
                if (!file.exists() && isLocalImage){
                    viewHolder.itemView.setVisibility(View.GONE);
                    viewHolder.itemView.getLayoutParams().height = 0;
                } else {
                    viewHolder.nativeAdTitle.setText(title);
                    viewHolder.nativeAdButton.setText(callToAction);
                    viewHolder.nativeAdImage.setImageURI(mainImageUrl);
                    viewHolder.nativeAdText.setText(description);
                }


            } else {
                // Setting the height to 0 as well as GONE collapses the card, so an ad that is not
                // ready leaves no gap in the list.
                viewHolder.itemView.setVisibility(View.GONE);
                viewHolder.itemView.getLayoutParams().height = 0;
            }

        } else if (getItemViewType(position) == Config.CARD_PROMO_LARGE) {
            final NativeAdLargeViewHolder viewHolder = (NativeAdLargeViewHolder) holder;
            final PromotionAd item = (PromotionAd) mDataset.get(position);
            viewHolder.itemView.setVisibility(View.VISIBLE);
            viewHolder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            String title = item.getTitle();
            String description = item.getText();
            String callToAction = item.getCtaTitle();
            String mainImageUrl =  item.getImage();

            // Clicking the card opens the promotion's CTA URL and logs an analytics event that
            // uses the track id as both item id and item name.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.openExternalUrl(item.getCtaUrl());
                    Bundle bundle = new Bundle();
                    bundle.putString("item_id", item.getTrackID());
                    bundle.putString("item_name", item.getTrackID());
                    bundle.putString("content_type", item.getTrackContentType());
                    firebaseAnalyticsHandler.logEvent(bundle);
                }
            };

            viewHolder.nativeAdTitle.setText(title);
            viewHolder.nativeAdButton.setText(callToAction);
            viewHolder.cardView.setOnClickListener(onClickListener);
            viewHolder.nativeAdImage.setImageURI(mainImageUrl);
            viewHolder.nativeAdText.setText(description);
            // INVISIBLE hides the sponsored label but keeps its space in the layout.
            viewHolder.nativeAdSponsored.setVisibility(View.INVISIBLE);

        } else if (getItemViewType(position) == Config.CARD_PROMO_BANNER) {
            final PromotionAdBannerViewHolder viewHolder = (PromotionAdBannerViewHolder) holder;
            final PromotionAd item = (PromotionAd) mDataset.get(position);
            viewHolder.itemView.setVisibility(View.VISIBLE);
            viewHolder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Visibility and height are restored to full size first, then the holder's own bind
            // fills the banner, with null as the last argument.
            viewHolder.bind(item, mContext, firebaseAnalyticsHandler, null);
        }
    }


    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }


    public void setOnCardClickListener(OnCardClickListener onCardClickListener){
        this.onCardClickListener = onCardClickListener;
    }

    /**
     * Compares exact class names, so a subclass of these types falls through to CARD_INVISIBLE; ad
     * types also depend on their layout or size string, and promotions depend on whether their
     * package is installed.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType;
        final String className = mDataset.get(position).getClass().getName();
        if (className.equals(ScorerGroup.class.getName())) {
            viewType = Config.CARD_SCORER;
        } else if (className.equals(String.class.getName())) {
            viewType = Config.CARD_INFO;
        } else if (className.equals(NativeAd.class.getName())) {
             NativeAd nativeAd = (NativeAd) mDataset.get(position);
            // Only the layout string "large" shows a native ad; any other value hides it.
            if (nativeAd.getLayout().equals("large")) {
                viewType = Config.CARD_AD_LARGE;
            } else {
                viewType = Config.CARD_INVISIBLE;
            }
        } else if (className.equals(PromotionAd.class.getName())){
            String layout = ((PromotionAd) mDataset.get(position)).getSize();
            String packageName = ((PromotionAd) mDataset.get(position)).getPackageName();
            // promotions are only shown for apps that are not installed yet
            if (!Utils.isAppInstalled(mContext,packageName)){
                if (layout.equals("large") ) {
                    viewType = Config.CARD_PROMO_LARGE;
                } else if (layout.equals("small") ) {
                    viewType = Config.CARD_PROMO_BANNER;
                } else {
                    viewType = Config.CARD_INVISIBLE;
                }
            } else {
                viewType = Config.CARD_INVISIBLE;
            }
        }  else {
            viewType = Config.CARD_INVISIBLE;
        }
        return  viewType;
    }

    /**
     * Callback for card taps that receives the card type and position; the adapter keeps one
     * listener set through setOnCardClickListener.
     */
    public interface OnCardClickListener{
        void onCardClick (int viewType, int position);
    }
    /**
     * Counts the large-ad positions before itemPosition by calling getItemViewType on each one, so
     * the work grows with the position and position 0 always returns 0.
     */
    public int getNumberOfNativeAd(int itemPosition) {
        int number = 0;
        for (int i = 0; i < itemPosition; i++) {
            if (getItemViewType(i) == Config.CARD_AD_LARGE) {
                number++;
            }
        }
        return number;
    }
    public void setNativeAdHandler(NativeAdHandler nativeAdHandler) {
        this.nativeAdHandler = nativeAdHandler;
    }

}

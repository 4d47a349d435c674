/*
 * Feeds a mixed list of team groups, native ads and promotion ads into a RecyclerView, showing
 * each element as a card chosen by its runtime class and fields. getItemViewType maps each element
 * to a card type, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it.
 * Elements that map to no visible card get an empty layout and are left unbound. Large native ads
 * are kept per ordinal slot through the NativeAdHandler, so a rebind can reuse the ad a position
 * already showed. The handler and click listener must be set before binding, because binding reads
 * them directly.
 */
package com.belderex.modules.teams;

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
import com.belderex.data.TeamsGroup;
import com.belderex.utils.Utils;
import com.belderex.utils.manager.AdsManager;
import com.belderex.view_holder.BaseViewHolder;
import com.belderex.view_holder.NativeAdLargeViewHolder;
import com.belderex.view_holder.PromotionAdBannerViewHolder;
import com.belderex.view_holder.TeamsViewHolder;
import com.taltator.addapptr.AATKit;
import com.taltator.addapptr.ad.NativeAdData;

import eu.cyreza.cyreza_wm.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TeamsOverviewAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private Context mContext;
    /**
     * Holds mixed element types; each element's card type is worked out again from its class on
     * every getItemViewType call.
     */
    private List<Object> mDataset = new ArrayList<>();
    /**
     * Cache flag from the last setData call, passed on to every TeamsChildAdapter created at bind
     * time.
     */
    private boolean isFromCache;
    /**
     * Stores and returns native ads per slot index, where the index counts large native ads before
     * a position, so one position keeps the same ad across rebinds.
     */
    private NativeAdHandler nativeAdHandler;
    private String style = "";
    /**
     * Passed to each child adapter when a teams card binds, so changing it only affects cards
     * bound afterwards.
     */
    TeamsChildAdapter.OnItemClickListener onClickListener;
    private final FirebaseAnalyticsHandler firebaseAnalyticsHandler;

    public TeamsOverviewAdapter(Context context, FirebaseAnalyticsHandler firebaseAnalyticsHandler) {
        mContext = context;
        this.firebaseAnalyticsHandler = firebaseAnalyticsHandler;
    }

    /**
     * Copies the element references into the adapter's own list, so later changes to the caller's
     * list are not seen until the next setData.
     */
    public void setData(List<Object> myDataset, boolean isFromCache) {
        this.isFromCache = isFromCache;
        mDataset.clear();
        mDataset.addAll(myDataset);
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder vh;
        // Any other type, including CARD_INVISIBLE, gets the empty card with a plain
        // BaseViewHolder, which onBindViewHolder never touches.
        if (viewType == Config.CARD_TEAMS) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_teams_parent, parent, false);
            vh = new TeamsViewHolder(v);
        } else if (viewType == Config.CARD_PROMO_BANNER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_promotion_ad_banner, parent, false);
            vh = new PromotionAdBannerViewHolder(v);
        } else if (viewType == Config.CARD_AD_LARGE) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_native_ad_large, parent, false);
            vh = new NativeAdLargeViewHolder(v);
        } else if (viewType == Config.CARD_PROMO_LARGE) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_native_ad_large, parent, false);
            vh = new NativeAdLargeViewHolder(v);
        }  else {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_empty, parent, false);
            vh = new BaseViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        if (getItemViewType(position) == Config.CARD_TEAMS) {
            TeamsViewHolder viewHolder = (TeamsViewHolder) holder;

            final TeamsGroup item = (TeamsGroup) mDataset.get(position);

            viewHolder.teamsHeader.setText(item.getGroupName());
            // A fresh child adapter per bind means a recycled holder never keeps the previous
            // group's teams.
            viewHolder.teamsChildAdapter = new TeamsChildAdapter(item, isFromCache);
            viewHolder.teamsChildAdapter.setOnClickListener(onClickListener);
            viewHolder.teamsChildRecyclerView.setAdapter(viewHolder.teamsChildAdapter);

        } else if (getItemViewType(position) == Config.CARD_AD_LARGE) {
            NativeAdLargeViewHolder viewHolder = (NativeAdLargeViewHolder) holder;

            // Slot index of this ad, for example 1 for the second large native ad in the list.
            int numberOfNativeAd = getNumberOfNativeAd(position);
            NativeAd ad = (NativeAd) mDataset.get(position);
            NativeAdData nativeAd = nativeAdHandler.getNativeAd(numberOfNativeAd);
            // An empty slot is cleared and refilled from AdsManager; the new ad is stored only if
            // ready, so an unready ad leaves the slot empty and the next bind tries again.
            if (nativeAd == null) {
                nativeAdHandler.setNativeAd(null, numberOfNativeAd);
                    nativeAd = AdsManager.getInstance().getNextNativeAd();
            }
            if (AdsManager.getInstance().nativeAdIsReady(nativeAd)) {
                nativeAdHandler.setNativeAd(nativeAd, numberOfNativeAd);
                ViewGroup adContent = (ViewGroup) viewHolder.itemView;
                AdsManager.getInstance().attachNativeAdToLayout(nativeAd, adContent);
                // Holders are recycled and may have been collapsed by an earlier bind, so
                // visibility and height are restored explicitly.
                viewHolder.itemView.setVisibility(View.VISIBLE);
                viewHolder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

                String title = AATKit.getNativeAdTitle(nativeAd);
                String description = AATKit.getNativeAdDescription(nativeAd);
                String callToAction = AATKit.getNativeAdCallToAction(nativeAd);
                String mainImageUrl = AATKit.getNativeAdImageUrl(nativeAd);

                boolean isLocalImage = mainImageUrl.contains("file://");
                File file = new File(mainImageUrl.replace("file://", ""));

                // Remote URLs are shown without a check; only a local image whose file is missing
                // collapses the card.
                if (file.exists() || !isLocalImage) {

                    viewHolder.nativeAdTitle.setText(title);
                    viewHolder.nativeAdButton.setText(callToAction);
                    viewHolder.nativeAdImage.setImageURI(mainImageUrl);
                    viewHolder.nativeAdText.setText(description);

                } else {
                    // GONE together with height 0 leaves no gap in the list where the card would
                    // be.
                    viewHolder.itemView.setVisibility(View.GONE);
                    viewHolder.itemView.getLayoutParams().height = 0;
                }
            } else {
                viewHolder.itemView.setVisibility(View.GONE);
                viewHolder.itemView.getLayoutParams().height = 0;
            }
        } else if (getItemViewType(position) == Config.CARD_PROMO_LARGE) {
            NativeAdLargeViewHolder viewHolder = (NativeAdLargeViewHolder) holder;

            final PromotionAd item = (PromotionAd) mDataset.get(position);

            viewHolder.itemView.setVisibility(View.VISIBLE);
            viewHolder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

            String title = item.getTitle();
            String description = item.getText();
            String callToAction = item.getCtaTitle();
            String mainImageUrl = item.getImage();
            // Opens the promotion's target URL, then logs an analytics event that carries the
            // track ID as both item_id and item_name.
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
            // INVISIBLE hides the sponsored label for own promotions but keeps its space, so the
            // layout matches native ad cards.
            viewHolder.nativeAdSponsored.setVisibility(View.INVISIBLE);
        } else if (getItemViewType(position) == Config.CARD_PROMO_BANNER) {
            PromotionAdBannerViewHolder viewHolder = (PromotionAdBannerViewHolder) holder;

            final PromotionAd item = (PromotionAd) mDataset.get(position);
            viewHolder.itemView.setVisibility(View.VISIBLE);
            viewHolder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Banner content and click handling are left to the holder's bind.
            viewHolder.bind(item, mContext, firebaseAnalyticsHandler, null);
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Stays CARD_INVISIBLE for unknown classes, non-large native ads, promotions for installed
        // apps and promotion sizes other than "large" or "small".
        int result = Config.CARD_INVISIBLE;
        // Compares exact class names, so subclasses of the known types are not matched and fall
        // back to invisible.
        String className = mDataset.get(position).getClass().getName();
        if (className.equals(TeamsGroup.class.getName())) {
            result = Config.CARD_TEAMS;
        } else if (className.equals(NativeAd.class.getName())) {
            if (((NativeAd) mDataset.get(position)).getLayout().equals("large")) {
                result = Config.CARD_AD_LARGE;
            }
        } else if (className.equals(PromotionAd.class.getName())) {
            String layout = ((PromotionAd) mDataset.get(position)).getSize();
            String packageName = ((PromotionAd) mDataset.get(position)).getPackageName();
            // Promotions for apps that are already installed stay invisible
            if (!Utils.isAppInstalled(mContext, packageName)) {

                if (layout.equals("large")) {
                    result = Config.CARD_PROMO_LARGE;
                } else if (layout.equals("small")) {
                    result = Config.CARD_PROMO_BANNER;
                }
            }
        }
        return result;
    }

    public void setOnClickListener(TeamsChildAdapter.OnItemClickListener listener) {
        this.onClickListener = listener;
    }

    // Index of the native ad at itemPosition among all large native ads in the list
    public int getNumberOfNativeAd(int itemPosition) {
        // Re-derives the type of every earlier position, so cost grows with position and each
        // earlier promotion triggers an installed-app check; for [TeamsGroup, large NativeAd,
        // TeamsGroup, large NativeAd], position 3 gives 1.
        int number = 0;
        for (int i = 0; i < itemPosition; i++) {
            if (getItemViewType(i) == Config.CARD_AD_LARGE) {
                number++;
            }
        }
        return number;
    }

    /**
     * Must be called before the first large native ad binds, since onBindViewHolder uses the
     * handler with no fallback.
     */
    public void setNativeAdHandler(NativeAdHandler nativeAdHandler) {
        this.nativeAdHandler = nativeAdHandler;
    }
}

/*
 * Shows a news feed in a RecyclerView in which articles are mixed with native ad slots and
 * promotion cards. setData filters each incoming page, may insert NativeAd placeholders at
 * intervals read from remote config, and appends the result to mDataset. getItemViewType maps each
 * entry to a card type by its class, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills it. The itemsAfterLastNativeAd counter carries over between setData calls
 * so that ad spacing continues across pages, and clearData resets it. setNativeAdHandler has to be
 * called before an ad slot is bound, because binding uses the handler directly.
 */
package com.belderex.modules.competiton.news;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belderex.Config;
import com.belderex.Interfaces.FirebaseAnalyticsHandler;
import com.belderex.Interfaces.NativeAdHandler;
import com.belderex.data.Article;
import com.belderex.data.NativeAd;
import com.belderex.data.PromotionAd;
import com.belderex.utils.Utils;
import com.belderex.utils.manager.AdsManager;
import com.belderex.view_holder.BaseViewHolder;
import com.belderex.view_holder.LoadDataViewHolder;
import com.belderex.view_holder.NativeAdLargeViewHolder;
import com.belderex.view_holder.NewsViewHolder;
import com.belderex.view_holder.PromotionAdBannerViewHolder;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.taltator.addapptr.AATKit;
import com.taltator.addapptr.ad.NativeAdData;

import eu.cyreza.cyreza_wm.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Holds native ad data by ad ordinal (the count of earlier ad slots), so a slot that is
     * rebound gets the same ad back.
     */
    NativeAdHandler nativeAdHandler;
    private OnCardClickListener onCardClickListener;
    /**
     * When true, getItemCount reports one extra position past the data, and getItemViewType maps
     * that position to the load-more footer.
     */
    private boolean showLoadingFooter = false;
    /**
     * Counts the feed items appended since the last ad placeholder was inserted. It survives
     * across setData calls, so the next page starts its ad spacing where the previous page left
     * off.
     */
    private int itemsAfterLastNativeAd = 0;
    private String style = "";

    /**
     * Remote config gives a 1-based position, and subtracting 1 makes it a 0-based index into the
     * first page. For example, a config value of 3 gives index 2, so the first ad goes before the
     * third item.
     */
    private int firsAdtItemIndex = (int) FirebaseRemoteConfig.getInstance().getLong("ads_news_first_item") - 1;
    /**
     * This value is scaled by the column count in the constructor. A zero value is replaced by 6
     * in mixAdsInFeed.
     */
    private int adItemInterval = (int) FirebaseRemoteConfig.getInstance().getLong("ads_news_interval");
    private List<Object> mDataset = new ArrayList<>();
    private final FirebaseAnalyticsHandler firebaseAnalyticsHandler;
    private final Context context;

    public NewsAdapter(int colCount, Context c, FirebaseAnalyticsHandler firebaseAnalyticsHandler) {

        // In a grid, the interval counts rows instead of items. For example, an interval of 4 with
        // 2 columns becomes 8 items, so an ad appears every 4 rows.
        if (colCount > 0) {
            adItemInterval = adItemInterval * colCount;
        }
        this.firebaseAnalyticsHandler = firebaseAnalyticsHandler;
        this.context = c;
    }


    /**
     * Only appends the page and never notifies the RecyclerView. It returns false, leaving
     * mDataset unchanged, when nothing survives filtering. An empty page also stays empty after ad
     * mixing, because ads are only inserted ahead of real items.
     */
    public boolean setData(List<Object> myDataset, List<Integer> newsFilter) {

        //Keep only articles matching the filter, otherwise just drop native ads
        if (newsFilter != null && newsFilter.size() > 0) {
            myDataset = filterNews(myDataset, newsFilter);
        } else {
            myDataset = filterAds(myDataset);
        }

        //Get ads from AdAppTr if any and add it to feed
        if (AdsManager.getInstance().adsEnabled()) {
            // The current size is passed as startIndex so that the remote-config first-ad position
            // applies only when the list is still empty.
            final int oldSize = mDataset.size();
            myDataset = mixAdsInFeed(myDataset, oldSize);
        }

        boolean result;
        if (myDataset.size() == 0) {
            result = false;
        } else {
            mDataset.addAll(myDataset);
            result = true;
        }
        return result;
    }

    public void clearData() {
        mDataset.clear();
        itemsAfterLastNativeAd = 0;
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType) {

        BaseViewHolder vh;
        // On tablets, small news cards use the full-size article layout. Both values still bind
        // through NewsViewHolder.
        if (viewType == Config.CARD_NEWS || (viewType == Config.CARD_NEWS_SMALL && parent.getContext().getResources().getBoolean(R.bool.isTablet))) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_news_article, parent, false);
            vh = new NewsViewHolder(v);
        } else if (viewType == Config.CARD_NEWS_SMALL) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_news_article_small, parent, false);
            vh = new NewsViewHolder(v);
        } else if (viewType == Config.CARD_AD_BANNER) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_promotion_ad_banner, parent, false);
            vh = new PromotionAdBannerViewHolder(v);
        } else if (viewType == Config.CARD_AD_LARGE) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_native_ad_large, parent, false);
            vh = new NativeAdLargeViewHolder(v);
        } else if (viewType == Config.FOOTER_LOAD_DATA) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.footer_load_data, parent, false);
            vh = new LoadDataViewHolder(v);
        } else if (viewType == Config.CARD_PROMO_BANNER) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_promotion_ad_banner, parent, false);
            vh = new PromotionAdBannerViewHolder(v);
        } else if (viewType == Config.CARD_PROMO_LARGE) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_native_ad_large, parent, false);
            vh = new NativeAdLargeViewHolder(v);
        } else {
            // empty view for unknown or hidden items
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_empty, parent, false);
            vh = new BaseViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {

        // The view type is recomputed here from the data at this position, so the casts below
        // depend on getItemViewType and onCreateViewHolder agreeing.
        if (getItemViewType(position) == Config.CARD_NEWS || getItemViewType(position) == Config.CARD_NEWS_SMALL) {

            //NEWS CARD
            final Article item = (Article) mDataset.get(position);
            final NewsViewHolder viewHolder = (NewsViewHolder) holder;

            if (onCardClickListener != null) {

                final View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.isOpenInBrowser()) {
                            onCardClickListener.onBrowserItemClick(item.getCtaLink(), item.news_id);
                        } else {
                            // Full and small cards both report Config.CARD_NEWS, together with the
                            // adapter position captured at bind time.
                            onCardClickListener.onCardClick(Config.CARD_NEWS, position);
                        }
                    }
                };

                viewHolder.cardView.setOnClickListener(listener);
            }

            viewHolder.NewsArticleTitle.setText(item.getTitle());

            // The category shows only on full-size cards with a non-empty category. Otherwise it
            // is cleared and set to GONE, so a recycled holder does not keep an earlier article's
            // label.
            if (viewHolder.newsArticleCategory != null
                    && getItemViewType(position) == Config.CARD_NEWS
                    && !item.getNewsCategory().equals("")) {

                viewHolder.newsArticleCategory.setText(item.getNewsCategory());
                viewHolder.newsArticleCategory.setVisibility(View.VISIBLE);
            } else if (viewHolder.newsArticleCategory != null) {
                viewHolder.newsArticleCategory.setText("");
                viewHolder.newsArticleCategory.setVisibility(View.GONE);
            }

            String time = Utils.formatNewsDate(item.getTimestamp(), true);
            viewHolder.newsArticleTime.setText(time);

            if (item.getImageUrl() != null && !item.getImageUrl().isEmpty()) {
                // The focus point tells the image view which part of the picture to keep when it
                // crops, so it is set before the image URI.
                PointF focusPoint = new PointF(item.getFocusPointX(), item.getFocusPointY());
                viewHolder.newsArticleImage.getHierarchy().setActualImageFocusPoint(focusPoint);
                viewHolder.newsArticleImage.setImageURI(item.getImageUrl());
            } else {
                // Passing a null URI clears any image left over from a recycled holder.
                viewHolder.newsArticleImage.setImageURI((String) null);
            }

            if (item.getProviderIcon() != null && !item.getProviderIcon().isEmpty()) {
                viewHolder.newsArticleTypeIcon.setImageURI(item.getProviderIcon());
            } else {
                viewHolder.newsArticleTypeIcon.setImageURI((String) null);
            }
        } else if (getItemViewType(position) == Config.CARD_AD_LARGE) {


            //ADAPPTR AD (IMAGE+TEXT SPLIT LAYOUT)
            final NativeAdLargeViewHolder viewHolder = (NativeAdLargeViewHolder) holder;

            // Gives the ordinal of this ad slot among the ad slots before it. For example, ads at
            // positions 2 and 9 get ordinals 0 and 1. This walks every earlier position, calling
            // getItemViewType on each.
            int numberOfNativeAd = getNumberOfNativeAd(position);
            NativeAd ad = (NativeAd) mDataset.get(position);

            // Prefers the ad already stored for this ordinal. If none is stored, the slot is
            // cleared and the next ad is taken from AdsManager.
            NativeAdData nativeAd = nativeAdHandler.getNativeAd(numberOfNativeAd);

            if (nativeAd == null) {
                nativeAdHandler.setNativeAd(null, numberOfNativeAd);
                nativeAd = AdsManager.getInstance().getNextNativeAd();
            }

            // An ad is stored for the ordinal and attached to the layout only when AdsManager
            // reports it ready. Otherwise the row is hidden and collapsed to zero height.
            if (AdsManager.getInstance().nativeAdIsReady(nativeAd)) {

                nativeAdHandler.setNativeAd(nativeAd, numberOfNativeAd);
                AdsManager.getInstance().attachNativeAdToLayout(nativeAd, (ViewGroup) viewHolder.itemView);

                viewHolder.itemView.setVisibility(View.VISIBLE);
                // Restores the height, because this holder may earlier have been collapsed to 0
                // for an ad that was not ready.
                viewHolder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;


                String title = AATKit.getNativeAdTitle(nativeAd);
                String description = AATKit.getNativeAdDescription(nativeAd);
                String callToAction = AATKit.getNativeAdCallToAction(nativeAd);
                String mainImageUrl = AATKit.getNativeAdImageUrl(nativeAd);

                boolean isLocalImage = mainImageUrl.contains("file://");
                File newsImage = new File(mainImageUrl.replace("file://", ""));

                if (!newsImage.exists() && isLocalImage) { //local image file is missing => hide ad
                    // The row is hidden by both GONE visibility and a zero height, so no empty gap
                    // is left in the list.
                    viewHolder.itemView.setVisibility(View.GONE);
                    viewHolder.itemView.getLayoutParams().height = 0;
                    removeAt(position);
                } else {
                    viewHolder.nativeAdTitle.setText(title);
                    viewHolder.nativeAdButton.setText(callToAction);
                    viewHolder.nativeAdImage.setImageURI(mainImageUrl);
                    viewHolder.nativeAdText.setText(description);
                }

            } else {
                viewHolder.itemView.setVisibility(View.GONE);
                viewHolder.itemView.getLayoutParams().height = 0;
                removeAt(position);
            }

        } else if (getItemViewType(position) == Config.CARD_PROMO_LARGE) {

            //MANUAL AD
            final NativeAdLargeViewHolder viewHolder = (NativeAdLargeViewHolder) holder;
            final PromotionAd item = (PromotionAd) mDataset.get(position);

            // The large ad layout is shared with native ads, so visibility and height are reset
            // here in case a failed native ad collapsed this holder.
            viewHolder.itemView.setVisibility(View.VISIBLE);
            viewHolder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

            String title = item.getTitle();
            String description = item.getText();
            String callToAction = item.getCtaTitle();
            String mainImageUrl = item.getImage();

            final View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the promotion's CTA URL, then logs an analytics event. The track ID is
                    // sent as both the item ID and the item name.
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
            viewHolder.cardView.setOnClickListener(onClickListener);
            viewHolder.nativeAdImage.setImageURI(mainImageUrl);
            viewHolder.nativeAdText.setText(description);
            // INVISIBLE hides the sponsored label but keeps its space in the layout.
            viewHolder.nativeAdSponsored.setVisibility(View.INVISIBLE);

        } else if (getItemViewType(position) == Config.CARD_PROMO_BANNER) {
            //MANUAL AD BANNER
            final PromotionAdBannerViewHolder viewHolder = (PromotionAdBannerViewHolder) holder;
            final PromotionAd item = (PromotionAd) mDataset.get(position);

            viewHolder.itemView.setVisibility(View.VISIBLE);
            viewHolder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

            // The promotion, context and analytics handler are passed to the holder, with null as
            // the last argument.
            viewHolder.bind(item, context, firebaseAnalyticsHandler, null);

        } else if (getItemViewType(position) == Config.FOOTER_LOAD_DATA) {

        }
    }

    @Override
    public int getItemCount() {
        // With the footer on, the count is one more than mDataset. For example, 10 entries give 11
        // positions, and position 10 is the footer.
        int result;
        if (mDataset == null) {
            result = 0;
        } else {
            if (showLoadingFooter) {
                result = mDataset.size() + 1;
            } else {
                result = mDataset.size();
            }
        }
        return result;
    }

    /**
     * Counts every entry in mDataset, including ad placeholders and promotions, but never the
     * footer.
     */
    public int getNewsItemCount() {
        return mDataset.size();
    }

    // set card click listener
    public void setOnCardClickListener(OnCardClickListener listener) {
        this.onCardClickListener = listener;
    }

    public void setNativeAdHandler(NativeAdHandler nativeAdHandler) {
        this.nativeAdHandler = nativeAdHandler;
    }

    //listener
    public interface OnCardClickListener {
        void onCardClick(int cardType, int position);

        void onBrowserItemClick(String ctaLink, int news_id);
    }

    /**
     * Valid only for positions below mDataset.size(), since the footer position has no entry.
     */
    public Object getItem(int position) {
        return mDataset.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        int result;
        // The position just past the data is always the footer. This is why getItemCount adds 1
        // when the footer is on.
        if (position == mDataset.size()) {
            result = Config.FOOTER_LOAD_DATA;
        } else {
            String className = mDataset.get(position).getClass().getName();
            // Classes are compared by exact name, so a subclass of Article, NativeAd or
            // PromotionAd falls through to CARD_INVISIBLE.
            if (className.equals(Article.class.getName())) {
                Article article = (Article) mDataset.get(position);
                // A news size of 1 selects the full card, and any other value selects the small
                // card.
                if (article.getNewsSize() == 1) {
                    result = Config.CARD_NEWS;
                } else {
                    result = Config.CARD_NEWS_SMALL;
                }
            } else if (className.equals(NativeAd.class.getName())) {
                result = Config.CARD_AD_LARGE;
            } else if (className.equals(PromotionAd.class.getName())) {

                String layout = ((PromotionAd) mDataset.get(position)).getSize();
                String packageName = ((PromotionAd) mDataset.get(position)).getPackageName();

                // A promotion for an app already on the device is hidden. Otherwise the size
                // string picks the layout, and any value other than "large" or "small" is hidden.
                if (Utils.isAppInstalled(context, packageName)) {
                    result = Config.CARD_INVISIBLE;
                } else {
                    if (layout.equals("large")) {
                        result = Config.CARD_PROMO_LARGE;
                    } else if (layout.equals("small")) {
                        result = Config.CARD_PROMO_BANNER;
                    } else {
                        result = Config.CARD_INVISIBLE;
                    }
                }
            } else {
                result = Config.CARD_INVISIBLE;
            }
        }
        return result;
    }

    /**
     * Counts positions before itemPosition whose view type is CARD_AD_LARGE. Position 0 therefore
     * always gives 0.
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

    public void removeAt(int position) {
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() {
            }
        };
        handler.post(r);
    }

    /**
     * Keeps only Article entries, so NativeAd and PromotionAd entries are dropped. An article is
     * kept when any ID in its filter array is in newsFilter, and break stops it being added twice.
     * An article with an empty filter array is dropped.
     */
    private List<Object> filterNews(List<Object> items, List<Integer> newsFilter) {
        List<Object> filteredObjects = new ArrayList<>();

        for (int j = 0; j < items.size(); j++) {
            Object item = items.get(j);

            if (item.getClass().equals(Article.class)) {
                Article news = (Article) item;
                int[] filterArray = news.getFilterArray();

                for (int filterItem : filterArray) {
                    if (newsFilter.contains(filterItem)) {
                        filteredObjects.add(item);
                        break;
                    }
                }
            }
        }
        return filteredObjects;
    }

    /**
     * Drops only NativeAd placeholders, keeping articles and promotions, so that new ad slots are
     * inserted afresh by mixAdsInFeed.
     */
    private List<Object> filterAds(List<Object> items) {
        List<Object> filteredObjects = new ArrayList<>();
        for (int j = 0; j < items.size(); j++) {
            Object item = items.get(j);
            if (!item.getClass().equals(NativeAd.class)) {
                filteredObjects.add(item);
            }
        }
        return filteredObjects;
    }

    /**
     * Example with interval 6 and a first-ad index of 2 on a 10-item first page: ads go before j=2
     * and j=8, and the counter ends at 2 (items 8 and 9). On the next page, firsAdtIndex is 0 and
     * the offset is 2, so the first ad goes before j=4. That is six items after the previous ad.
     */
    private List<Object> mixAdsInFeed(List<Object> items, int startIndex) {
        List<Object> newObjects = new ArrayList<>();

        //We check new items and eventually add an ad before adding it
        //Ad interval and start position come from remote config.
        //We also keep track how many items have been displayed since the last ad so we can set the next ad position correctly

        final int offset = itemsAfterLastNativeAd;
        final int firsAdtIndex = (startIndex == 0) ? firsAdtItemIndex : 0; //first ad position only applies when the list starts empty
        // Falling back to 6 when the interval is zero keeps the modulo below from dividing by
        // zero.
        final int adInterval = (adItemInterval == 0) ? 6 : adItemInterval;


        for (int j = 0; j < items.size(); j++) {

            // The first clause places the first ad on an empty list. The second clause places ads
            // where the distance from the first-ad index, plus the carried-over offset, is a
            // positive multiple of the interval. The offset stays fixed during the loop, so the
            // spacing stays consistent after each insertion.
            if ((startIndex == 0 && j == firsAdtIndex) || ((j - firsAdtIndex + offset) > 0 && (j - firsAdtIndex + offset) % adInterval == 0)) {

                NativeAd ad = new NativeAd("large");
                newObjects.add(ad);
                // Resetting before the item is counted means the item that follows an ad counts as
                // 1.
                itemsAfterLastNativeAd = 0;
            }

            Object item = items.get(j);
            newObjects.add(item);
            itemsAfterLastNativeAd++;
        }
        return newObjects;
    }

    /**
     * Only stores the flag, without notifying the RecyclerView, so the change shows up at the next
     * item-count query.
     */
    public void setShowLoadingFooter(boolean showFooter) {
        if (showFooter != showLoadingFooter) {
            showLoadingFooter = showFooter;
        }
    }


}

/*
 * Drives a RecyclerView that shows a mixed list of standings tables, native ads and promotion ads.
 * getItemViewType picks each card kind from the item's runtime class and, for ads, from its layout
 * or size field and whether the promoted app is installed. onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills it, nesting a TablesChildAdapter inside each table
 * card. setData replaces the list and records whether it came from cache, and that flag is passed
 * to every child adapter. Native ad slots are numbered by counting earlier ad cards, and that
 * number keys the ads kept by the NativeAdHandler, which has to be set before any large native ad
 * card is bound.
 */
package com.belderex.modules.competiton.tables;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belderex.BaseApplication;
import com.belderex.Config;
import com.belderex.Interfaces.FirebaseAnalyticsHandler;
import com.belderex.Interfaces.NativeAdHandler;
import com.belderex.data.NativeAd;
import com.belderex.data.PromotionAd;
import com.belderex.data.TableGroup;
import com.belderex.data.TableGroupColors;
import com.belderex.data.TableGroupPunishments;
import com.belderex.utils.Utils;
import com.belderex.utils.manager.AdsManager;
import com.belderex.view_holder.BaseViewHolder;
import com.belderex.view_holder.NativeAdLargeViewHolder;
import com.belderex.view_holder.PromotionAdBannerViewHolder;
import com.belderex.view_holder.TablesViewHolder;
import com.taltator.addapptr.AATKit;
import com.taltator.addapptr.ad.NativeAdData;

import eu.cyreza.cyreza_wm.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TablesParentAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private final Context context;
    private final FirebaseAnalyticsHandler firebaseAnalyticsHandler;
    /**
     * Holds TableGroup, TableGroupColors, TableGroupPunishments, NativeAd and PromotionAd items in
     * display order; any other object becomes an empty card. The list is created once in the
     * constructor and refilled in place by setData.
     */
    private List<Object> mDataset;
    private OnCardClickListener onCardClickListener;
    /**
     * Stores and returns one native ad per slot index; it is dereferenced without a check when a
     * CARD_AD_LARGE item is bound.
     */
    private NativeAdHandler nativeAdHandler;

    /**
     * Recorded by setData and handed to every TablesChildAdapter built during binding.
     */
    private boolean isFromCache;

    public interface OnCardClickListener {
        void onCardClick(int groupPosition, int itemPosition);
    }

    public TablesParentAdapter(Context context,
            FirebaseAnalyticsHandler firebaseAnalyticsHandler) {
        this.context = context;
        this.firebaseAnalyticsHandler = firebaseAnalyticsHandler;
        mDataset = new ArrayList<>();
    }

    /**
     * Copies the elements, so later edits to the caller's list do not show until setData is called
     * again; notifyDataSetChanged then rebinds every card.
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

        // All three table kinds share the card_table_parent layout and TablesViewHolder and differ
        // only in binding. Both large ad kinds share card_native_ad_large. Any other type,
        // including CARD_INVISIBLE, gets card_empty with a plain BaseViewHolder, which
        // onBindViewHolder never touches.
        if (viewType == Config.CARD_TABLE) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_table_parent,
                    parent, false);
            vh = new TablesViewHolder(v);
        } else if (viewType == Config.CARD_TABLE_COLORS) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_table_parent,
                    parent, false);
            vh = new TablesViewHolder(v);
        } else if (viewType == Config.CARD_TABLE_PUNISHMENTS) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_table_parent,
                    parent, false);
            vh = new TablesViewHolder(v);
        } else if (viewType == Config.CARD_PROMO_BANNER) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_promotion_ad_banner,parent, false);
            vh = new PromotionAdBannerViewHolder(v);
        } else if (viewType == Config.CARD_AD_LARGE) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_native_ad_large,
                    parent, false);
            vh = new NativeAdLargeViewHolder(v);
        } else if (viewType == Config.CARD_PROMO_LARGE) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_native_ad_large,
                    parent, false);
            vh = new NativeAdLargeViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_empty, parent, false);
            vh = new BaseViewHolder(v);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        // Each branch test calls getItemViewType again, and that call compares class names and,
        // for PromotionAd, checks whether the app is installed.
        if (getItemViewType(position) == Config.CARD_TABLE) {
            final TablesViewHolder viewHolder = (TablesViewHolder) holder;
            final TableGroup item = (TableGroup) mDataset.get(position);

            // Set Content
            if (hasMultipleTables()) {
                // A group letter is shown only when there are two or more TableGroup items. The
                // letter comes from how many TableGroup items come earlier. For example,
                // TableGroups at positions 0, 3 and 5 give position 5 the index 2, which is "C".
                viewHolder.tableHeader.setText(getGroupName(getNumberOfTable(position)));
            } else {
                viewHolder.tableHeader.setText(R.string.table_header_default);
            }

            // A fresh child adapter is built on every bind, so a recycled holder never keeps the
            // rows of the group it showed before.
            viewHolder.tablesChildAdapter = new TablesChildAdapter(item, isFromCache);
            viewHolder.tableChildRecyclerView.setAdapter(viewHolder.tablesChildAdapter);

            viewHolder.tableHeaderPlayed.setText(R.string.table_header_played);
            viewHolder.tableHeaderDifference.setText(R.string.table_header_difference);
            viewHolder.tableHeaderPoints.setText(R.string.table_header_points);

        } else if (getItemViewType(position) == Config.CARD_TABLE_COLORS) {
            final TablesViewHolder viewHolder = (TablesViewHolder) holder;
            final TableGroupColors item = (TableGroupColors) mDataset.get(position);

            // Set Content
            viewHolder.tableHeader.setText(R.string.table_header_colors);

            viewHolder.tablesChildAdapter = new TablesChildAdapter(item,isFromCache);
            viewHolder.tableChildRecyclerView.setAdapter(viewHolder.tablesChildAdapter);

            // Colors tables clear all three column headers, while punishments tables keep only the
            // points header. They are set explicitly because the holder may have been bound to a
            // regular table earlier.
            viewHolder.tableHeaderPlayed.setText("");
            viewHolder.tableHeaderDifference.setText("");
            viewHolder.tableHeaderPoints.setText("");

        } else if (getItemViewType(position) == Config.CARD_TABLE_PUNISHMENTS) {
            final TablesViewHolder viewHolder = (TablesViewHolder) holder;
            final TableGroupPunishments item = (TableGroupPunishments) mDataset.get(position);

            // Set Content
            viewHolder.tableHeader.setText(R.string.table_header_punishments);

            viewHolder.tablesChildAdapter = new TablesChildAdapter(item,isFromCache);
            viewHolder.tableChildRecyclerView.setAdapter(viewHolder.tablesChildAdapter);

            viewHolder.tableHeaderPlayed.setText("");
            viewHolder.tableHeaderDifference.setText("");
            viewHolder.tableHeaderPoints.setText(R.string.table_header_points);
        } else if (getItemViewType(position) == Config.CARD_AD_LARGE) {
            final NativeAdLargeViewHolder viewHolder = (NativeAdLargeViewHolder) holder;
            // The slot is the number of large native ad cards before this position. With ad cards
            // at positions 1 and 4, position 4 uses slot 1.
            int numberOfNativeAd = getNumberOfNativeAd(position);
            final NativeAd item = (NativeAd) mDataset.get(position);

            NativeAdData nativeAd = nativeAdHandler.getNativeAd(numberOfNativeAd);

            // When the handler has nothing for this slot, the slot is cleared and the next ad
            // comes from AdsManager. That ad is written back to the slot only if it is ready.
            if (nativeAd == null) {
                nativeAdHandler.setNativeAd(null, numberOfNativeAd);
                nativeAd = AdsManager.getInstance().getNextNativeAd();
            }

            if (AdsManager.getInstance().nativeAdIsReady(nativeAd)) {
                nativeAdHandler.setNativeAd(nativeAd, numberOfNativeAd);

                //You have to attach Native Ad to your layout. Layout has to to have this Native Ad standard formatting!
                AdsManager.getInstance().attachNativeAdToLayout(nativeAd, (ViewGroup) viewHolder.itemView);
                // Visibility and height are restored here because the same holder may have been
                // collapsed on an earlier bind.
                viewHolder.itemView.setVisibility(View.VISIBLE);
                viewHolder.itemView.getLayoutParams().height = RecyclerView.LayoutParams.WRAP_CONTENT;

                String title = AATKit.getNativeAdTitle(nativeAd);
                String description = AATKit.getNativeAdDescription(nativeAd);
                String callToAction = AATKit.getNativeAdCallToAction(nativeAd);
                String mainImageUrl = AATKit.getNativeAdImageUrl(nativeAd);

                boolean isLocalImage = mainImageUrl.contains("file://");
                File file = new File(mainImageUrl.replace("file://",""));
                if (!file.exists() && isLocalImage) {
                    viewHolder.itemView.setVisibility(View.GONE);
                    viewHolder.itemView.getLayoutParams().height = 0;
                } else {
                    viewHolder.nativeAdTitle.setText(title);
                    viewHolder.nativeAdButton.setText(callToAction);
                    viewHolder.nativeAdImage.setImageURI(mainImageUrl);
                    viewHolder.nativeAdText.setText(description);
                }
            } else {
                // An ad that is not ready is hidden with zero height, so it leaves no gap in the
                // list.
                viewHolder.itemView.setVisibility(View.GONE);
                viewHolder.itemView.getLayoutParams().height = 0;
            }
        } else if (getItemViewType(position) == Config.CARD_PROMO_LARGE) {
            final NativeAdLargeViewHolder viewHolder = (NativeAdLargeViewHolder) holder;
            final PromotionAd item = (PromotionAd) mDataset.get(position);

            viewHolder.itemView.setVisibility(View.VISIBLE);
            viewHolder.itemView.getLayoutParams().height = RecyclerView.LayoutParams.WRAP_CONTENT;

            String title = item.getTitle();
            String description = item.getText();
            String callToAction = item.getCtaTitle();
            String mainImageUrl = item.getImage();

            // A tap opens the CTA URL, then logs an analytics event that uses the track ID as both
            // item_id and item_name, plus the tracked content type.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
            // INVISIBLE hides the sponsored label on promotion cards but keeps its space, so the
            // layout does not shift.
            viewHolder.nativeAdSponsored.setVisibility(View.INVISIBLE);
        } else if (getItemViewType(position) == Config.CARD_PROMO_BANNER) {
            final PromotionAdBannerViewHolder viewHolder = (PromotionAdBannerViewHolder) holder;
            final PromotionAd item = (PromotionAd) mDataset.get(position);

            viewHolder.itemView.setVisibility(View.VISIBLE);
            viewHolder.itemView.getLayoutParams().height = RecyclerView.LayoutParams.WRAP_CONTENT;

            // Filling the banner is left to the holder, which gets the context and analytics
            // handler for its own click handling.
            viewHolder.bind(item, context, firebaseAnalyticsHandler, null);
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public void setOnCardClickListener(OnCardClickListener onCardClickListener) {
        this.onCardClickListener = onCardClickListener;
    }

    public void setNativeAdHandler(NativeAdHandler nativeAdHandler) {
        this.nativeAdHandler = nativeAdHandler;
    }

    @Override
    public int getItemViewType(int position) {
        // Items are matched by exact class name, so a subclass of any listed type falls through to
        // CARD_INVISIBLE. A NativeAd whose layout is not "large" is also invisible. A PromotionAd
        // is invisible if its package is installed, or if its size is neither "large" nor "small".
        String itemClassName = mDataset.get(position).getClass().getName();

        int viewType;
        if (itemClassName.equals(TableGroup.class.getName())) {
            viewType = Config.CARD_TABLE;
        } else if (itemClassName.equals(TableGroupColors.class.getName())) {
            viewType = Config.CARD_TABLE_COLORS;
        } else if (itemClassName.equals(TableGroupPunishments.class.getName())) {
            viewType = Config.CARD_TABLE_PUNISHMENTS;
        } else if (itemClassName.equals(NativeAd.class.getName()) &&
                ((NativeAd) mDataset.get(position)).getLayout().equals("large")) {
            viewType = Config.CARD_AD_LARGE;
        } else if (itemClassName.equals(PromotionAd.class.getName())) {

            String size = ((PromotionAd) mDataset.get(position)).getSize();
            String packageName = ((PromotionAd) mDataset.get(position)).getPackageName();

            if (Utils.isAppInstalled(this.context, packageName)) {
                viewType = Config.CARD_INVISIBLE;
            } else {
                if (size.equals("large")) {
                    viewType = Config.CARD_PROMO_LARGE;
                } else if (size.equals("small")) {
                    viewType = Config.CARD_PROMO_BANNER;
                } else {
                    viewType = Config.CARD_INVISIBLE;
                }
            }
        } else {
            viewType = Config.CARD_INVISIBLE;
        }

        return viewType;
    }

    /**
     * Counts CARD_AD_LARGE items at positions 0 to itemPosition-1. Each call scans all earlier
     * items and rechecks their types.
     */
    public int getNumberOfNativeAd(int itemPosition) {
        int numberNativeAd = 0;
        for (int i = 0; i < itemPosition; i++) {
            if (getItemViewType(i) == Config.CARD_AD_LARGE) {
                numberNativeAd++;
            }
        }

        return numberNativeAd;
    }

    /**
     * Only plain TableGroup items count; colors and punishments tables do not. The scan covers the
     * whole list and runs on every TableGroup bind, so each such bind costs time linear in the
     * list size.
     */
    public boolean hasMultipleTables() {
        int tableCount = 0;
        for (int i = 0; i < mDataset.size(); i++) {
            if (getItemViewType(i) == Config.CARD_TABLE) {
                tableCount++;
            }
        }

        return (tableCount > 1);
    }

    /**
     * Returns the zero-based index of the table among TableGroup items only, so ads and special
     * tables between them do not shift the letters.
     */
    public int getNumberOfTable(int itemPosition) {
        int numberTable = 0;
        for (int i = 0; i < itemPosition; i++) {
            if (getItemViewType(i) == Config.CARD_TABLE) {
                numberTable++;
            }
        }

        return numberTable;
    }

    /**
     * Joins the group header resource, a space and a letter. Position 0 gives "A" and position 25
     * gives "Z". A position of 26 or more, or a negative one, throws an index exception, which is
     * caught, and the header then shows an empty string.
     */
    public String getGroupName(int position) {
        String groupName;
        String[] groupNames = new String[]{
                "A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"
        };

        try {
            groupName = BaseApplication.getContext().getResources().getString(R.string.table_header_group) + " " + groupNames[position];
        } catch (Exception e) {
            e.printStackTrace();
            groupName = "";
        }

        return groupName;
    }
}

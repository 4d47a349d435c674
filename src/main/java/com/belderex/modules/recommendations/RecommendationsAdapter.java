/*
 * Displays a list of mixed objects in a RecyclerView. Recommendation entries are drawn as large
 * native-ad style cards, and every other entry is drawn as an empty card. setData replaces the
 * held list and refreshes. getItemViewType picks the card type from the entry's exact class name,
 * and onCreateViewHolder inflates the matching layout. onBindViewHolder fills each recommendation
 * card and wires a tap that opens the item's target URL and reports an analytics event through the
 * handler passed to the constructor.
 */
package com.belderex.modules.recommendations;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belderex.Config;
import com.belderex.Interfaces.FirebaseAnalyticsHandler;
import com.belderex.Interfaces.NativeAdHandler;
import com.belderex.data.Recommendation;
import com.belderex.utils.Utils;
import com.belderex.view_holder.BaseViewHolder;
import com.belderex.view_holder.NativeAdLargeViewHolder;

import eu.cyreza.cyreza_wm.R;

import java.util.ArrayList;
import java.util.List;

public class RecommendationsAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private static String TAG = "DetailsAdapter";
    /**
     * Receives the bundle built in the click handler in onBindViewHolder; it must be non-null,
     * because that handler calls it without a check.
     */
    FirebaseAnalyticsHandler firebaseAnalyticsHandler;

    /**
     * The adapter owns this list: setData copies entries into it rather than keeping the caller's
     * list, so later changes to that list appear only after setData runs again.
     */
    private List<Object> mDataset;
    private Context context;

    NativeAdHandler nativeAdHandler;

    public RecommendationsAdapter(NativeAdHandler nativeAdHandler, FirebaseAnalyticsHandler firebaseAnalyticsHandler, Context context) {
        this.firebaseAnalyticsHandler = firebaseAnalyticsHandler;
        this.nativeAdHandler = nativeAdHandler;
        mDataset = new ArrayList<>();
        this.context = context;
    }

    public void setData(List<Object> myDataset) {
        // Clearing first makes each call a full replacement, so an empty input leaves the adapter
        // with no rows.
        mDataset.clear();
        mDataset.addAll(myDataset);
        notifyDataSetChanged();
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder vh;

        // Only Recommendation entries get the large card layout; anything else gets card_empty
        // with a plain BaseViewHolder, which onBindViewHolder leaves untouched.
        if (viewType == Config.CARD_RECOMMENDATION) {

            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_native_ad_large, parent, false);
            vh = new NativeAdLargeViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_empty, parent, false);
            vh = new BaseViewHolder(v);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {

        if (getItemViewType(position) == Config.CARD_RECOMMENDATION) {
            // The cast holds because getItemViewType and onCreateViewHolder always pair
            // CARD_RECOMMENDATION with NativeAdLargeViewHolder.
            NativeAdLargeViewHolder viewHolder = (NativeAdLargeViewHolder) holder;
            final Recommendation item = (Recommendation) getItem(position);
            // Forces the card visible and sized to its content height, whatever the inflated
            // layout parameters held.
            viewHolder.itemView.setVisibility(View.VISIBLE);
            viewHolder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

            // One listener is shared by the row and its card view, so a tap on either opens the
            // URL and logs the same event.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.openExternalUrl(item.getTargetUrl());
                    Log.d(TAG, TAG + ": recommendation on click");
                    String analyticsEventName = "recommendation_click";
                    Bundle bundle = new Bundle();
                    // The event name is used as both item_id and item_name, and content_type is
                    // fixed to recommendations.
                    bundle.putString("item_id", analyticsEventName);
                    bundle.putString("item_name", analyticsEventName);
                    bundle.putString("content_type", "recommendations");
                    firebaseAnalyticsHandler.logEvent(bundle);
                }
            };
            viewHolder.itemView.setOnClickListener(onClickListener);
            viewHolder.cardView.setOnClickListener(onClickListener);


            String title  = item.getTitle();
            String description  = item.getText();
            String callToAction  = item.getActionText();
            String mainImageUrl  = item.getImageUrl();

            viewHolder.nativeAdTitle.setText(title);
            viewHolder.nativeAdButton.setText(callToAction);
            viewHolder.nativeAdImage.setImageURI(mainImageUrl);
            viewHolder.nativeAdText.setText(description);

            // The badge is set in both branches because holders are recycled; setting it only when
            // sponsored would leave a badge from an earlier item on a row.
            if (item.isSponsored()) {
                viewHolder.nativeAdSponsored.setVisibility(View.VISIBLE);
            } else {
                viewHolder.nativeAdSponsored.setVisibility(View.GONE);
            }


        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Returns the raw entry; callers cast it according to getItemViewType.
     */
    public Object getItem(int position) {
        return mDataset.get(position);
    }

    @Override
    public int getItemViewType(int position) {

        // Matches the exact class name, so a subclass of Recommendation would be classed as
        // CARD_INVISIBLE.
        String className = mDataset.get(position).getClass().getName();
        return className.equals(Recommendation.class.getName()) ? Config.CARD_RECOMMENDATION : Config.CARD_INVISIBLE;

    }


}

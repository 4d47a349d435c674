/*
 * Turns a mixed list of team groups, native ads and promotion ads into cards of one RecyclerView.
 * getItemViewType picks a card type from each object's exact class and its layout or size field;
 * onCreateViewHolder inflates the matching layout and onBindViewHolder fills it. Team cards hold a
 * nested TeamChildAdapter for the players. Large native ads come from the NativeAdHandler slot
 * matching their order among large native ads, falling back to AdsManager's next ad. Objects that
 * get no card type get an empty card, and setNativeAdHandler must be called before any large
 * native ad is bound.
 */
package com.belderex.modules.teams.team;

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
import com.belderex.view_holder.TeamViewHolder;
import com.taltator.addapptr.AATKit;
import com.taltator.addapptr.ad.NativeAdData;

import eu.cyreza.cyreza_wm.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TeamParentAdapter extends RecyclerView.Adapter<BaseViewHolder> {
  /**
   * The adapter's own list; setData refills it, so later changes to the caller's list don't reach
   * the adapter.
   */
  private List<Object> mDataset = new ArrayList<>();
  private boolean isFromCache;
  private final FirebaseAnalyticsHandler firebaseAnalyticsHandler;
  private final Context mContext;
  /**
   * Null until setNativeAdHandler is called; binding a large native ad before then fails.
   */
  NativeAdHandler nativeAdHandler;

  public TeamParentAdapter(Context context, FirebaseAnalyticsHandler firebaseAnalyticsHandler) {
    this.mContext = context;
    this.firebaseAnalyticsHandler = firebaseAnalyticsHandler;
  }

  /**
   * The cache flag applies to every team card and is handed on to each nested child adapter at
   * bind time.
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

    if (viewType == Config.CARD_TEAM) {
      View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_teams_parent, parent, false);
      vh = new TeamViewHolder(v);
    }
    // 34: small promotion banner
    else if (viewType == Config.CARD_PROMO_BANNER) {
      View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_promotion_ad_banner, parent, false);
      vh = new PromotionAdBannerViewHolder(v);
    // 8: large native ad
    } else if (viewType == Config.CARD_AD_LARGE) {
      View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_native_ad_large, parent, false);
      vh = new NativeAdLargeViewHolder(v);
    // 35: large promotion ad
    } else if (viewType == Config.CARD_PROMO_LARGE) {
      // Large promotions reuse the large native ad layout and holder, so both share the title,
      // button, image and text views.
      View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_native_ad_large, parent, false);
      vh = new NativeAdLargeViewHolder(v);
    }
    else {
      // Fallback for CARD_INVISIBLE and any other type: an empty card with nothing to bind.
      View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_empty, parent, false);
      vh = new BaseViewHolder(v);
    }

    return vh;
  }

  @Override
  public void onBindViewHolder(BaseViewHolder holder, final int position) {
    if (getItemViewType(position) == Config.CARD_TEAM) {
      TeamViewHolder viewHolder = (TeamViewHolder ) holder;
      final TeamsGroup item = (TeamsGroup) mDataset.get(position);
      viewHolder.teamHeader.setText(item.getGroupName());
      // A new child adapter is made on every bind, so a recycled card shows the group now at this
      // position, faded if the data came from cache.
      viewHolder.teamChildAdapter = new TeamChildAdapter(item, isFromCache);
      viewHolder.teamChildRecyclerView.setAdapter(viewHolder.teamChildAdapter);
    }
    else if (getItemViewType(position) == Config.CARD_AD_LARGE) {
      NativeAdLargeViewHolder viewHolder = (NativeAdLargeViewHolder ) holder;
      // The slot index is the count of large native ad positions before this one, so each ad
      // position keeps its own stored ad across rebinds.
      int numberOfNativeAd = getNumberOfNativeAd(position);
      final NativeAd item = (NativeAd) mDataset.get(position);
      NativeAdData nativeAd = nativeAdHandler.getNativeAd(numberOfNativeAd);
      // An empty slot is cleared and refilled from AdsManager's next ad; that ad is stored in the
      // slot only if it is ready, which keeps the same ad on later rebinds.
      if (nativeAd == null) {
        nativeAdHandler.setNativeAd(null, numberOfNativeAd);
        nativeAd = AdsManager.getInstance().getNextNativeAd();
      }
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
        if (file.exists() || !isLocalImage) {
          viewHolder.nativeAdTitle.setText(title);
          viewHolder.nativeAdButton.setText(callToAction);
          viewHolder.nativeAdImage.setImageURI(mainImageUrl);
          viewHolder.nativeAdText.setText(description);
        } else {
          // GONE alone would leave the card's space, so the height is also set to 0 to collapse
          // it; both are reset to visible and wrap-content when a ready ad binds.
          viewHolder.itemView.setVisibility(View.GONE);
          viewHolder.itemView.getLayoutParams().height = 0;
        }
      } else {
        viewHolder.itemView.setVisibility(View.GONE);
        viewHolder.itemView.getLayoutParams().height = 0;
      }
    } else if (getItemViewType(position) == Config.CARD_PROMO_LARGE) {
      NativeAdLargeViewHolder viewHolder = (NativeAdLargeViewHolder ) holder;
      final PromotionAd item = (PromotionAd) mDataset.get(position);
      viewHolder.itemView.setVisibility(View.VISIBLE);
      viewHolder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
      String title = item.getTitle();
      String description = item.getText();
      String callToAction = item.getCtaTitle();
      String mainImageUrl = item.getImage();

      // A click opens the promotion's CTA URL and logs its tracking id as both item_id and
      // item_name, together with its content type.
      View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          Utils.openExternalUrl(item.getCtaUrl());
          Bundle params = new Bundle();
          params.putString("item_id", item.getTrackID());
          params.putString("item_name", item.getTrackID());
          params.putString("content_type", item.getTrackContentType());
          firebaseAnalyticsHandler.logEvent(params);
        }
      };

      viewHolder.nativeAdTitle.setText(title);
      viewHolder.nativeAdButton.setText(callToAction);
      // The listener goes on the whole card, so a tap anywhere on it counts as a click.
      viewHolder.cardView.setOnClickListener(onClickListener);
      viewHolder.nativeAdImage.setImageURI(mainImageUrl);
      viewHolder.nativeAdText.setText(description);
      // INVISIBLE hides the sponsored label but keeps its space, so the layout matches native ad
      // cards.
      viewHolder.nativeAdSponsored.setVisibility(View.INVISIBLE);
    } else if (getItemViewType(position) == Config.CARD_PROMO_BANNER) {
      PromotionAdBannerViewHolder viewHolder = (PromotionAdBannerViewHolder) holder;
      final PromotionAd item = (PromotionAd) mDataset.get(position);
      viewHolder.itemView.setVisibility(View.VISIBLE);
      viewHolder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
      // Filling and clicks for banners are left to the holder's bind method, which gets the same
      // analytics handler.
      viewHolder.bind(item, mContext, firebaseAnalyticsHandler, null);
    }
  }

  @Override
  public int getItemCount() {
    return mDataset.size();
  }

  @Override
  public int getItemViewType(int position) {
    // Class names are compared exactly, so subclasses of these types fall through to
    // CARD_INVISIBLE.
    String className = mDataset.get(position).getClass().getName();

    if (className.equals(TeamsGroup.class.getName())) {
      return Config.CARD_TEAM;
    } else if (className.equals(NativeAd.class.getName())) {
      String layout = ((NativeAd) mDataset.get(position)).getLayout();
      // A NativeAd with any layout other than "large" gets no card type and ends up as an empty
      // card.
      if (layout.equals("large")) {
        return Config.CARD_AD_LARGE;
      }
    } else if (className.equals(PromotionAd.class.getName())) {
      String layout = ((PromotionAd) mDataset.get(position)).getSize();
      String packageName = ((PromotionAd) mDataset.get(position)).getPackageName();
      // Promotions are only shown for apps that are not installed yet
      if (!Utils.isAppInstalled(mContext, packageName)) {
        // Only the sizes "large" and "small" map to cards; any other size, or an installed app,
        // gives CARD_INVISIBLE.
        if (layout.equals("large")) {
          return Config.CARD_PROMO_LARGE;
        } else if (layout.equals("small")) {
          return Config.CARD_PROMO_BANNER;
        }
      }
    }
    return Config.CARD_INVISIBLE;
  }

  /**
   * Scans every earlier position, so each call costs time linear in the position. For the list
   * [TeamsGroup, large NativeAd, TeamsGroup, large NativeAd], position 1 gives 0 and position 3
   * gives 1.
   */
  public int getNumberOfNativeAd(int itemPosition) {
    int number = 0;
    for (int i=0; i < itemPosition; i++) {
      if (getItemViewType(i) == Config.CARD_AD_LARGE) {
        number++;
      }
    }
    return number;
  }

  /**
   * Must be called before any large native ad is bound, since binding reads and writes ad slots
   * through this handler.
   */
  public void setNativeAdHandler(NativeAdHandler nativeAdHandler) {
    this.nativeAdHandler = nativeAdHandler;
  }
}

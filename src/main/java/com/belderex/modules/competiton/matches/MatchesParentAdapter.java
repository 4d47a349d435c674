/*
 * Adapts a mixed list of match groups, competition groups, day headers, info texts, native ads and
 * promotions into cards in one RecyclerView. getItemViewType picks a card type from each item's
 * exact runtime class, plus layout strings and an installed-app check for ads and promotions.
 * onCreateViewHolder inflates the layout for that type, and onBindViewHolder fills it. Match cards
 * each nest a MatchesChildAdapter for their matches. The three-argument setData first reduces the
 * list to competition groups and their headers, and records the position that getScrollToIndex
 * later reports.
 */
package com.belderex.modules.competiton.matches;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belderex.Config;
import com.belderex.Interfaces.FirebaseAnalyticsHandler;
import com.belderex.Interfaces.NativeAdHandler;
import com.belderex.data.Info;
import com.belderex.data.MatchGroup;
import com.belderex.data.MatchGroupCompetition;
import com.belderex.data.MatchGroupHeader;
import com.belderex.data.NativeAd;
import com.belderex.data.PromotionAd;
import com.belderex.utils.Utils;
import com.belderex.utils.manager.AdsManager;
import com.belderex.view_holder.BaseViewHolder;
import com.belderex.view_holder.HeaderTodayViewHolder;
import com.belderex.view_holder.InfoViewHolder;
import com.belderex.view_holder.MatchesViewHolder;
import com.belderex.view_holder.NativeAdLargeViewHolder;
import com.belderex.view_holder.PromotionAdBannerViewHolder;
import com.taltator.addapptr.AATKit;
import com.taltator.addapptr.ad.NativeAdData;

import eu.cyreza.cyreza_wm.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MatchesParentAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * Items in display order; setData clears and refills this same list instead of replacing it,
     * and every type and bind decision reads it by position.
     */
    private List<Object> mDataset;
    /**
     * Handed to each MatchesChildAdapter only when that child adapter is first created during
     * bind, so it must be set before the match cards are first bound.
     */
    MatchesChildAdapter.OnItemClickListener onClickListener;
    /**
     * May be null; the competition card buttons then get no click listener.
     */
    OnCompetitionHeaderClickListener onCompetitionHeaderClickListener;
    private NativeAdHandler nativeAdHandler;
    /**
     * For MatchGroup cards, true shows the group text (blank for "finals") and false shows the
     * round text.
     */
    private boolean isForAllRounds;
    /**
     * Passed on to every child adapter each time a match card is bound.
     */
    private boolean isFromCache;
    /**
     * Set by filterMatches to the index of a header flagged for scrolling, and by competition
     * button clicks to the clicked position; filterMatches does not reset it when no header is
     * flagged, so the earlier value stays.
     */
    private int scrollToIndex = 0;
    /**
     * Needed by getItemViewType for the installed-app check and by the promotion banner bind; it
     * stays null until the adapter is attached or creates a holder.
     */
    Context context;
    FirebaseAnalyticsHandler firebaseAnalyticsHandler;

    public MatchesParentAdapter(boolean isForAllRounds, FirebaseAnalyticsHandler firebaseAnalyticsHandler) {
        this.firebaseAnalyticsHandler = firebaseAnalyticsHandler;

        mDataset = new ArrayList<>();
        this.isForAllRounds = isForAllRounds;
    }

    /**
     * Full replacement: the old items are dropped, the new ones copied in, and the whole list
     * redrawn.
     */
    public void setData(List<Object> myDataset, boolean isFromCache) {
        this.isFromCache = isFromCache;
        mDataset.clear();
        mDataset.addAll(myDataset);
        notifyDataSetChanged();
    }

    /**
     * The null filter keeps every competition group, so the result holds only
     * MatchGroupCompetition items and the headers before them; MatchGroup, Info and ad items are
     * dropped.
     */
    public boolean setData(List<Object> myDataset, boolean isFromCache, boolean displayOnlyFavorites) {
        List<Object> filteredDataSet = filterMatches(myDataset, null);
        setData(filteredDataSet, isFromCache);

        return true;
    }


    /**
     * Must be set before any large native ad item is bound, because that bind calls the handler
     * directly.
     */
    public void setNativeAdHandler(NativeAdHandler nativeAdHandler) {
        this.nativeAdHandler = nativeAdHandler;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.context = recyclerView.getContext();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is captured when the adapter is attached and again here; getItemViewType
        // uses it for the installed-app check on promotions.
        this.context = parent.getContext();
        BaseViewHolder vh;

        if (viewType == Config.CARD_MATCHES) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_match_group, parent, false);

            vh = new MatchesViewHolder(v);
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

        } else if (viewType == Config.CARD_MATCHES_CMP) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_match_group_cmp, parent, false);

            vh = new MatchesViewHolder(v);

            ((MatchesViewHolder) vh).initCompetitionHeader();

        } else if (viewType == Config.CARD_MATCHES_HEADER) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.header_item_today, parent, false);
            vh = new HeaderTodayViewHolder(v);

        } else if (viewType == Config.CARD_INFO) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_info, parent, false);
            vh = new InfoViewHolder(v);

        } else {
            // Any other type, including CARD_INVISIBLE, gets the empty card, and onBindViewHolder
            // binds nothing into it.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_empty, parent, false);
            vh = new BaseViewHolder(v);

        }

        return vh;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {

        if (getItemViewType(position) == Config.CARD_MATCHES) {

            final MatchesViewHolder viewHolder = (MatchesViewHolder) holder;
            final MatchGroup item = (MatchGroup) mDataset.get(position);


            // Only the first match's status decides the label: 70 shows the canceled string, 60
            // the postponed string, and anything else or an empty match list shows the formatted
            // group time.
            if (item.getMatches().size() > 0 && item.getMatches().get(0).getStatus() == 70) {
                viewHolder.matchGroupKickoff.setText(Utils.getStringFromResourceName("match_status_canceled"));
            } else if (item.getMatches().size() > 0 && item.getMatches().get(0).getStatus() == 60) {
                viewHolder.matchGroupKickoff.setText(Utils.getStringFromResourceName("match_status_postponed"));
            } else {
                viewHolder.matchGroupKickoff.setText(Utils.timestampToDate(item.getTime(), true));
            }

            if(isForAllRounds) {
                if(item.getGroupText().equals("finals")) {
                    viewHolder.matchGroupRoundName.setText("");
                } else {
                    viewHolder.matchGroupRoundName.setText(item.getGroupText());
                }
            } else if(!isForAllRounds) {
                viewHolder.matchGroupRoundName.setText(item.getRoundText());
            }

            // A child adapter is created once per holder and reused when the holder is recycled;
            // later binds only swap its data.
            if (viewHolder.matchesChildAdapter == null) {
                // initialize the adapter of the List
                viewHolder.matchesChildAdapter = new MatchesChildAdapter();
                viewHolder.matchesChildAdapter.setOnClickListener(onClickListener);

                viewHolder.matchesRecyclerView.setAdapter(viewHolder.matchesChildAdapter);
            }

            viewHolder.matchesChildAdapter.setData(item.getMatches(), isFromCache);
        } else if (getItemViewType(position) == Config.CARD_AD_LARGE) {

            NativeAdLargeViewHolder viewHolder = (NativeAdLargeViewHolder) holder;
            // Counts the ad items before this position, e.g. an ad at position 5 with ads at
            // positions 1 and 3 uses slot 2 of the handler.
            final int numberOfNativeAd = getNumberOfNativeAd(position);
            final NativeAd ad = (NativeAd) mDataset.get(position);

            NativeAdData nativeAd = nativeAdHandler.getNativeAd(numberOfNativeAd);

            // If the handler has nothing for this slot, the slot is cleared and the next ad is
            // taken from AdsManager instead.
            if (nativeAd == null) {
                nativeAdHandler.setNativeAd(null, numberOfNativeAd);
                nativeAd = AdsManager.getInstance().getNextNativeAd();
            }

            if (AdsManager.getInstance().nativeAdIsReady(nativeAd)) {

                // Storing the ready ad back into its slot lets a later rebind of the same position
                // reuse it.
                nativeAdHandler.setNativeAd(nativeAd, numberOfNativeAd);

                AdsManager.getInstance().attachNativeAdToLayout(nativeAd, (ViewGroup) viewHolder.itemView);

                viewHolder.itemView.setVisibility(View.VISIBLE);
                viewHolder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

                String title = AATKit.getNativeAdTitle(nativeAd);
                String description = AATKit.getNativeAdDescription(nativeAd);
                String callToAction = AATKit.getNativeAdCallToAction(nativeAd);
                String mainImageUrl = AATKit.getNativeAdImageUrl(nativeAd);

                final boolean isLocalImage = mainImageUrl.contains("file://");
                File file = new File(mainImageUrl.replace("file://", ""));

                // hide the card if its local image is missing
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
                // An ad that is not ready keeps its list position but is hidden with zero height,
                // so it leaves no gap.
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
            String mainImageUrl = item.getImage();

            // A tap opens the promotion's call-to-action URL and logs an analytics event whose
            // item_id and item_name are both the track ID.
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
            // Sponsored label hidden for promotions.
            viewHolder.nativeAdSponsored.setVisibility(View.INVISIBLE);

        } else if (getItemViewType(position) == Config.CARD_PROMO_BANNER) {
            PromotionAdBannerViewHolder viewHolder = (PromotionAdBannerViewHolder) holder;
            final PromotionAd item = (PromotionAd) mDataset.get(position);

            viewHolder.itemView.setVisibility(View.VISIBLE);
            viewHolder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Banner filling and click handling are left to the holder, which gets the captured
            // context.
            viewHolder.bind(item, context, firebaseAnalyticsHandler, null);

        } else if (getItemViewType(position) == Config.CARD_MATCHES_CMP) {
            final MatchesViewHolder viewHolder = (MatchesViewHolder) holder;
            final MatchGroupCompetition item = (MatchGroupCompetition) mDataset.get(position);
            // A non-negative group ID with a name other than "finals" shows the group on the first
            // button and the round on the second. Otherwise the round name moves to the first
            // button and the second is hidden. Either way a click reports the ID and name and
            // records this position in scrollToIndex.
            if (item.getGroupId() >= 0 && !item.getGroupName().equals("finals")) {
                viewHolder.matchGroupButton.setText(item.getGroupName());
                viewHolder.matchRoundButton.setVisibility(View.VISIBLE);

                if (onCompetitionHeaderClickListener != null) {

                    viewHolder.matchGroupButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            onCompetitionHeaderClickListener.onGroupClick(item.getGroupId(), item.getGroupName());
                            // position is the value bound here, so it can be stale if the list
                            // changed without a rebind.
                            scrollToIndex = position;
                        }
                    });
                }

                viewHolder.matchRoundButton.setText(item.getRoundName());

            } else {
                viewHolder.matchGroupButton.setText(item.getRoundName());
                viewHolder.matchRoundButton.setText("");
                viewHolder.matchRoundButton.setVisibility(View.GONE);

                if (onCompetitionHeaderClickListener != null) {

                    viewHolder.matchGroupButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            onCompetitionHeaderClickListener.onRoundClick(item.getRoundId(), item.getRoundName());
                            scrollToIndex = position;
                        }
                    });
                }
            }

            if (viewHolder.matchesChildAdapter == null) {
                // initialize the adapter of the List
                viewHolder.matchesChildAdapter = new MatchesChildAdapter();
                viewHolder.matchesChildAdapter.setOnClickListener(onClickListener);

                viewHolder.matchesRecyclerView.setAdapter(viewHolder.matchesChildAdapter);

            }

            viewHolder.matchesChildAdapter.setData(item.getMatches(), isFromCache);

        } else if (getItemViewType(position) == Config.CARD_MATCHES_HEADER) {

            final HeaderTodayViewHolder viewHolder = (HeaderTodayViewHolder) holder;
            final MatchGroupHeader item = (MatchGroupHeader) mDataset.get(position);

            // Same mapping as the match group kickoff: 70 shows canceled, 60 postponed, otherwise
            // the kickoff text.
            if (item.getGroupStatus() == 70) {
                viewHolder.header.setText(Utils.getStringFromResourceName("match_status_canceled"));
            } else if (item.getGroupStatus() == 60) {
                viewHolder.header.setText(Utils.getStringFromResourceName("match_status_postponed"));
            } else {
                viewHolder.header.setText(item.getKickOff());
            }

        } else if (getItemViewType(position) == Config.CARD_INFO) {

            // Info cards only show the item's text.
            Info info = (Info) mDataset.get(position);
        InfoViewHolder viewHolder = (InfoViewHolder) holder;
        viewHolder.text.setText(info.getInfo());

        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * The competition card buttons call onGroupClick or onRoundClick with the clicked item's ID
     * and name.
     */
    public interface OnCompetitionHeaderClickListener {
        void onGroupClick(int groupId, String groupName);
        void onRoundClick(int roundId, String roundName);
        void updateGroupTitle(String str);

    }

    /**
     * Must be called before match cards are first bound, because existing child adapters keep the
     * listener they were created with.
     */
    public void setOnClickListener(MatchesChildAdapter.OnItemClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setOnCompetitionHeaderClickListener(OnCompetitionHeaderClickListener onCompetitionHeaderClickListener) {
        this.onCompetitionHeaderClickListener = onCompetitionHeaderClickListener;
    }

    /**
     * Classes are matched by exact name, so subclasses fall to CARD_INVISIBLE. A NativeAd whose
     * layout is not "large", and a PromotionAd whose app is installed or whose size is neither
     * "large" nor "small", also stay invisible. This runs several times per position during bind
     * and ad counting, so the installed-app check repeats too.
     */
    @Override
    public int getItemViewType(int position) {
        String className = mDataset.get(position).getClass().getName();
        int viewType = Config.CARD_INVISIBLE;

        if (className.equals(MatchGroup.class.getName())) {
            viewType = Config.CARD_MATCHES;
        } else if (className.equals(MatchGroupCompetition.class.getName())) {
            viewType = Config.CARD_MATCHES_CMP;
        } else if (className.equals(MatchGroupHeader.class.getName())) {
            viewType = Config.CARD_MATCHES_HEADER;
        } else if (className.equals(Info.class.getName())) {
            viewType = Config.CARD_INFO;
        } else if (className.equals(NativeAd.class.getName())) {
            String layout = ((NativeAd) mDataset.get(position)).getLayout();
            if (layout.equals("large")) {
                return Config.CARD_AD_LARGE;
            }
        } else if (className.equals(PromotionAd.class.getName())) {
            String layout = ((PromotionAd) mDataset.get(position)).getSize();
            String packageName = ((PromotionAd) mDataset.get(position)).getPackageName();

            // promotions for apps that are already installed stay invisible
            if (!Utils.isAppInstalled(context, packageName)) {

                if (layout.equals("large")) {
                    return Config.CARD_PROMO_LARGE;
                } else if (layout.equals("small")) {
                    return Config.CARD_PROMO_BANNER;
                }
            }
        }

        return viewType;
    }

    /**
     * Walks every earlier position, e.g. items [match, ad, match, ad, ad] give 2 for position 4.
     * Binding an ad therefore costs time linear in its position.
     */
    public int getNumberOfNativeAd(int itemPosition) {
        int number = 0;

        for (int i = 0; i < itemPosition; i++) {
            if (getItemViewType(i) == Config.CARD_AD_LARGE || getItemViewType(i) == Config.CARD_AD_BANNER) {
                number += 1;
            }
        }

        return number;
    }

    /**
     * Keeps the competition groups that pass the filter (null keeps all), each run preceded by a
     * copy of the latest header seen. Headers with no kept competition before the next header are
     * dropped, as are all other item types. Example: [H1, MatchGroup, H2, C1, C2, H3] gives [copy
     * of H2, C1, C2].
     */
    private List<Object> filterMatches(List<Object> items, List<Integer> competitionFilter) {

        List<Object> filteredObjects = new ArrayList<>();
        MatchGroupHeader lastHeader = null;

        for (int j = 0; j < items.size(); j++) {

            Object item = items.get(j);

            if (item.getClass().equals(MatchGroupHeader.class)) {
                lastHeader = (MatchGroupHeader) item;

            } else if (item.getClass().equals(MatchGroupCompetition.class) && (competitionFilter == null || competitionFilter.contains(((MatchGroupCompetition) item).getCompetitionId()))) {

                // a header is only kept if at least one competition follows it
                if (lastHeader != null) {
                    // A fresh header is added, so the filtered list shares no header objects with
                    // the input.
                    MatchGroupHeader tempLastHeader = new MatchGroupHeader(lastHeader.getTime(), lastHeader.isScrollToItem(), lastHeader.getGroupStatus());

                    filteredObjects.add(tempLastHeader);
                    // Clearing the header means several competitions after it produce only one
                    // header.
                    lastHeader = null;

                    if (tempLastHeader.isScrollToItem()) {
                        // The index of the header just added, e.g. 2 when one header and one
                        // competition came before it.
                        scrollToIndex = filteredObjects.size() - 1;
                    }
                }

                filteredObjects.add(item);

            }
        }

        return filteredObjects;
    }

    /**
     * Read after setData or a header click to know which position to scroll to.
     */
    int getScrollToIndex() {
        return scrollToIndex;
    }
}

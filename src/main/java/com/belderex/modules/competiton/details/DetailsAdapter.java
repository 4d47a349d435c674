/*
 * Drives a RecyclerView of match detail cards from one mixed list holding a match header, match
 * details, match info, odds providers, news articles, promotion ads and native ads.
 * getItemViewType picks a card type from each item's exact class and some of its fields,
 * onCreateViewHolder inflates the layout for that type, and onBindViewHolder fills it. Binding the
 * match card records the match, its position, team ids and minute text; the details card and
 * refreshMinute later reuse these, so until that card is bound they see default values. The chosen
 * odds provider, the slider page and the native ad for each ad slot are kept in the handlers
 * passed in, so a rebind can restore them. setData replaces the whole list and redraws everything.
 */
package com.belderex.modules.competiton.details;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belderex.BaseApplication;
import com.belderex.Config;
import com.belderex.Interfaces.FirebaseAnalyticsHandler;
import com.belderex.Interfaces.NativeAdHandler;
import com.belderex.Interfaces.OddProviderHandler;
import com.belderex.Interfaces.UpdateMatchDataHandler;
import com.belderex.data.Article;
import com.belderex.data.Match;
import com.belderex.data.MatchDetails;
import com.belderex.data.MatchInfo;
import com.belderex.data.NativeAd;
import com.belderex.data.OddProvider;
import com.belderex.data.OddProviders;
import com.belderex.data.PromotionAd;
import com.belderex.modules.competiton.details.odds.oddsSliderPagerAdapter;
import com.belderex.utils.Utils;
import com.belderex.utils.manager.AdsManager;
import com.belderex.view_holder.BaseViewHolder;
import com.belderex.view_holder.DetailsViewHolder;
import com.belderex.view_holder.MatchInfoViewHolder;
import com.belderex.view_holder.MatchViewHolder;
import com.belderex.view_holder.NativeAdLargeViewHolder;
import com.belderex.view_holder.NewsViewHolder;
import com.belderex.view_holder.OddsCarouselViewHolder;
import com.belderex.view_holder.PromotionAdBannerViewHolder;
import com.taltator.addapptr.AATKit;
import com.taltator.addapptr.ad.NativeAdData;

import eu.cyreza.cyreza_wm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Every holder type used here extends BaseViewHolder, so one adapter type can serve all the card
 * kinds and onBindViewHolder casts to the concrete holder after checking the view type.
 */
public class DetailsAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private static String TAG = "DetailsAdapter";
    /**
     * Mixed list of model objects; the class of each entry decides which card it becomes.
     */
    private List<Object> mDataset;
    /**
     * Last Match bound, read by refreshMinute to get a fresh minute text; null until the match
     * card is first bound.
     */
    private Match match;
    private OddProviderHandler oddProviderHandler;
    private FirebaseAnalyticsHandler firebaseAnalyticsHandler;
    private UpdateMatchDataHandler updateMatchDataHandler;

    /**
     * Guards refreshMinute against running again while a previous call is still in progress.
     */
    private boolean isRefreshingMinute;
    /**
     * Adapter position of the match card, so refreshMinute can redraw just that item.
     */
    private int matchPosition;
    /**
     * Team ids copied from the bound match and handed to each DetailsChildAdapter; both stay 0 if
     * the details card is bound before any match card.
     */
    private int homeTeamId;
    private int awayTeamId;
    /**
     * Minute text currently shown on the match card; filled on the first match bind and then
     * updated only by refreshMinute.
     */
    private String minuteText;
    /**
     * Set by setData; when true the score is drawn at half opacity to mark data that is not live.
     */
    private boolean isFromCache;

    private Activity mContext;

    /**
     * Source and store of native ads per ad slot; setNativeAdHandler must be called before any
     * large ad card is bound, because binding reads it without a null check.
     */
    NativeAdHandler nativeAdHandler;

    private OnCardClickListener onCardClickListener;

    /**
     * Holds the last odds page selected by swiping.
     */
    int page = 0;

    /**
     * Receives clicks on news cards, with the card type and the adapter position that was bound.
     */
    public interface OnCardClickListener {
        void onCardClick(int cardType, int clickPosition);
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public DetailsAdapter(OddProviderHandler oddProviderHandler, FirebaseAnalyticsHandler firebaseAnalyticsHandler,
                          UpdateMatchDataHandler updateMatchDataHandler, Activity context) {
        this.oddProviderHandler = oddProviderHandler;
        this.firebaseAnalyticsHandler = firebaseAnalyticsHandler;
        this.updateMatchDataHandler = updateMatchDataHandler;

        // The list is created once here; setData only replaces its contents, so the adapter never
        // holds a reference to the caller's list.
        mDataset = new ArrayList<>();
        mContext = context;
    }

    public void setData(List<Object> myDataset, boolean _isFromCache) {
        isFromCache = _isFromCache;
        // Clearing before addAll makes setData a full replacement rather than an append; the items
        // are copied into the adapter's own list.
        mDataset.clear();
        mDataset.addAll(myDataset);
        // A full refresh is used because the new list can differ from the old one in any position
        // and type.
        notifyDataSetChanged();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder vh;

        // create a new view
        if (viewType == Config.CARD_MATCH) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_match, parent, false);
            vh = new MatchViewHolder(v);
        } else if (viewType == Config.CARD_DETAILS) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_match_detail, parent, false);
            vh = new DetailsViewHolder(v);
        } else if (viewType == Config.CARD_ODDS) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_odds_carousel, parent, false);
            vh = new OddsCarouselViewHolder(v);
        } else if (viewType == Config.CARD_NEWS_SMALL) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_news_article_small, parent, false);
            vh = new NewsViewHolder(v);
        } else if (viewType == Config.CARD_MATCH_INFO) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_match_information, parent, false);
            vh = new MatchInfoViewHolder(v);
        } else if (viewType == Config.CARD_PROMO_BANNER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_promotion_ad_banner, parent, false);
            vh = new PromotionAdBannerViewHolder(v);
        } else if (viewType == Config.CARD_AD_LARGE) {
            // AATKIT Native Ad
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_native_ad_large, parent, false);
            vh = new NativeAdLargeViewHolder(v);
        } else if (viewType == Config.CARD_PROMO_LARGE) {
            // Promotion Ad (reuses the native ad container)
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_native_ad_large, parent, false);
            // Large promotion ads reuse the native ad layout and holder, but are filled from
            // PromotionAd fields rather than from the ad SDK.
            vh = new NativeAdLargeViewHolder(v);
        } else {
            // Any other type, including CARD_INVISIBLE, gets an empty layout with a plain
            // BaseViewHolder, so hidden items still keep their adapter position.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_empty, parent, false);
            vh = new BaseViewHolder(v);
        }
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        if (getItemViewType(position) == Config.CARD_MATCH) {
            // The cast is safe because CARD_MATCH is returned only when the item's class is
            // exactly Match.
            match = (Match) mDataset.get(position);
            // Remembered so refreshMinute can call notifyItemChanged on this exact position.
            matchPosition = position;
            MatchViewHolder viewHolder = (MatchViewHolder) holder;

            viewHolder.team1.setText(match.getTeam1Name());
            viewHolder.team2.setText(match.getTeam2Name());

            // highlight the winner
            if (match.getWinner() == 1) {
                viewHolder.team1.setTypeface(viewHolder.team1.getTypeface(), Typeface.BOLD);
                viewHolder.team2.setTypeface(Typeface.create(viewHolder.team2.getTypeface(), Typeface.NORMAL));
                viewHolder.team1.setPaintFlags(viewHolder.team1.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                viewHolder.team2.setPaintFlags(viewHolder.team2.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
            } else if (match.getWinner() == 2) {
                viewHolder.team2.setTypeface(viewHolder.team2.getTypeface(), Typeface.BOLD);
                viewHolder.team1.setTypeface(Typeface.create(viewHolder.team1.getTypeface(), Typeface.NORMAL));
                viewHolder.team2.setPaintFlags(viewHolder.team2.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                viewHolder.team1.setPaintFlags(viewHolder.team1.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
            } else {
                // With no winner (any value other than 1 or 2) both names lose bold and underline.
                viewHolder.team1.setPaintFlags(viewHolder.team1.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
                viewHolder.team2.setPaintFlags(viewHolder.team2.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
                viewHolder.team2.setTypeface(Typeface.create(viewHolder.team2.getTypeface(), Typeface.NORMAL));
                viewHolder.team1.setTypeface(Typeface.create(viewHolder.team1.getTypeface(), Typeface.NORMAL));
            }

            viewHolder.score.setText(match.getScore());

            // A running match shows its score in the live color, any other state in the normal
            // score color.
            if (match.isRunning()) {
                viewHolder.score.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.score_live));
            } else {
                viewHolder.score.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.score));
            }

            // Alpha is set both ways so a recycled holder does not keep the dimmed look after
            // fresh data arrives.
            if (isFromCache) {
                viewHolder.score.setAlpha(0.5f);
            } else {
                viewHolder.score.setAlpha(1);
            }

            viewHolder.kickoff.setText(Utils.timestampToDate(match.getKickoff(), true));
            viewHolder.roundName.setText(match.getRoundName());

            // Team icons are requested at size 256; the ids are stored as well, because the
            // details card needs them to tell home from away events.
            String team1ImageUrl = Config.getTeamIconUrl(match.getTeam1Id(), 256);
            this.homeTeamId = match.getTeam1Id();
            this.awayTeamId = match.getTeam2Id();

            String team2ImageUrl = Config.getTeamIconUrl(match.getTeam2Id(), 256);
            viewHolder.team1Icon.setImageURI(team1ImageUrl);
            viewHolder.team2Icon.setImageURI(team2ImageUrl);

            // The minute text is read from the match only on the first bind; after that
            // refreshMinute owns it, so rebinding shows the value that refreshMinute last stored.
            if (minuteText == null) {
                minuteText = match.getMinuteText();
            }

            viewHolder.time.setText(minuteText);

            // Each bind of the match card passes status and goals to the handler, so it is called
            // again every time the card is redrawn, including the redraws triggered by
            // refreshMinute.
            updateMatchDataHandler.updateMatchData(match.getStatus(), match.getTeam1Goals(), match.getTeam2Goals());

        } else if (getItemViewType(position) == Config.CARD_DETAILS) {
            MatchDetails details = (MatchDetails) this.mDataset.get(position);
            DetailsViewHolder viewHolder = (DetailsViewHolder) holder;

            viewHolder.header.setText(R.string.details_header);
            // A new child adapter is built on each bind from the details plus the team ids taken
            // from the most recent match bind.
            viewHolder.detailsChildAdapter = new DetailsChildAdapter(details, mContext, homeTeamId, awayTeamId);

            viewHolder.detailsRecyclerView.setAdapter(viewHolder.detailsChildAdapter);
        } else if (getItemViewType(position) == Config.CARD_MATCH_INFO) {
            MatchInfo matchInfo = (MatchInfo) this.mDataset.get(position);
            MatchInfoViewHolder viewHolder = (MatchInfoViewHolder) holder;

            // Without a referee name the card shows "..." and places the text of the
            // "lineup_referee" string resource where the country would be.
            if (matchInfo.getReferee().length() > 0 && !matchInfo.getReferee().equals("")) {
                viewHolder.matchReferee.setText(matchInfo.getReferee());
                viewHolder.matchRefereeCountry.setText(matchInfo.getRefereeCountry());
            } else {
                viewHolder.matchReferee.setText("...");
                viewHolder.matchRefereeCountry.setText(Utils.getStringFromResourceName("lineup_referee"));
            }

            // An empty venue hides the whole venue container instead of showing blank text.
            if (matchInfo.getVenue().length() > 0 && !matchInfo.getVenue().equals("")) {
                viewHolder.venueContainer.setVisibility(View.VISIBLE);
                viewHolder.matchVenue.setText(matchInfo.getVenue());
                viewHolder.matchVenueCity.setText(matchInfo.getVenueCity());
            } else {
                viewHolder.venueContainer.setVisibility(View.GONE);
            }

            // A local time of 0 or less means none is known, and its container is hidden.
            if (matchInfo.getLocalTime() > 0) {
                viewHolder.localTimeContainer.setVisibility(View.VISIBLE);
                viewHolder.matchLocalTime.setText(Utils.timestampToLocalTime(matchInfo.getLocalTime()));
            } else {
                viewHolder.localTimeContainer.setVisibility(View.GONE);
            }

        } else if (getItemViewType(position) == Config.CARD_ODDS) {
            // odds view (viewpager)
            final OddsCarouselViewHolder viewHolder = (OddsCarouselViewHolder) holder;
            OddProviders oddProviders = (OddProviders) this.mDataset.get(position);

            // The handler keeps the provider chosen earlier, so rebinding this card keeps showing
            // the same provider.
            OddProvider oddProvider = oddProviderHandler.getOddProvider();
            boolean impressionRequired = false;

            // No provider chosen yet: pick one from the list, store it in the handler, reset the
            // slider to page 0 and mark that an impression must be logged for this bind.
            if (oddProvider == null) {
                // there is not already selected a odd provider
                oddProvider = oddProviders.selectOddProvider();
                oddProviderHandler.setOddProvider(oddProvider);
                impressionRequired = true;
                oddProviderHandler.setOddSliderSelectedIndex(0);
            }

            // The card is hidden if no provider could be picked or the picked provider has no
            // odds.
            if (oddProvider != null && oddProvider.getOdds().size() > 0) {
                viewHolder.itemView.setVisibility(View.VISIBLE);

                final int numberOfDots = oddProvider.getOdds().size();

                // One odd needs no page indicator, so the dots row is hidden; with 3 odds, 3 dots
                // are shown.
                if (numberOfDots < 2) {
                    viewHolder.llDots.setVisibility(View.GONE);
                } else {
                    viewHolder.llDots.setVisibility(View.VISIBLE);
                }

                // A new pager adapter is set on each bind so the pages reflect the provider chosen
                // for this bind.
                oddsSliderPagerAdapter sliderAdapter = new oddsSliderPagerAdapter(mContext, oddProvider, firebaseAnalyticsHandler);
                viewHolder.oddsViewPager.setAdapter(sliderAdapter);

                // Swiping redraws the dots for the new page and stores the index in the handler,
                // so a later rebind returns to the same page.
                viewHolder.oddsViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {

                        viewHolder.addBottomDots(position, viewHolder.llDots, numberOfDots, mContext);
                        page = position;
                        oddProviderHandler.setOddSliderSelectedIndex(position);
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });

                // Dots are drawn from the stored index, not from the pager, because the pager's
                // current page is restored only below.
                viewHolder.addBottomDots(oddProviderHandler.getOddSliderSelectedIndex(), viewHolder.llDots, numberOfDots, this.mContext);

                viewHolder.llDots.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the dots steps to the next page and wraps around: with 3 odds,
                        // page 0 goes to 1, 1 to 2, and 2 back to 0, and each new index is stored
                        // in the handler.
                        int nextPage = viewHolder.oddsViewPager.getCurrentItem();

                        if (nextPage < numberOfDots - 1) {
                            viewHolder.oddsViewPager.setCurrentItem(nextPage + 1);
                            oddProviderHandler.setOddSliderSelectedIndex(nextPage + 1);
                        } else {
                            viewHolder.oddsViewPager.setCurrentItem(0);
                            oddProviderHandler.setOddSliderSelectedIndex(0);
                        }

                    }
                });

                // Restoring the page must come after setAdapter, since the pager can only move to
                // pages its adapter provides.
                viewHolder.oddsViewPager.setCurrentItem(oddProviderHandler.getOddSliderSelectedIndex());

                // Only logged on the bind that first picked the provider, so rebinds with a stored
                // provider do not log repeat impressions.
                if (impressionRequired) {

                    // Firebase Impression
                    String impressionEventName = "odd-" + oddProvider.getCountryCode() + "-" + oddProvider.getProviderName() + "-viewed";
                    Bundle bundleEvent = new Bundle();
                    bundleEvent.putString("item_id", impressionEventName);
                    bundleEvent.putString("item_name", impressionEventName);
                    bundleEvent.putString("content_type", "odds");
                    firebaseAnalyticsHandler.logEvent(bundleEvent);

                    // Tracking
                    viewHolder.externalTrackingPixel.loadUrl(oddProvider.getTrackingUrlExternal());
                    viewHolder.internalTrackingPixel.loadUrl(oddProvider.getTrackingUrlInternal());
                }

            } else {
                viewHolder.itemView.setVisibility(View.GONE);
            }
        } else if (getItemViewType(position) == Config.CARD_PROMO_BANNER) {
            PromotionAdBannerViewHolder viewHolder = (PromotionAdBannerViewHolder) holder;
            PromotionAd item = (PromotionAd) this.mDataset.get(position);

            // Visibility and height are restored so a recycled holder shows normally even if an
            // earlier bind changed them.
            viewHolder.itemView.setVisibility(View.VISIBLE);
            viewHolder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // bind the item here
            viewHolder.bind(item, mContext, firebaseAnalyticsHandler, null);
        } else if (getItemViewType(position) == Config.CARD_PROMO_LARGE) {
            NativeAdLargeViewHolder viewHolder = (NativeAdLargeViewHolder) holder;
            final PromotionAd item = (PromotionAd) this.mDataset.get(position);

            // Reset like the banner card so a recycled holder does not stay hidden or collapsed.
            viewHolder.itemView.setVisibility(View.VISIBLE);
            viewHolder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

            final String title = item.getTitle();
            String description = item.getText();
            String callToAction = item.getCtaTitle();
            String mainImageUrl = item.getImage();


            // One listener on the whole card opens the promotion's target URL and logs a click
            // event with the item's tracking id and content type.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                // Open External Url (also tracking)
                @Override
                public void onClick(View v) {
                    Utils.openExternalUrl(item.getCtaUrl());

                    Bundle bundleEvent = new Bundle();
                    bundleEvent.putString("item_id", item.getTrackID());
                    bundleEvent.putString("item_name", item.getTrackID());
                    bundleEvent.putString("content_type", item.getTrackContentType());
                    firebaseAnalyticsHandler.logEvent(bundleEvent);
                }
            };
            viewHolder.nativeAdTitle.setText(title);
            viewHolder.nativeAdButton.setText(callToAction);
            viewHolder.cardView.setOnClickListener(onClickListener);
            viewHolder.nativeAdImage.setImageURI(mainImageUrl);
            viewHolder.nativeAdText.setText(description);
            // INVISIBLE hides the sponsored label but keeps its space, so the layout matches that
            // of real native ads.
            viewHolder.nativeAdSponsored.setVisibility(View.INVISIBLE);

        } else if (getItemViewType(position) == Config.CARD_AD_LARGE) {
            NativeAdLargeViewHolder viewHolder = (NativeAdLargeViewHolder) holder;
            // Zero-based slot index for this ad card among all large ad cards; each slot keeps its
            // own ad in the handler.
            final int numberOfNativeAd = getNumberOfNativeAd(position);
            NativeAd item = (NativeAd) this.mDataset.get(position);
            NativeAdData nativeAdData = nativeAdHandler.getNativeAd(numberOfNativeAd);

            // No ad stored for this slot: the slot is cleared and the next ad is taken from
            // AdsManager.
            if (nativeAdData == null) {
                this.nativeAdHandler.setNativeAd(null, numberOfNativeAd);
                nativeAdData = AdsManager.getInstance().getNextNativeAd();
            }

            // Only a ready ad is stored in the slot and attached to the card, so a rebind reuses
            // the same ad rather than taking a new one.
            if (AdsManager.getInstance().nativeAdIsReady(nativeAdData)) {
                this.nativeAdHandler.setNativeAd(nativeAdData, numberOfNativeAd);
                AdsManager.getInstance().attachNativeAdToLayout(nativeAdData, (ViewGroup) viewHolder.itemView);
                viewHolder.itemView.setVisibility(View.VISIBLE);
                viewHolder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

                final String title = AATKit.getNativeAdTitle(nativeAdData);
                final String description = AATKit.getNativeAdDescription(nativeAdData);
                final String callToAction = AATKit.getNativeAdCallToAction(nativeAdData);
                final String mainImageUrl = AATKit.getNativeAdImageUrl(nativeAdData);

                viewHolder.nativeAdTitle.setText(title);
                viewHolder.nativeAdButton.setText(callToAction);
                viewHolder.nativeAdImage.setImageURI(mainImageUrl);
                viewHolder.nativeAdText.setText(description);

            } else {
                // Without a ready ad the card is hidden and its height set to 0, so it leaves no
                // gap in the list.
                viewHolder.itemView.setVisibility(View.GONE);
                viewHolder.itemView.getLayoutParams().height = 0;
            }
        } else if (getItemViewType(position) == Config.CARD_NEWS_SMALL) {
            final Article item = (Article) this.mDataset.get(position);
            NewsViewHolder viewHolder = (NewsViewHolder) holder;

            // if onCardClickListener exist.
            if (onCardClickListener != null) {
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Throw Event.
                        onCardClickListener.onCardClick(Config.CARD_NEWS, position);
                    }
                };
                viewHolder.cardView.setOnClickListener(listener);
            }

            viewHolder.NewsArticleTitle.setText(item.getTitle());

            // Category is not always available.
            if (viewHolder.newsArticleCategory != null && getItemViewType(position) == Config.CARD_NEWS && !item.getNewsCategory().equals("")) {
                viewHolder.newsArticleCategory.setText(item.getNewsCategory());
                viewHolder.newsArticleCategory.setVisibility(View.VISIBLE);
            } else if (viewHolder.newsArticleCategory != null) {
                viewHolder.newsArticleCategory.setText("");
                viewHolder.newsArticleCategory.setVisibility(View.GONE);
            }

            // Timestamps are formatted by Utils.formatNewsDate, with the same true flag passed as
            // for the kickoff date.
            String time = Utils.formatNewsDate(item.getTimestamp(), true);
            viewHolder.newsArticleTime.setText(time);

            // Load Image.
            if (item.getImageUrl() != null && !item.getImageUrl().isEmpty()) {
                PointF focusPoint = new PointF(item.getFocusPointX(), item.getFocusPointY());
                viewHolder.newsArticleImage.getHierarchy().setActualImageFocusPoint(focusPoint);
                viewHolder.newsArticleImage.setImageURI(item.getImageUrl());
            } else {
                // A null URI clears whatever image a recycled holder was still showing.
                viewHolder.newsArticleImage.setImageURI((String) null);
            }

            if (item.getProviderIcon() != null && !item.getProviderIcon().isEmpty()) {
                viewHolder.newsArticleTypeIcon.setImageURI(item.getProviderIcon());
            } else {
                // The provider icon is cleared the same way when the article has none.
                viewHolder.newsArticleTypeIcon.setImageURI((String) null);
            }
        }
    }

    public void setNativeAdHandler(NativeAdHandler nativeAdHandler) {
        this.nativeAdHandler = nativeAdHandler;
    }

    public void setOnCardClickListener(OnCardClickListener listener) {
        this.onCardClickListener = listener;
    }


    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Counts every item, including those drawn as empty CARD_INVISIBLE cards.
        return mDataset.size();
    }

    public Object getItem(int position) {
        // Returns the raw model object at a position, whatever card type it maps to.
        return mDataset.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Matching is on the exact class name, so a subclass of any model type falls through to
        // CARD_INVISIBLE.
        String classNameCurrentObject = mDataset.get(position).getClass().getName();

        if (classNameCurrentObject.equals(Match.class.getName())) {
            return Config.CARD_MATCH;
        } else if (classNameCurrentObject.equals(MatchDetails.class.getName())) {
            return Config.CARD_DETAILS;
        } else if (classNameCurrentObject.equals(MatchInfo.class.getName())) {
            return Config.CARD_MATCH_INFO;
        } else if (classNameCurrentObject.equals(OddProviders.class.getName())) {
            // The odds card is shown only when a valid provider exists and ads are enabled;
            // otherwise it falls through to CARD_INVISIBLE.
            OddProviders oddProviders = (OddProviders) this.mDataset.get(position);
            if (oddProviders.hasValidProvider() && AdsManager.getInstance().adsEnabled()) {
                return Config.CARD_ODDS;
            }
        } else if (classNameCurrentObject.equals(NativeAd.class.getName())) {
            NativeAd currentNativeAd = (NativeAd) this.mDataset.get(position);
            final String layout = currentNativeAd.getLayout();
            // Native ads with layout "large" become ad cards; any other layout is drawn invisible.
            if (layout.equals("large")) {
                return Config.CARD_AD_LARGE;
            } else {
                return Config.CARD_INVISIBLE;
            }
        } else if (classNameCurrentObject.equals(PromotionAd.class.getName())) {

            PromotionAd currentPromotionAd = (PromotionAd) this.mDataset.get(position);
            final String size = currentPromotionAd.getSize();
            final String promotionAppPackageName = currentPromotionAd.getPackageName();

            // A promotion for an app already installed on the device is not shown; otherwise
            // "large" and "small" pick the card type and any other size is invisible.
            if (!Utils.isAppInstalled(mContext, promotionAppPackageName)) {
                if (size.equals("large")) {
                    return Config.CARD_PROMO_LARGE;
                } else if (size.equals("small")) {
                    return Config.CARD_PROMO_BANNER;
                } else {
                    return Config.CARD_INVISIBLE;
                }
            }

        } else if (classNameCurrentObject.equals(Article.class.getName())) {
            return Config.CARD_NEWS_SMALL;
        }
        // Reached for unknown classes and for odds and promotion items rejected above.
        return Config.CARD_INVISIBLE;
    }

    /**
     * Meant to be called repeatedly while the screen is shown; it redraws the match card only when
     * the minute text has changed.
     */
    public void refreshMinute() {
        // Does nothing until the match card has been bound, since match and minuteText are both
        // set there.
        if (!isRefreshingMinute && match != null && minuteText != null) {
            try {
                isRefreshingMinute = true;
                String newMinuteText = match.getMinuteText();

                // Passing a payload asks RecyclerView to redraw the item in place; with the
                // two-argument bind used here the match card is fully rebound and shows the new
                // minuteText stored just below.
                if (!newMinuteText.equals(minuteText)) {
                    notifyItemChanged(matchPosition, false);
                }

                minuteText = newMinuteText;
                isRefreshingMinute = false;
            } catch (Exception e) {
                isRefreshingMinute = false;
                e.printStackTrace();
            }
        }
    }
    /**
     * Counts large ad cards before the given position, e.g. with large ads at positions 2 and 5,
     * position 5 gets slot 1 and position 2 gets slot 0. Each call checks every earlier item's
     * view type, so its cost grows with the position.
     */
    public int getNumberOfNativeAd(int itemPosition) {
        int numberOfNativeAd = 0;
        for (int i = 0; i < itemPosition; i++) {
            if (getItemViewType(i) == Config.CARD_AD_LARGE) {
                numberOfNativeAd++;
            }
        }
        return numberOfNativeAd;
    }
}

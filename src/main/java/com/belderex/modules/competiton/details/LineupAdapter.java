/*
 * Feeds a RecyclerView of match-detail cards from a mixed list of objects: lineup field,
 * substitute bench, a small match card, native ads, promotion ads and plain info strings.
 * getItemViewType picks a card type from each item's exact runtime class and, for ads, from its
 * layout or size string and whether the promoted app is installed. onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills it, handing player lists to LineupChildAdapterField
 * and LineupChildAdapterSubstitution. Native ad slots are numbered by getNumberOfNativeAd and
 * cached through the NativeAdHandler, which must be set with setNativeAdHandler before any large
 * native ad card is bound.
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
import com.belderex.data.LineupField;
import com.belderex.data.LineupSubstitute;
import com.belderex.data.Match;
import com.belderex.data.NativeAd;
import com.belderex.data.PromotionAd;
import com.belderex.utils.Utils;
import com.belderex.utils.manager.AdsManager;
import com.belderex.view_holder.BaseViewHolder;
import com.belderex.view_holder.InfoViewHolder;
import com.belderex.view_holder.LineupFieldViewHolder;
import com.belderex.view_holder.LineupSubstituteViewHolder;
import com.belderex.view_holder.MatchSmallViewHolder;
import com.belderex.view_holder.NativeAdLargeViewHolder;
import com.belderex.view_holder.PromotionAdBannerViewHolder;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.taltator.addapptr.AATKit;
import com.taltator.addapptr.ad.NativeAdData;

import eu.cyreza.cyreza_wm.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LineupAdapter extends RecyclerView.Adapter<BaseViewHolder>
{
    private FirebaseAnalyticsHandler firebaseAnalyticsHandler;
    /**
     * List owned by the adapter and refilled by setData, so later changes to the caller's list are
     * not seen until setData is called again.
     */
    private List<Object> mDataset;
    /**
     * Context of the fragment, captured once at construction; used for the installed-app check in
     * getItemViewType and for binding promotion banners.
     */
    private Context context;
    private String style = "";
    //Native Ad
    NativeAdHandler nativeAdHandler;

    public LineupAdapter(LineupFragment lineupFragment, FirebaseAnalyticsHandler firebaseAnalyticsHandler)
    {
        // A Fragment returns a null context while detached, so the fragment should be attached
        // when this adapter is created.
        context = lineupFragment.getContext();
        this.firebaseAnalyticsHandler = firebaseAnalyticsHandler;
        mDataset = new ArrayList<>();
    }

    /**
     * Clears and refills the adapter's own list, then notifyDataSetChanged rebinds every visible
     * card, since no finer change information is given.
     */
    public void setData(List < Object > myDataset) {
        mDataset.clear();
        mDataset.addAll(myDataset);
        notifyDataSetChanged();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {
        // create a new view


        BaseViewHolder vh;

        // CARD_AD_LARGE and CARD_PROMO_LARGE share the large native ad layout and holder;
        // CARD_INVISIBLE and any unlisted type fall to the empty card.
        if(viewType == Config.CARD_LINEUP_FIELD)
        {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_lineup_field, parent, false);
            vh = new LineupFieldViewHolder(v);
        }
        else
        if(viewType == Config.CARD_LINEUP_SUBSTITUTE)
        {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_lineup_substitute, parent, false);
            vh = new LineupSubstituteViewHolder(v);
        }
        else
        if(viewType == Config.CARD_MATCH)
        {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_match_small, parent, false);
            vh = new MatchSmallViewHolder(v);
        }
        else
        if (viewType == Config.CARD_AD_LARGE) {


            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_native_ad_large, parent, false);
            vh = new NativeAdLargeViewHolder(v);

         }
        else
        if (viewType == Config.CARD_PROMO_LARGE)
        {
            // Same layout and holder as CARD_AD_LARGE, so onBindViewHolder fills both through
            // NativeAdLargeViewHolder fields.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_native_ad_large, parent, false);
            vh = new NativeAdLargeViewHolder(v);
        }
        else
        if (viewType == Config.CARD_PROMO_BANNER)
        {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_promotion_ad_banner, parent, false);
            vh = new PromotionAdBannerViewHolder(v);
        }
        else
        if(viewType == Config.CARD_INFO)
        {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_info, parent, false);
            vh = new InfoViewHolder(v);
        }
        else
        {

            // CARD_INVISIBLE and unknown types get a plain BaseViewHolder, which onBindViewHolder
            // leaves untouched.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_empty, parent, false);
            vh = new BaseViewHolder(v);

        }

        return vh;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {

        // Each branch casts both the item and the holder, relying on getItemViewType giving the
        // same type here as when the holder was created for this position.
        if(getItemViewType(position) == Config.CARD_LINEUP_FIELD)
        {
            LineupField lineup = (LineupField)mDataset.get(position);
            LineupFieldViewHolder viewHolder = (LineupFieldViewHolder) holder;
            viewHolder.header.setText(R.string.lineup_header);

            // Null and empty referee names both blank the line, so a recycled holder never keeps a
            // previous referee.
            if(lineup.getRefereeName()== null || lineup.getRefereeName().equals(""))
            {
                viewHolder.referee.setText("");
            }
            else
            {
                viewHolder.referee.setText(Utils.getStringFromResourceName("lineup_referee") + ": " + lineup.getRefereeName());
            }

            viewHolder.team1Formation.setText(lineup.getTeam1FormationString());
            viewHolder.team2Formation.setText(lineup.getTeam2FormationString());
            viewHolder.team1Name.setText(lineup.getTeam1ShortName());
            viewHolder.team2Name.setText(lineup.getTeam2ShortName());
            //Team 1
            viewHolder.team1LineupChildAdapterField = new LineupChildAdapterField(lineup.getTeam1FieldPlayers(), lineup.getTeam1Color());
            viewHolder.setFormation(lineup.getTeam1Formation(), viewHolder.team1LineupRecyclerView, false);
            viewHolder.team1LineupRecyclerView.setAdapter(viewHolder.team1LineupChildAdapterField);
            //Team 2
            ArrayList team2FieldPlayers = new ArrayList(lineup.getTeam2FieldPlayers());
            Collections.reverse(team2FieldPlayers);
            viewHolder.team2LineupChildAdapterField = new LineupChildAdapterField(team2FieldPlayers, lineup.getTeam2Color());
            viewHolder.setFormation(lineup.getTeam2Formation(), viewHolder.team2LineupRecyclerView, true);
            viewHolder.team2LineupRecyclerView.setAdapter(viewHolder.team2LineupChildAdapterField);


        }
        else
        if(getItemViewType(position) == Config.CARD_LINEUP_SUBSTITUTE)
        {
            LineupSubstitute lineup = (LineupSubstitute)mDataset.get(position);
            LineupSubstituteViewHolder viewHolder = (LineupSubstituteViewHolder) holder;
            viewHolder.header.setText(Utils.getStringFromResourceName("lineup_substitute_bench"));
            //Team 1
            viewHolder.team1SubstituteChildAdapter = new LineupChildAdapterSubstitution(lineup.getTeam1SubstitutePlayers(), lineup.getTeam1Color(), false);
            viewHolder.team1SubstituteRecyclerView.setAdapter(viewHolder.team1SubstituteChildAdapter);
            //Team 2
            viewHolder.team2SubstituteChildAdapter = new LineupChildAdapterSubstitution(lineup.getTeam2SubstitutePlayers(), lineup.getTeam2Color(), true);
            viewHolder.team2SubstituteRecyclerView.setAdapter(viewHolder.team2SubstituteChildAdapter);

        }
        else
        if(getItemViewType(position) == Config.CARD_MATCH)
        {
            Match match = (Match)mDataset.get(position);
            MatchSmallViewHolder viewHolder = (MatchSmallViewHolder) holder;
            viewHolder.team1.setText(match.getTeam1Name());
            viewHolder.team2.setText(match.getTeam2Name());

            // Every branch sets both teams' bold and underline state, because recycled holders
            // would otherwise keep a previous match's styling; winner 1 highlights team 1, winner
            // 2 highlights team 2, and any other value resets both.
            if(match.getWinner() == 1)
            {
                viewHolder.team1.setTypeface(viewHolder.team1.getTypeface(), Typeface.BOLD);
                viewHolder.team2.setTypeface(Typeface.create(viewHolder.team2.getTypeface(), Typeface.NORMAL));
                viewHolder.team1.setPaintFlags(viewHolder.team1.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                // AND with the inverted flag clears only the underline bit and keeps every other
                // paint flag.
                viewHolder.team2.setPaintFlags(viewHolder.team2.getPaintFlags() & (~Paint.UNDERLINE_TEXT_FLAG));
            }
            else
            if(match.getWinner() == 2)
            {
                viewHolder.team2.setTypeface(viewHolder.team2.getTypeface(), Typeface.BOLD);
                viewHolder.team1.setTypeface(Typeface.create(viewHolder.team1.getTypeface(), Typeface.NORMAL));
                viewHolder.team2.setPaintFlags(viewHolder.team2.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                viewHolder.team1.setPaintFlags(viewHolder.team1.getPaintFlags() & (~Paint.UNDERLINE_TEXT_FLAG));
            }
            else
            {
                viewHolder.team1.setPaintFlags(viewHolder.team1.getPaintFlags() & (~Paint.UNDERLINE_TEXT_FLAG));
                viewHolder.team2.setPaintFlags(viewHolder.team2.getPaintFlags() & (~Paint.UNDERLINE_TEXT_FLAG));
                viewHolder.team1.setTypeface(Typeface.create(viewHolder.team1.getTypeface(), Typeface.NORMAL));
                viewHolder.team2.setTypeface(Typeface.create(viewHolder.team2.getTypeface(), Typeface.NORMAL));
            }


            viewHolder.score.setText(match.getScore());
            // The else branch restores the normal score colour, which a recycled holder may have
            // lost to the live colour.
            if (match.isRunning())
            {
                viewHolder.score.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.score_live));
            } else {
                viewHolder.score.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.score));
            }
            viewHolder.header.setText(R.string.details_header_match_card_small);

            // Team icons are requested at size 64 from each team's id.
            String team1ImageUrl = Config.getTeamIconUrl(match.getTeam1Id(), 64);
            String team2ImageUrl = Config.getTeamIconUrl(match.getTeam2Id(), 64);
            viewHolder.team1Icon.setImageURI(team1ImageUrl);
            viewHolder.team2Icon.setImageURI(team2ImageUrl);
        }
        else
        if (getItemViewType(position) == Config.CARD_AD_LARGE) {


            NativeAdLargeViewHolder viewHolder = (NativeAdLargeViewHolder) holder;
            // Index of this ad among the large native ads before it; e.g. items [LineupField,
            // NativeAd, Match, NativeAd] give 0 at position 1 and 1 at position 3, so the handler
            // can return the same cached ad when a slot is rebound.
            int numberOfNativeAd = getNumberOfNativeAd(position);
            NativeAd ad = (NativeAd) mDataset.get(position);

            NativeAdData nativeAd = nativeAdHandler.getNativeAd(numberOfNativeAd);
            // No cached ad for this slot: the slot is cleared and the next ad is taken from
            // AdsManager; it is stored for the slot only once it proves ready below.
            if(nativeAd == null)
            {
                nativeAdHandler.setNativeAd(null, numberOfNativeAd);
                nativeAd = AdsManager.getInstance().getNextNativeAd();
            }

            // A ready ad is cached for its slot and attached to the card; otherwise the card is
            // made GONE with height 0 so it takes no space in the list.
            if (AdsManager.getInstance().nativeAdIsReady(nativeAd))
            {
                nativeAdHandler.setNativeAd(nativeAd, numberOfNativeAd);
                AdsManager.getInstance().attachNativeAdToLayout(nativeAd, (ViewGroup) viewHolder.itemView);
                // Visibility and height are restored first because a recycled holder may have been
                // collapsed by an earlier hidden ad.
                viewHolder.itemView.setVisibility(View.VISIBLE);
                viewHolder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

                String title = AATKit.getNativeAdTitle(nativeAd);
                String description = AATKit.getNativeAdDescription(nativeAd);
                String callToAction = AATKit.getNativeAdCallToAction(nativeAd);
                String mainImageUrl = AATKit.getNativeAdImageUrl(nativeAd);

                // Hide the ad if its local image file is missing
                boolean isLocalImage = mainImageUrl.contains("file://");
                File file = new File(mainImageUrl.replace("file://", ""));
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
                viewHolder.itemView.setVisibility(View.GONE);
                viewHolder.itemView.getLayoutParams().height = 0;
            }

        }
        else
        if (getItemViewType(position) == Config.CARD_PROMO_LARGE)
        {
            final NativeAdLargeViewHolder viewHolder = (NativeAdLargeViewHolder) holder;
            final PromotionAd item = (PromotionAd)mDataset.get(position);
            // Visibility and height are reset because this holder type is shared with native ads,
            // which may have collapsed it.
            viewHolder.itemView.setVisibility(View.VISIBLE);
            viewHolder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

            String title = item.getTitle();
            String description = item.getText();
            String callToAction = item.getCtaTitle();
            String mainImageUrl = item.getImage();

            // A click opens the promotion's CTA URL and logs an analytics event whose item id and
            // item name are both the track ID.
            View.OnClickListener onClickListener = new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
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
        }
        else
        if (getItemViewType(position) == Config.CARD_PROMO_BANNER)
        {
            final PromotionAdBannerViewHolder viewHolder = (PromotionAdBannerViewHolder) holder;
            final PromotionAd item = (PromotionAd)mDataset.get(position);
            viewHolder.itemView.setVisibility(View.VISIBLE);
            viewHolder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Filling the banner is left to its holder's bind, given the adapter's context and
            // analytics handler.
            viewHolder.bind(item, context, firebaseAnalyticsHandler, null);
        }
        else
        if(getItemViewType(position) == Config.CARD_INFO)
        {
            // Any exception here, such as a failed cast, is printed and the card stays as it was.
            try
            {
                InfoViewHolder viewHolder = (InfoViewHolder) holder;
                viewHolder.text.setText((String) mDataset.get(position));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }


    }

    /**
     * Return the size of your dataset (invoked by the layout manager)
     */
    @Override
    public int getItemCount()
    {
        return mDataset.size();
    }



    @Override
    public int getItemViewType(int position)
    {

        // Types are matched by exact class name, so a subclass of any item class falls through to
        // CARD_INVISIBLE.
        String className = mDataset.get(position).getClass().getName();

        if (className.equals(LineupField.class.getName()))
        {
            return Config.CARD_LINEUP_FIELD;
        }
        else
        if (className.equals(LineupSubstitute.class.getName()))
        {
            return Config.CARD_LINEUP_SUBSTITUTE;
        }
        else
        if (className.equals(Match.class.getName()))
        {
            return Config.CARD_MATCH;
        }
        else
        if (className.equals(NativeAd.class.getName()))
        {
            // Only the "large" layout gets a card; any other layout string ends at CARD_INVISIBLE.
            String layout = ((NativeAd) mDataset.get(position)).getLayout();

            if (layout.equals("large"))
            {
                return Config.CARD_AD_LARGE;
            }

        }
        else
        if (className.equals(PromotionAd.class.getName()))
        {

            String layout = ((PromotionAd) mDataset.get(position)).getSize();
            String packageName = ((PromotionAd) mDataset.get(position)).getPackageName();

            boolean showPromotion = false;

            // Promotions for apps already installed are hidden; the check runs on every call, so
            // an item's type can change between binds if the app is installed or removed.
            if(!Utils.isAppInstalled(context, packageName))
            {
               showPromotion = true;
            }

            if(showPromotion)
            {
                // "large" maps to CARD_PROMO_LARGE and "small" to CARD_PROMO_BANNER; any other
                // size falls through to CARD_INVISIBLE.
                if (layout.equals("large"))
                {
                    return Config.CARD_PROMO_LARGE;
                }

                if (layout.equals("small"))
                {
                    return Config.CARD_PROMO_BANNER;
                }
            }
        }
        else
        if (className.equals(String.class.getName()))
        {
            return Config.CARD_INFO;
        }

        return Config.CARD_INVISIBLE; ///Default, no CARD
    }

    /**
     * Counts earlier positions whose type is CARD_AD_LARGE, calling getItemViewType for each, so
     * one call does one type check per earlier item, including installed-app checks for
     * promotions; position 0 always gives 0.
     */
    public int getNumberOfNativeAd(int itemPosition)
    {
        int number = 0;
        for (int i = 0; i < itemPosition; i++)
        {
            if (getItemViewType(i) == Config.CARD_AD_LARGE)
            {
                number++;
            }
        }

        return number;
    }

    /**
     * Must be called before any CARD_AD_LARGE item is bound, because binding uses the handler
     * directly.
     */
    public void setNativeAdHandler(NativeAdHandler nativeAdHandler)
    {
        this.nativeAdHandler = nativeAdHandler;
    }


}

/*
 * Feeds a vertical schedule list from a mixed list of objects: an optional promotion ad read from
 * remote config, eight group cards, and one nested list of knockout rounds that becomes a single
 * card hosting its own child RecyclerView. getItemViewType checks each element's runtime class,
 * and for ads their size string, to pick a card type. onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder branches on holder class or view type to fill it. Group taps go to
 * the OnClickListener and round taps to the child click listener, both supplied through the
 * setters. Clicking an ad removes it from the shared dataset, logs an analytics event and opens
 * its call-to-action URL.
 */
package com.belderex.modules.competition_schedule;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belderex.Config;
import com.belderex.Interfaces.FirebaseAnalyticsHandler;
import com.belderex.data.Group;
import com.belderex.data.PromotionAd;
import com.belderex.data.Round;
import com.belderex.data.RoundGroup;
import com.belderex.utils.Utils;
import com.belderex.view_holder.BaseViewHolder;
import com.belderex.view_holder.NativeAdLargeViewHolder;
import com.belderex.view_holder.PromotionAdBannerViewHolder;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import eu.cyreza.cyreza_wm.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CompetitionScheduleParentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Handed to each new child adapter when the knockout card is bound, so a value set after
     * binding only reaches that card on its next bind.
     */
    private CompetitionScheduleChildAdapter.OnChildClickListener onChildClickListener;
    /**
     * Called from group card and button clicks without a null check, so it must be set through
     * setOnClickListener before the user can tap a group.
     */
    private OnClickListener onClickListener;

    private String style = "";

    private Context context;
    /**
     * Holds PromotionAd, Group, or an ArrayList of Round objects. Each element's runtime class
     * decides its card type, and the list order is the on-screen order.
     */
    private List<Object> mDataset;
    /**
     * Shared by both ad card types: given to the banner holder when binding and used to log the
     * click event of either ad.
     */
    private FirebaseAnalyticsHandler firebaseAnalyticsHandler;

    // Provide a suitable constructor (depends on the kind of dataset)
    public CompetitionScheduleParentAdapter(Context context, FirebaseAnalyticsHandler firebaseAnalyticsHandler) {

        // Elements are added in display order: the optional ad first at position 0, then the
        // groups, then the knockout list as the last element.
        List<Object> data = new ArrayList<>();

        // check for promotion ad
        if (FirebaseRemoteConfig.getInstance().getBoolean("wc_2018_show_promotion_schedule")) {
            // A malformed JSON string only drops the ad; the groups and rounds below are still
            // added.
            try {
                JSONObject ad = new JSONObject(FirebaseRemoteConfig.getInstance().getString("wc_2018_promotion_data_schedule"));

                String size          = ad.optString("size");
                String title         = ad.optString("title");
                String text          = ad.optString("text");
                String ctaAndroid    = ad.optString("cta_url_android");
                String ctaTitle      = ad.optString("cta_title");
                String imageUrl      = ad.optString("image_url");
                String iconUrl       = ad.optString("icon_url");
                String packageName   = ad.optString("package_name_android");
                String style         = ad.optString("style");
                String trackingItem  = ad.optString("tracking_item");
                String trackingLabel = ad.optString("tracking_content_type");

                // only promote apps that are not installed yet
                if (!Utils.isAppInstalled(context, packageName)) {
                    data.add(new PromotionAd(size, title, text, ctaAndroid, ctaTitle, imageUrl, iconUrl, packageName, style, trackingItem, trackingLabel));
                }

            } catch (JSONException e) {
                // The error is only printed, so without an ad the list simply starts with the
                // first group.
                e.printStackTrace();
            }
        }

        // normal content
        data.add(new Group(1, Utils.getStringFromResourceName("table_header_group") + " A", 604, 635, 625, 618, false));
        // Group numbers run 1 to 8 in the same order as the letters A to H; a click passes this
        // number as groupId, and the binder builds each flag drawable name as team_icon_ followed
        // by the team id read from the Group.
        data.add(new Group(2, Utils.getStringFromResourceName("table_header_group") + " B", 607, 612, 632, 627, false));
        data.add(new Group(3, Utils.getStringFromResourceName("table_header_group") + " C", 611, 630, 613, 620, false));
        data.add(new Group(4, Utils.getStringFromResourceName("table_header_group") + " D", 608, 621, 619, 629, false));
        data.add(new Group(5, Utils.getStringFromResourceName("table_header_group") + " E", 606, 614, 622, 628, false));
        data.add(new Group(6, Utils.getStringFromResourceName("table_header_group") + " F", 605, 617, 623, 634, false));
        data.add(new Group(7, Utils.getStringFromResourceName("table_header_group") + " G", 609, 633, 624, 615, false));
        data.add(new Group(8, Utils.getStringFromResourceName("table_header_group") + " H", 610, 626, 616, 631, false));


        // knockout rounds, shown in a nested child list
        List<Object> list = new ArrayList<>();
        // The rounds go into a plain ArrayList rather than into data directly, because
        // getItemViewType recognises the knockout card by that exact class.
        list.add(new Round(4, Utils.getStringFromResourceName("round_item_final_of_16"), false, false, 1530316800, 1530576000));
        list.add(new Round(5, Utils.getStringFromResourceName("round_item_quarter_final"), false, false, 1530835200, 1530921600));
        list.add(new Round(6, Utils.getStringFromResourceName("round_item_semi_final"), false, false, 1531180800, 1531267200));
        list.add(new Round(7, Utils.getStringFromResourceName("round_item_3rd_place_playoff"), false, false, 1531526400, 0));
        list.add(new Round(8, Utils.getStringFromResourceName("round_item_final"), false, false, 1531612800, 0));
        // The whole round list is one adapter element, so five rounds occupy a single position and
        // a single card.
        data.add(list);

        this.context = context;
        this.firebaseAnalyticsHandler = firebaseAnalyticsHandler;
        mDataset = data;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each known view type maps to one layout and holder class. Any other type, including
        // CARD_INVISIBLE for an ad whose size is not recognised, gets the empty card with a plain
        // BaseViewHolder.
        View v;
        RecyclerView.ViewHolder vh;

        /** Group item */
        if (viewType == Config.CARD_GROUP) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_schedule_item, parent, false);
            vh = new ViewHolderItem(v);

        /** Create new parent of child recycler view */
        } else if (viewType == Config.CARD_ROUND) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_match_schedule_parent, parent, false);
            vh = new ViewHolderItemParent(v);

        /** Large native ad */
        } else if (viewType == Config.CARD_AD_LARGE) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_native_ad_large, parent, false);
            vh = new NativeAdLargeViewHolder(v);

        /** Small promotion ad */
        } else if (viewType == Config.CARD_AD_BANNER) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_promotion_ad_banner, parent, false);
            vh = new PromotionAdBannerViewHolder(v);

        /** Empty view */
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_empty, parent, false);
            vh = new BaseViewHolder(v);
        }

        return vh;
    }

    /**
     * Replace the contents of a view (invoked by the layout manager)
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        /** Bind group item */
        if (holder instanceof ViewHolderItem) {
            // getItem returns null for any element that is not exactly a Group, and in that case
            // the holder is left unbound.
            final Group group = getItem(position);

            if (group != null) {
                // set the group name
                ((ViewHolderItem) holder).groupName.setText(group.getName());

                // set team flags icons
                ((ViewHolderItem) holder).iconTeam1.setImageResource(Utils.getDrawableResourceIdFromResourceName("team_icon_" + group.getTeam1Id()));
                ((ViewHolderItem) holder).iconTeam2.setImageResource(Utils.getDrawableResourceIdFromResourceName("team_icon_" + group.getTeam2Id()));
                ((ViewHolderItem) holder).iconTeam3.setImageResource(Utils.getDrawableResourceIdFromResourceName("team_icon_" + group.getTeam3Id()));
                ((ViewHolderItem) holder).iconTeam4.setImageResource(Utils.getDrawableResourceIdFromResourceName("team_icon_" + group.getTeam4Id()));

                // handle item click
                ((ViewHolderItem) holder).cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // open tab matches & scroll to group
                        onClickListener.onClick(group.getNumber(), 0, false, group.getName());
                    }
                });

                // handle click on open matches
                ((ViewHolderItem) holder).btnOpenMatches.setOnClickListener(new View.OnClickListener() {
                    // Same call as the card click: the group number with tab 0, matchSearch false
                    // and the group name as the query.
                    @Override
                    public void onClick(View view) {
                        // open tab matches & scroll to group
                        onClickListener.onClick(group.getNumber(), 0, false, group.getName());
                    }
                });

                // handle click on open table
                ((ViewHolderItem) holder).btnOpenTable.setOnClickListener(new View.OnClickListener() {
                    // Differs from the matches button only in tab index 1.
                    @Override
                    public void onClick(View view) {
                        // open tab table
                        onClickListener.onClick(group.getNumber(), 1, false, group.getName());
                    }
                });
            }

        /** Bind child recycler view match schedule */
        } else if (holder instanceof ViewHolderItemParent) {
            // The element at this position is the knockout ArrayList. It is wrapped in a new
            // RoundGroup, and a new child adapter is built on every bind rather than reusing the
            // one stored on the holder.
            RoundGroup roundGroup = new RoundGroup((List) mDataset.get(position));

            // get the view holder
            ViewHolderItemParent viewHolder = ((ViewHolderItemParent) holder);

            // set header title
            viewHolder.header.setText(Utils.getStringFromResourceName("knockout_stage_header"));

            // get the data and append it to their view holder.
            viewHolder.childAdapter = new CompetitionScheduleChildAdapter(roundGroup);
            // add on child click listener
            viewHolder.childAdapter.setOnChildClickListener(onChildClickListener);
            // Setting the adapter replaces whatever child adapter an earlier bind of this recycled
            // holder left behind. The child listener used is the one current at bind time.
            viewHolder.childRecyclerView.setAdapter(viewHolder.childAdapter);

        /** Promotion ad */
        } else if (getItemViewType(position) == Config.CARD_AD_BANNER) {
            // The ad branches test the view type rather than the holder class. A PromotionAd whose
            // size is neither large nor small was given a BaseViewHolder, matches none of these
            // branches and stays an empty card.
            final PromotionAdBannerViewHolder viewHolder= ((PromotionAdBannerViewHolder) holder);
            final PromotionAd promotionAd = (PromotionAd) mDataset.get(position);

            // Visibility and height are set explicitly, so the card always shows at its content
            // height whatever state the recycled view held before.
            viewHolder.itemView.setVisibility(View.VISIBLE);
            viewHolder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // delete the ad
                    mDataset.remove(mDataset.get(position));
                    // remove(Object) drops the first element equal to the one at the position
                    // captured at bind time. notifyDataSetChanged then rebinds the whole list, so
                    // every later item moves up one place; for example, the group at position 1
                    // moves to 0.
                    updateData(mDataset);

                    // Both the item id and the item name carry the ad's tracking id; the content
                    // type carries its tracking content type.
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, promotionAd.getTrackID());
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, promotionAd.getTrackID());
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, promotionAd.getTrackContentType());

                    firebaseAnalyticsHandler.logEvent(bundle);

                    // open cta url
                    Utils.openExternalUrl(promotionAd.getCtaUrl());
                }
            };

            // The banner holder does its own binding from the ad, context and handler. The large
            // ad below is instead filled field by field in this adapter.
            viewHolder.bind(promotionAd, context, firebaseAnalyticsHandler, listener);

        /** Large native ad */
        } else if (getItemViewType(position) == Config.CARD_AD_LARGE) {
            final NativeAdLargeViewHolder viewHolder = ((NativeAdLargeViewHolder) holder);
            final PromotionAd promotionAd = (PromotionAd) mDataset.get(position);

            viewHolder.itemView.setVisibility(View.VISIBLE);
            viewHolder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

            String title = promotionAd.getTitle();
            String text = promotionAd.getText();
            String buttonText = promotionAd.getCtaTitle();
            String mainImageUrl = promotionAd.getImage();

            /** Handle click function */
            View.OnClickListener clickListener = new View.OnClickListener() {
                // Same removal, logging and URL sequence as the banner listener. Below it is
                // attached only to the whole card, and no separate button handler is set here.
                @Override
                public void onClick(View view) {
                    // delete the ad
                    mDataset.remove(mDataset.get(position));
                    updateData(mDataset);

                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, promotionAd.getTrackID());
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, promotionAd.getTrackID());
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, promotionAd.getTrackContentType());

                    firebaseAnalyticsHandler.logEvent(bundle);

                    // open cta url
                    Utils.openExternalUrl(promotionAd.getCtaUrl());
                }
            };

            NativeAdLargeViewHolder lead = viewHolder;
            lead.nativeAdTitle.setText(title);
            lead.nativeAdButton.setText(buttonText);
            lead.cardView.setOnClickListener(clickListener);

            // The image URL string from the ad is handed straight to setImageURI.
            lead.nativeAdImage.setImageURI(mainImageUrl);
            lead.nativeAdText.setText(text);

            // INVISIBLE rather than GONE hides the sponsored label but keeps its space in the
            // layout.
            lead.nativeAdSponsored.setVisibility(View.INVISIBLE);
        }
    }

    private void updateData(List<Object> data) {
        // The click handlers pass mDataset itself, so this assignment keeps the same list.
        // notifyDataSetChanged is what forces every visible card to rebind and positions to be
        // recomputed.
        mDataset = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Counts top-level elements only, so all knockout rounds count as one. With the ad present
        // there are 10 items (ad, 8 groups, round list); without it there are 9.
        return mDataset.size();
    }

    @Override
    public int getItemViewType(int position) {
        /** Get the class name of the current item */
        String className = mDataset.get(position).getClass().getName();
        // Class names are compared exactly, so a subclass of Group, or any list type other than
        // java.util.ArrayList, falls through to CARD_INVISIBLE.
        if (className.equals(Group.class.getName())) {
            return Config.CARD_GROUP;
        } else if(className.equals(ArrayList.class.getName())) {
            return Config.CARD_ROUND;
        } else if(className.equals(PromotionAd.class.getName())) {

            // size is compared case-sensitively: only "large" and "small" select an ad card, and a
            // value such as "Large" ends at CARD_INVISIBLE.
            String size = ((PromotionAd)mDataset.get(position)).getSize();
            String packageName = ((PromotionAd)mDataset.get(position)).getPackageName();

            if (size.equals("large")) {
                return Config.CARD_AD_LARGE;
            } else if(size.equals("small")) {
                return Config.CARD_AD_BANNER;
            }
        }

        return Config.CARD_INVISIBLE;
    }

    /** Returns a single string */
    private String getHeader(int position) {
        // Returns the element only when its class is exactly String, otherwise null.
        return mDataset.get(position).getClass().equals(String.class) ? (String) mDataset.get(position) : null;
    }

    /** Returns a single Group object */
    private Group getItem(int position) {
        // The exact-class check makes a non-Group element, such as the knockout list or an ad,
        // yield null instead of throwing ClassCastException on the cast.
        return mDataset.get(position).getClass().equals(Group.class) ? (Group) mDataset.get(position) : null;
    }


    /** @desc : on click event interface */
    public interface OnClickListener {

        /**
         * As called from this adapter, groupId is the group number from 1 to 8, selectedTab is 0
         * for matches or 1 for the table, matchSearch is false and query is the group's display
         * name.
         */
        void onClick(int groupId, int selectedTab, Boolean matchSearch, String query);
    }

    /** @desc: Parent Holder */
    public class ViewHolderItemParent extends RecyclerView.ViewHolder {
        public TextView header;
        public RecyclerView childRecyclerView;
        public CardView cardView;

        /**
         * Child adapter
         */
        public CompetitionScheduleChildAdapter childAdapter;

        public ViewHolderItemParent(View v) {
            super(v);

            // register views
            cardView = (CardView) v.findViewById(R.id.card_view);
            // Views are looked up once per holder and must exist in card_match_schedule_parent,
            // the layout inflated for CARD_ROUND.
            header = (TextView) v.findViewById(R.id.match_schedule_parent_header);

            // get child recycler view and store into variable
            childRecyclerView = (RecyclerView) itemView.findViewById(R.id.match_schedule_child_recycler_view);

            // Linear layout manager
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false);

            // store layout manager
            childRecyclerView.setHasFixedSize(false);
            // The layout manager is attached once when the holder is created, so each bind only
            // has to swap in a new child adapter. setHasFixedSize(false) lets the nested list
            // resize with its content.
            childRecyclerView.setLayoutManager(mLayoutManager);
        }
    }

    /**
     * @desc Holder
     */
    public class ViewHolderItem extends RecyclerView.ViewHolder {
        public TextView groupName;
        public ImageView iconTeam1;
        public ImageView iconTeam2;
        public ImageView iconTeam3;
        public ImageView iconTeam4;
        public Button btnOpenMatches;
        public Button btnOpenTable;
        public CardView cardView;

        public ViewHolderItem(View v) {
            // All views are looked up once here, so binding only sets text, images and listeners.
            // The ids must exist in card_schedule_item, the layout inflated for CARD_GROUP.
            super(v);
            cardView = (CardView) v.findViewById(R.id.card_view);
            groupName = (TextView) v.findViewById(R.id.group_name);
            iconTeam1 = (ImageView) v.findViewById(R.id.flag_icon_01);
            iconTeam2 = (ImageView) v.findViewById(R.id.flag_icon_02);
            iconTeam3 = (ImageView) v.findViewById(R.id.flag_icon_03);
            iconTeam4 = (ImageView) v.findViewById(R.id.flag_icon_04);
            btnOpenMatches = (Button) v.findViewById(R.id.schedule_open_matches);
            btnOpenTable = (Button) v.findViewById(R.id.schedule_open_table);
        }
    }

    /** Item click listener */
    public void setOnChildClickListener(CompetitionScheduleChildAdapter.OnChildClickListener onChildClickListener) {
        // Only reaches knockout cards bound after this call, because binding passes the current
        // value into each new child adapter.
        this.onChildClickListener = onChildClickListener;
    }

    /**
     * OnClickListener
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        // The click handlers read this field when the click happens, not when the card is bound,
        // so replacing the listener takes effect at once for cards already on screen.
        this.onClickListener = onClickListener;
    }
}

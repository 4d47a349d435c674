/*
 * Feeds the FAQ screen's top-level list: one card per FAQGroup, followed by a support card. Each
 * group card holds a nested RecyclerView whose FAQChildAdapter lists that group's questions.
 * setData always adds a FAQSupportGroup at the end, and getItemViewType picks a card layout from
 * each entry's runtime class. Question taps go to onClickListener through the child adapters, and
 * support taps go to listener.
 */
package com.belderex.modules.settings.faq;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belderex.Config;
import com.belderex.data.FAQGroup;
import com.belderex.data.FAQSupportGroup;
import com.belderex.view_holder.BaseViewHolder;
import com.belderex.view_holder.FAQSupportViewHolder;
import com.belderex.view_holder.FAQViewHolder;

import eu.cyreza.cyreza_wm.R;

import java.util.ArrayList;
import java.util.List;

public class FAQParentAdapter extends RecyclerView.Adapter<BaseViewHolder> {




    /**
     * A mixed list of FAQGroup entries from the caller plus the appended FAQSupportGroup.
     */
    private List<Object> mDataset = new ArrayList<>();
    /**
     * Given to each child adapter only when that adapter is created in onBindViewHolder.
     */
    FAQChildAdapter.OnItemClickListener onClickListener;

    OnSupportClickListener listener;

    private boolean isFromCache;


    public void setData(List<Object> myDataset, boolean isFromCache) {
        this.isFromCache = isFromCache;
        mDataset.clear();
        mDataset.addAll(myDataset);

        // The support entry is added after the caller's items on every call. Four groups give five
        // items, and an empty list gives one.
        FAQSupportGroup supportGroup = new FAQSupportGroup("Keine Antwort gefunden?","Wenn du in unseren häufig gestellten Fragen keine passende Antwort gefunden hast kannst du uns gerne eine Nachricht mit deinem Problem senden. Unser Support wird sich dann schnellstmöglich um den Fehler kümmern!");
        mDataset.add(supportGroup);
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType) {
        BaseViewHolder vh;

        // Unknown view types get an empty card layout with a plain BaseViewHolder.
        if (viewType == Config.CARD_FAQ) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_faq_group, parent, false);
            vh = new FAQViewHolder(v);
        } else if (viewType == Config.CARD_FAQ_SUPPORT) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_faq_support_group, parent, false);
            vh = new FAQSupportViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_empty, parent, false);
            vh = new BaseViewHolder(v);
        }

        return vh;
    }



    @Override
    public void onBindViewHolder( BaseViewHolder holder, final int position) {

        if (getItemViewType(position) == Config.CARD_FAQ) {
            FAQViewHolder viewHolder = (FAQViewHolder) holder;

            final FAQGroup item = (FAQGroup) mDataset.get(position);
            viewHolder.faqGroupName.setText(item.getName());

            // The nested adapter is created once per holder and reused when the holder is rebound.
            // Later changes to onClickListener therefore do not reach holders that already have a
            // child adapter.
            if (viewHolder.faqChildAdapter == null) {
                viewHolder.faqChildAdapter = new FAQChildAdapter();
                viewHolder.faqChildAdapter.setOnClickListener(onClickListener);
                viewHolder.questionsRecyclerView.setAdapter(viewHolder.faqChildAdapter);
            }

            // Each bind refills the reused child adapter with this group's questions, replacing
            // those of whichever group the holder showed before.
            viewHolder.faqChildAdapter.setData(item.getFaqItems(),isFromCache);



        } else if (getItemViewType(position) == Config.CARD_FAQ_SUPPORT) {
            FAQSupportViewHolder viewHolder = (FAQSupportViewHolder) holder;

            final FAQSupportGroup item = (FAQSupportGroup) mDataset.get(position);
            viewHolder.title.setText(item.getTitle());
            viewHolder.description.setText(item.getDescription());

            // The whole card and its button call the same support listener.
            viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick( View view) {
                    listener.onClick();
                }
            });

            viewHolder.support_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick( View v) {
                    listener.onClick();
                }
            });

        }
    }


    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public void setOnClickListener(FAQChildAdapter.OnItemClickListener listener) {

        this.onClickListener = listener;

    }


    // GENERAL IMPLEMENTATION

    public void setOnSupportClickListener(OnSupportClickListener listener) {

        this.listener = listener;

    }

    @Override
        public int getItemViewType(int position) {

            // Compares exact class names, so a subclass of FAQGroup or FAQSupportGroup is not
            // matched and falls through to CARD_INVISIBLE, unlike an instanceof check.
            String className = mDataset.get(position).getClass().getName();

            if (className.equals(FAQGroup.class.getName())) {
                return Config.CARD_FAQ;
            } else if (className.equals(FAQSupportGroup.class.getName())) {
                return Config.CARD_FAQ_SUPPORT;
            }

            return Config.CARD_INVISIBLE;

    }



    /**
     * Receives taps on the support card. It carries no arguments because there is only one support
     * entry.
     */
    public interface OnSupportClickListener {
        void onClick();
    }


}

/*
 * Lists the questions of one FAQ group, with one row per FAQItem. Each row shows the question text
 * and a divider, and the divider is hidden on the last row. Tapping a row passes that item's
 * answer string to the registered OnItemClickListener. FAQParentAdapter creates one of these for
 * each group card and refills it through setData.
 */
package com.belderex.modules.settings.faq;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belderex.BaseApplication;
import com.belderex.data.FAQItem;

import eu.cyreza.cyreza_wm.R;

import java.util.ArrayList;
import java.util.List;

public  class FAQChildAdapter extends RecyclerView.Adapter<FAQChildAdapter.ViewHolder> {



    /**
     * The adapter's own list. setData copies the caller's items into it, so later changes to the
     * caller's list do not reach the adapter.
     */
    private List<FAQItem> mDataset = new ArrayList<>();


    private boolean isFromCache;

    private OnItemClickListener onClickListener;

    /**
     * Replaces the whole content: the list is cleared, refilled, and the adapter is notified to
     * redraw every row.
     */
    public void setData(List<FAQItem> myDataset, boolean isFromCache) {

        this.isFromCache = isFromCache;
        mDataset.clear();
        mDataset.addAll(myDataset);
        notifyDataSetChanged();
    }


    @Override
    public FAQChildAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                   int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_item_faq, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }



    @Override
    public void onBindViewHolder( ViewHolder holder, final int position) {


         BaseApplication.getContext();
         final FAQItem item = mDataset.get(position);

         holder.question.setText(item.getQuestion());

        // Visibility is set in both branches because row views are recycled. Otherwise a recycled
        // view from the last row would keep its divider hidden. With three items, only position 2
        // hides it.
        if (isLast(position)) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        // The listener is read at bind time. Rows bound before setOnClickListener is called get no
        // click handler until they are bound again.
        if (onClickListener != null) {

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick( View v) {
                    // The answer comes from the item captured for this row, not from a position
                    // looked up at click time.
                    onClickListener.onClick(item.getAnswer());
                }
            });

        }


    }


    @Override
    public int getItemCount() {
        return mDataset.size();
    }


    public void setOnClickListener(OnItemClickListener listener) {

        this.onClickListener = listener;

    }

    /**
     * Simple view holder for an adapter with a TextView
     * (extend as required)
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView question;
        public View divider;



        public ViewHolder(View v) {
            super(v);
            question = (TextView) v.findViewById(R.id.faq_question);
            divider = v.findViewById(R.id.faq_item_divider);

        }
    }

    /**
     * True only for the final index. With an empty list the size minus one is -1, so no position
     * matches.
     */
    boolean isLast(int position) {
        return position == mDataset.size()-1;
    }


    /**
     * Receives the answer text of the question row that was tapped.
     */
    public interface OnItemClickListener {
        void onClick(String answer);
    }



}

/*
 * Supplies a single row, a button made in code, whose tap goes to the listener so the host can
 * start choosing favourites. It holds no data and ignores both position and view type.
 */
package com.belderex.modules.favorites;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import eu.cyreza.cyreza_wm.R;

/**
 * Stands in the favourites grid while no favourite is chosen: one button that leads to choosing them.
 */
public class FavoritesEmptyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickedListener {
        void onItemClicked();
    }

    private final OnItemClickedListener listener;

    public FavoritesEmptyAdapter(OnItemClickedListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Button button = new Button(parent.getContext());
        button.setText(R.string.add_favorites);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the button.
        return new RecyclerView.ViewHolder(button) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClicked();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Always exactly one row, whatever the favourites are.
        return 1;
    }
}

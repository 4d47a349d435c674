package com.belderex.modules.favorites;

import android.support.v7.widget.RecyclerView;

/**
 * The host of the favourites grid: starts dragging a card, and opens a competition (its matches,
 * or its table).
 */
public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);

    void onClick(int competitionId, boolean showTable);
}

/*
 * Binds a list of Competition objects into RecyclerView cards, using one of two layouts fixed by
 * the classicLayout flag at construction. That flag also decides which child views ViewHolder
 * looks up and which of them onBindViewHolder fills. Taps on a card or its buttons are forwarded
 * to OnStartDragListener.onClick with the competition id and whether the table should open. Drag
 * reordering through ItemTouchHelperAdapter reorders the list, reports it to itemMoveListener and
 * stores the new id order in SettingsManager, so setOnItemMoveListener must be called before the
 * first drag.
 */
package com.belderex.modules.favorites;

import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belderex.BaseApplication;
import com.belderex.data.Competition;
import com.belderex.utils.Utils;
import com.belderex.utils.manager.SettingsManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import eu.cyreza.cyreza_wm.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * adapter for the favorite competitions grid
 */
public class FavoritesAdapter extends RecyclerView.Adapter<FavoritesAdapter.ViewHolder> implements ItemTouchHelperAdapter {
    /**
     * Backing list; after setData it is the very list object the caller passed, so add, remove and
     * moves change that list as well.
     */
    private List<Competition> mDataset;
    /**
     * Read by the inner ViewHolder constructor as well as by binding, so both always agree on
     * which views exist.
     */
    private boolean classicLayout;

    public void add(int position, Competition item) {
        mDataset.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * The item must be in the list: indexOf returns -1 otherwise and List.remove(-1) throws; with
     * duplicates only the first equal element goes.
     */
    public void remove(Competition item) {
        int position = mDataset.indexOf(item);
        mDataset.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Inner (non-static) class so it can read classicLayout; in the card layout fabFavorite stays
     * null, in the classic layout openMatches, openTable, txtRound and imageView stay null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtName;
        public Button openMatches;
        public Button openTable;
        public TextView txtRound;
        public SimpleDraweeView imageView;
        public ImageView flagIcon;
        public CardView cardView;
        public ImageButton fabFavorite;

        public ViewHolder(View v) {
            super(v);
            if (!classicLayout) {
                txtName = (TextView) v.findViewById(R.id.favorite_name);
                openMatches = (Button) v.findViewById(R.id.favorite_open_matches);
                openTable = (Button) v.findViewById(R.id.favorite_open_table);
                txtRound = (TextView) v.findViewById(R.id.favorite_round);
                imageView = (SimpleDraweeView) v.findViewById(R.id.favorite_image);
                flagIcon = (ImageView) v.findViewById(R.id.favorite_flag_icon);
                cardView = (CardView) v.findViewById(R.id.card_view);
            } else { // classic
                txtName = (TextView) v.findViewById(R.id.favorite_name);
                fabFavorite = (ImageButton) v.findViewById(R.id.fab_favorite);
                flagIcon = (ImageView) v.findViewById(R.id.favorite_flag_icon);
                cardView = (CardView) v.findViewById(R.id.card_view);
            }
        }
    }

    private final OnStartDragListener mDragStartListener;


    public FavoritesAdapter(OnStartDragListener dragListener, boolean classicLayout) {
        mDragStartListener = dragListener;
        mDataset = new ArrayList<>();
        this.classicLayout = classicLayout;
    }

    /**
     * Clears the previously held list object first, then adopts the new reference rather than
     * copying its contents.
     */
    public void setData(List<Competition> myDataset) {
        mDataset.clear();
        mDataset = myDataset;
        notifyDataSetChanged();
    }

    @Override
    public FavoritesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // If inflating the card, which holds a SimpleDraweeView, throws, Fresco is initialized
        // with the application context and inflation is tried once more; a second failure
        // propagates.
        View v;
        if (!classicLayout) {
            try {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_favorite_competition, parent, false);
            } catch (Exception e){
                e.printStackTrace();
                Fresco.initialize(BaseApplication.getContext());
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_favorite_competition, parent, false);
            }

        } else {

            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_competition_classic, parent, false);
        }


        ViewHolder vh = new ViewHolder(v);
        return vh;
    }


    @Override
    public void onBindViewHolder(final FavoritesAdapter.ViewHolder holder, int position) {// get element from your dataset at this position
        // replace the contents of the view with that element
        final Competition item = mDataset.get(position);
        holder.txtName.setText(item.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDragStartListener.onClick(item.getId(), false);
            }
        });


        // Drawable name is the first two characters of the flag in lowercase, e.g. flag "GER"
        // gives "ge"; a flag shorter than two characters makes substring throw.
        String iconName = item.getFlag().toLowerCase(Locale.ENGLISH).substring(0, 2);
        holder.flagIcon.setImageDrawable(ContextCompat.getDrawable(BaseApplication.getContext(), Utils.getDrawableRessourceID(iconName)));

        if (!classicLayout) {
            holder.txtRound.setText(item.getRoundTitle());

            holder.openMatches.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    mDragStartListener.onClick(item.getId(), false);
                }
            });
            // Visibility is set in both branches because holders are recycled and could otherwise
            // keep VISIBLE from an earlier item.
            if (item.isHasTable()) {
                holder.openTable.setVisibility(View.VISIBLE);
                holder.openTable.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        mDragStartListener.onClick(item.getId(), true);
                    }
                });
            } else {
                holder.openTable.setVisibility(View.GONE);
            }
            // Without a URL an empty URI is set, replacing the one a recycled holder carried from
            // an earlier item; errors from setImageURI are only logged.
            if (item.getImageUrl() != null && !item.getImageUrl().isEmpty()) {
                try {
                    holder.imageView.setImageURI(item.getImageUrl());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                holder.imageView.setImageURI("");
            }
        } else { // classic
            holder.fabFavorite.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    mDragStartListener.onClick(item.getId(), false);
                }
            });
            // setElevation exists only from API 21 (Lollipop); 8 dp is converted to pixels for
            // both views.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                holder.fabFavorite.setElevation(Utils.dpToPx(8));
                holder.flagIcon.setElevation(Utils.dpToPx(8));
            }


            try {
                // The drawable is looked up by name, e.g. id 12 gives "cmp_12"; a failed lookup is
                // logged and the button keeps its previous image.
                String imageName = "cmp_"+item.getId();
                holder.fabFavorite.setImageDrawable(ContextCompat.getDrawable(BaseApplication.getContext(), Utils.getDrawableRessourceID(imageName)));

            } catch (Exception e) {
                e.printStackTrace();
            }


        }


    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Called on every move step; set by FavoritesFragment through setOnItemMoveListener.
     */
    OnItemMoveListener itemMoveListener;

    /**
     * Moves by adjacent swaps: from 1 to 3 swaps (1,2) then (2,3), so the dragged item lands at 3
     * and the former items at 2 and 3 shift to 1 and 2. Afterwards the listener is told, the full
     * id order is persisted and the move is notified.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {

        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(mDataset, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(mDataset, i, i - 1);
            }
        }

        itemMoveListener.onItemMoved(mDataset);
        List<Integer> favoriteCompetitions = new ArrayList<>();
        for (Competition cmp : mDataset) {
            favoriteCompetitions.add(cmp.getId());
        }
        SettingsManager.getInstance().setPrefFavoriteCompetitions(favoriteCompetitions);

        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    /**
     * Removes the item from the list only; unlike onItemMove, nothing is persisted here.
     */
    @Override
    public void onItemDismiss(int position) {
        mDataset.remove(position);
        notifyItemRemoved(position);
    }

    public interface OnItemMoveListener {
        void onItemMoved(List<Competition> competitions);
    }

    public void setOnItemMoveListener(OnItemMoveListener listener) {
        itemMoveListener = listener;
    }


}

/*
 * Shows one team's field players as grid cells, each with name, a shirt number tinted in the team
 * colour, a card icon and a substitution marker. LineupAdapter builds a new instance on every
 * bind, passing the player list and colour string, and the list is used as given rather than
 * copied.
 */
package com.belderex.modules.competiton.details;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belderex.data.LineupPlayer;
import com.belderex.utils.Utils;

import eu.cyreza.cyreza_wm.R;

import java.util.List;

public class LineupChildAdapterField extends RecyclerView.Adapter<LineupChildAdapterField.ViewHolder>
{
    private List<LineupPlayer> mDataset;
    /**
     * Team colour string; a value that Utils.isValidColor rejects leads to black tinting.
     */
    private String color = "";


    public class ViewHolder extends RecyclerView.ViewHolder
    {
        public TextView payerName;
        public TextView playerNumber;
        public View playerCircleView;
        public ImageView cardIcon;
        public ImageView substitutionIcon;


        public ViewHolder(View v)
        {

            super(v);

            payerName = (TextView)v.findViewById(R.id.lineup_field_player_name);
            playerNumber = (TextView)v.findViewById(R.id.lineup_field_player_number);
            playerCircleView = v.findViewById(R.id.lineup_field_player_circle_view);
            cardIcon = (ImageView)v.findViewById(R.id.player_field_card_icon);
            substitutionIcon = (ImageView)v.findViewById(R.id.player_field_substitution_icon);
        }
    }

    public LineupChildAdapterField(List<LineupPlayer> myDataset, String color)
    {
        mDataset = myDataset;
        this.color = color;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType)
    {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grid_item_lineup_field, parent, false);


        ViewHolder vh = new ViewHolder(v);
        return vh;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {

        LineupPlayer item = mDataset.get(position);
        holder.payerName.setText(item.getPlayerName());
        holder.playerNumber.setText(String.valueOf(item.getNumber()));
        int colorInt;
        // The colour is parsed on each bind; e.g. an invalid string falls back to #000000.
        if (Utils.isValidColor(color))
        {
            colorInt = Color.parseColor(color);
        }
        else
        {
            colorInt =  Color.parseColor("#000000");
        }

        // API 21 and later tint the view directly; older versions go through AppCompat's support
        // tint, which needs playerNumber to be an AppCompatTextView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            holder.playerNumber.setBackgroundTintList(ColorStateList.valueOf(colorInt));
        }
        else
        {
            ((AppCompatTextView) holder.playerNumber).setSupportBackgroundTintList(ColorStateList.valueOf(colorInt));
        }

        // Only card types 2, 3 and 4 map to ic_detail_card_1, _2 and _3; any other value hides the
        // icon, which also clears a recycled cell.
        switch (item.getCardType())
        {
            //Yellow
            case 2:
                holder.cardIcon.setVisibility(View.VISIBLE);
                holder.cardIcon.setImageResource(R.drawable.ic_detail_card_1);
                break;
            //Yellow Red
            case 3:
                holder.cardIcon.setVisibility(View.VISIBLE);
                holder.cardIcon.setImageResource(R.drawable.ic_detail_card_2);
                break;
            //Red
            case 4:
                holder.cardIcon.setVisibility(View.VISIBLE);
                holder.cardIcon.setImageResource(R.drawable.ic_detail_card_3);
                break;

            default:
                holder.cardIcon.setVisibility(View.GONE);
                break;
        }

        // Both branches set visibility so a recycled cell never keeps the previous player's
        // marker.
        if(item.isSubstitution())
        {
            holder.substitutionIcon.setVisibility(View.VISIBLE);
            holder.substitutionIcon.setImageResource(R.drawable.ic_auswechslung);

        }
        else
        {
            holder.substitutionIcon.setVisibility(View.GONE);

        }

    }


    @Override
    public int getItemCount()
    {
        return mDataset.size();
    }
}

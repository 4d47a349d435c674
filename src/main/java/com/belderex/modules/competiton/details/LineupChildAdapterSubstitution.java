/*
 * Lists one team's bench players as rows with name, team-coloured shirt number and card icon, plus
 * a line naming the replaced player and the minute for each player who came on. LineupAdapter
 * creates one per team and passes true for team 2, which flips the text views and swaps the side
 * of the substitution icon. Colour parsing, tinting and card icons follow the same rules as
 * LineupChildAdapterField.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belderex.data.LineupPlayer;
import com.belderex.utils.Utils;

import eu.cyreza.cyreza_wm.R;

import java.util.List;

public class LineupChildAdapterSubstitution extends RecyclerView.Adapter<LineupChildAdapterSubstitution.ViewHolder>
{
    private List<LineupPlayer> mDataset;
    private String color = "";
    /**
     * True for team 2; decides mirroring and which substitution icon shows in onBindViewHolder.
     */
    private boolean isAwayTeam;


    public class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView payerName;
        TextView playerNumber;
        public ImageView cardIcon;
        ImageView substitutionIconLeft;
        ImageView substitutionIconRight;
        TextView substitutionText;
        LinearLayout substitutionContainer;


        public ViewHolder(View v)
        {

            super(v);

            payerName = (TextView)v.findViewById(R.id.lineup_sub_player_name);
            playerNumber = (TextView)v.findViewById(R.id.lineup_sub_player_number);
            cardIcon = (ImageView)v.findViewById(R.id.player_sub_card_icon);
            substitutionIconLeft = (ImageView)v.findViewById(R.id.player_sub_substitution_icon_left);
            substitutionIconRight = (ImageView)v.findViewById(R.id.player_sub_substitution_icon_right);
            substitutionText = (TextView)v.findViewById(R.id.lineup_sub_substitution_info);
            substitutionContainer = (LinearLayout)v.findViewById(R.id.lineup_sub_substitution_container);

        }
    }

    public LineupChildAdapterSubstitution(List<LineupPlayer> myDataset, String color, boolean isAwayTeam)
    {
        mDataset = myDataset;
        this.color = color;
        this.isAwayTeam = isAwayTeam;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType)
    {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_item_lineup_substitution, parent, false);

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
        // A colour string that Utils.isValidColor rejects falls back to black.
        if (Utils.isValidColor(color))
        {
            colorInt = Color.parseColor(color);
        }
        else
        {
            colorInt =  Color.parseColor("#000000");
        }

        // Before API 21 tinting goes through AppCompat, which needs playerNumber to be an
        // AppCompatTextView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            holder.playerNumber.setBackgroundTintList(ColorStateList.valueOf(colorInt));
        }
        else
        {
            ((AppCompatTextView) holder.playerNumber).setSupportBackgroundTintList(ColorStateList.valueOf(colorInt));
        }


        // Only card types 2 to 4 show an icon; any other value hides it, so recycled rows are
        // cleared.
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

        if(item.isSubstitution())
        {
            // Keeps the text after the last space of the replaced player's name, e.g. "A. van
            // Berg" gives "Berg"; with no space lastIndexOf returns -1, so the whole name is kept.
            // The line then reads the lineup_substitute_for string, the name and the minute, e.g.
            // "... Berg (67')".
            String lastNameSubstitution = item.getSubstitutionFor().substring(item.getSubstitutionFor().lastIndexOf(' ') + 1);
            holder.substitutionText.setText(Utils.getStringFromResourceName("lineup_substitute_for") + " " + lastNameSubstitution + " (" + item.getSubstitutionMinute() + "')");
            holder.substitutionContainer.setVisibility(View.VISIBLE);
        }
        else
        {
            // Hiding the container clears substitution text left on a recycled row.
            holder.substitutionContainer.setVisibility(View.GONE);
        }

        // Away rows set scaleX to -1 on the number, name and substitution text, mirroring them
        // horizontally, and show the right-hand icon instead of the left-hand one.
        if(isAwayTeam)
        {
            holder.playerNumber.setScaleX(-1.0f);
            holder.payerName.setScaleX(-1.0f);
            holder.substitutionText.setScaleX(-1.0f);
            holder.substitutionIconLeft.setVisibility(View.GONE);
            holder.substitutionIconRight.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.substitutionIconLeft.setVisibility(View.VISIBLE);
            holder.substitutionIconRight.setVisibility(View.GONE);
        }



    }

    @Override
    public int getItemCount()
    {
        return mDataset.size();
    }



}

/*
 * Binds the player entries of one TeamsGroup into rows of a nested list, filling each row's name,
 * number-and-team line and picture. Rows come from one layout, and the ViewHolder looks up their
 * views once. Binding reads entries by position from the group's item list, and that list's size
 * is also the row count. Names are drawn half-faded when the data came from cache.
 */
package com.belderex.modules.teams.team;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belderex.data.PlayerItem;
import com.belderex.data.TeamsGroup;
import com.belderex.utils.Utils;
import com.facebook.drawee.view.SimpleDraweeView;

import eu.cyreza.cyreza_wm.R;

public class TeamChildAdapter extends RecyclerView.Adapter<TeamChildAdapter.ViewHolder> {
  private TeamsGroup teamsGroup;
  private boolean isFromCache;

  public TeamChildAdapter(TeamsGroup teamsGroup, boolean isFromCache) {
    this.teamsGroup = teamsGroup;
    this.isFromCache = isFromCache;
  }
  @Override
  public TeamChildAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_player, parent, false);
    ViewHolder vh = new ViewHolder(v);
    return vh;
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    // The entry is read by adapter position, so positions map one-to-one onto the group's item
    // list.
    Object entry = teamsGroup.getTeamItems().get(position);

    // Only entries whose runtime class is exactly PlayerItem are filled, since class names are
    // compared and subclasses don't match; other entries leave the recycled row's old contents in
    // place.
    if (entry.getClass().getName().equals(PlayerItem.class.getName())) {
        PlayerItem item = (PlayerItem) teamsGroup.getTeamItems().get(position);
        holder.name.setText(item.getPlayerName());
        String playerInformation;
        // A player number of 0 means no number is shown: the line holds only the team name, for
        // example "Team A" instead of the formatted number-and-team text.
        if (item.getPlayerNr() == 0) {
          playerInformation = item.getPlayerTeam();
        }
        else {
            playerInformation = String.format(Utils.getStringFromResourceName("squad_player_information"), item.getPlayerNr(), item.getPlayerTeam());
        }
        holder.playerInfo.setText(playerInformation);
        holder.icon.setImageURI(item.getPlayerImageUrl());
    }
    // Alpha is set in both branches because recycled rows keep the alpha of their previous
    // binding.
    if (isFromCache) {
      holder.name.setAlpha(0.5f);
    }
    else {
      holder.name.setAlpha(1.0f);
    }
  }

  @Override
  public int getItemCount() {
    return teamsGroup.getTeamItems().size();
  }

  public class ViewHolder extends RecyclerView.ViewHolder {
    private TextView name;
    private TextView playerInfo;
    public SimpleDraweeView icon;
    private ImageView status;

    public ViewHolder(View v) {
      super(v);
      name = (TextView) v.findViewById(R.id.player_item_name);
      playerInfo = (TextView) v.findViewById(R.id.player_item_information);
      icon = (SimpleDraweeView) v.findViewById(R.id.player_item_picture);
      status = (ImageView) v.findViewById(R.id.player_item_status);
    }
  }
}

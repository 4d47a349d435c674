package com.belderex.view_holder;

import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belderex.modules.competiton.details.LineupChildAdapterField;

import eu.cyreza.cyreza_wm.R;

/**
 * Lays out each team's lineup on a grid of MAX_SPAN_SIZE columns. A row of n players gives each
 * player MAX_SPAN_SIZE / n columns.
 */
public class LineupFieldViewHolder extends BaseViewHolder {

    // Max Span of Field Grid View
    private int MAX_SPAN_SIZE = 120;

    // Max Value of Player in one Row
    private int MAX_PLAYER_IN_ROW = 5;

    public CardView cardView;
    public TextView header;

    public TextView referee;
    public TextView team1Name;
    public TextView team1Formation;
    public TextView team2Name;
    public TextView team2Formation;

    public RecyclerView team1LineupRecyclerView;
    public RecyclerView team2LineupRecyclerView;

    public LineupChildAdapterField team1LineupChildAdapterField;
    public LineupChildAdapterField team2LineupChildAdapterField;

    public LineupFieldViewHolder(View itemView) {
        super(itemView);
        cardView = (CardView) itemView.findViewById(R.id.card_view);
        header = (TextView) itemView.findViewById(R.id.lineup_field_header);
        referee = (TextView) itemView.findViewById(R.id.lineup_field_referee);
        team1Name = (TextView) itemView.findViewById(R.id.lineup_field_team1_name);
        team2Name = (TextView) itemView.findViewById(R.id.lineup_field_team2_name);
        team1Formation = (TextView) itemView.findViewById(R.id.lineup_field_team1_formation);
        team2Formation = (TextView) itemView.findViewById(R.id.lineup_field_team2_formation);
        team1LineupRecyclerView = (RecyclerView) itemView.findViewById(R.id.lineup_field_team1_recycler_view);
        team2LineupRecyclerView = (RecyclerView) itemView.findViewById(R.id.lineup_field_team2_recycler_view);
    }

    /**
     * Builds a new grid layout manager for the list from a string such as "4-2-3-1" and replaces
     * any earlier one. Input that cannot be parsed or fails validation falls back to the standard
     * formation. For the away team the rows are reversed.
     */
    public void setFormation(String formation, RecyclerView recyclerView, final boolean isAwayTeam) {

        // parse the formation string of the team
        int[] formationArray = getFormationArray(formation);

        // check if the array has a valid containing
        if (!isValidFormation(formationArray)) {

            // set fallback formation
            formationArray = getFormationArray(getFallbackFormation());
        }

        // Final so the span lookup below can capture it.
        final int[] finalFormation;

        // reverse formation for away team
        if (isAwayTeam)
            finalFormation = getReversedFormation(formationArray);
        else
            finalFormation = formationArray;

        // 120 divides evenly by 1 through 5. Each row of up to MAX_PLAYER_IN_ROW players therefore
        // fills the width exactly, e.g. 4 players take 30 columns each.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(itemView.getContext(), MAX_SPAN_SIZE);

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                // Check if it's the goalkeeper
                // for away team it's the last staff element
                if (position != 0 || isAwayTeam) {

                    // Adjust position for goalkeeper
                    // for away team it's the last staff element
                    int offsetPosition;
                    // At home the goalkeeper is position 0, so counting starts so that position 1
                    // is the first row's first player. For away it starts one lower, so position 0
                    // is the first outfield player and the goalkeeper comes after every row.
                    if (isAwayTeam)
                        offsetPosition = -1;
                    else
                        offsetPosition = 0;

                    // Iterate through rows of players
                    for (int playersInRow : finalFormation) {

                        // Iterate through each player in row
                        for (int i = 0; i < playersInRow; i++) {
                            // Positions past the sum of all rows never match here and fall through
                            // to a full-width span.
                            offsetPosition++;

                            // Check if position is equal to offset
                            if (offsetPosition == position) {

                                // Return new span size
                                return getSpanSizeForNumberOfPlayers(playersInRow);
                            }
                        }
                    }
                    // Return max size otherwise (goalkeeper)
                    return getSpanSizeForNumberOfPlayers(1);
                } else {
                    return getSpanSizeForNumberOfPlayers(1); // Goalkeeper
                }
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    /**
     * Example: 3 players give 120 / 3 = 40 columns each, and 1 player takes the full 120.
     */
    private int getSpanSizeForNumberOfPlayers(int numberOfPlayersInRow) {
        // Return span size
        return (MAX_SPAN_SIZE / numberOfPlayersInRow);
    }

    /**
     * Null or empty arrays are invalid. Only the upper bound MAX_PLAYER_IN_ROW per row is checked.
     */
    private boolean isValidFormation(int[] formationArray) {
        // check if array is not null and greater then 0
        if (formationArray != null && formationArray.length > 0) {

            // iterate through all values from the array
            for (int value : formationArray) {

                // check if the value is greater than the max players in a row then it's a not valid formation
                if (value > MAX_PLAYER_IN_ROW) {
                    return false;
                }
            }
            // it's a valid formation
            return true;
        }
        return false;
    }

    /**
     * Returns a new array with the row order reversed, e.g. [4, 2, 3, 1] becomes [1, 3, 2, 4]. The
     * input is left unchanged.
     */
    private int[] getReversedFormation(int[] formationArray) {

        // init new array
        int[] tmpArray = new int[formationArray.length];

        // Counts i from length down to 1, so tmpArray[i - 1] receives formationArray[length - i].
        for (int i = tmpArray.length; i > 0; i--) {

            // fill new array with reversed formation
            tmpArray[i - 1] = formationArray[formationArray.length - i];
        }

        // return reversed formation
        return tmpArray;
    }

    /**
     * Splits on "-" and parses each part, e.g. "4-2-3-1" gives [4, 2, 3, 1]. Null or empty input
     * gives null.
     */
    private int[] getFormationArray(String formation) {

        // init result
        int[] result = null;

        // check if formation is valid and contains a formations string
        if (formation != null && !formation.equals("")) {
            try {
                // convert formation from string to int array
                String[] splitString = formation.split("-");
                // Any part that is not an integer throws, and the catch below then returns null.
                result = new int[splitString.length];
                for (int counter = 0; counter < splitString.length; counter++) {
                    result[counter] = Integer.valueOf(splitString[counter]);
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }
        }

        // return parsed formations array
        return result;
    }

    /**
     * Used when parsing or validation fails, and always passes isValidFormation.
     */
    private String getFallbackFormation() {
        // return standard formation if no valid formation was set
        return "4-2-3-1";
    }
}

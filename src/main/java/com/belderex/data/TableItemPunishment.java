package com.belderex.data;

public class TableItemPunishment extends TableItem {

    /**
     * Sets id, name and points; played, difference stay 0.
     */
    public TableItemPunishment(int teamId, String name, int points) {
        super(teamId, name, points);
    }
}

/*
 * One table row per team, with three constructors for different row kinds. Fields that a
 * constructor does not set keep Java defaults: 0 for ints and null for strings.
 */
package com.belderex.data;

public class TableItem {

    private int teamId;

    private String name; //team name
    private int played;
    private int difference;
    private int points;

    private String color;

    public TableItem(int teamId, String name, int played, int difference, int points, String color) {
        this.teamId = teamId;
        this.name = name;
        this.played = played;
        this.difference = difference;
        this.points = points;

        this.color = color;
    }

    /**
     * Only name and colour are set; teamId, played, difference and points stay 0. Used by
     * TableItemColor.
     */
    public TableItem(String name, String color) {
        this.name = name;

        this.color = color;
    }

    /**
     * played and difference stay 0 and color stays null. Used by TableItemPunishment.
     */
    public TableItem(int teamId, String name, int points) {
        this.teamId = teamId;
        this.name = name;
        this.points = points;
    }

    public int getTeamId() {
        return teamId;
    }

    public String getName() {
        return name;
    }

    /**
     * name is the only field that can change after construction.
     */
    public void setName(String name) {
        this.name = name;
    }

    public int getPlayed() {
        return played;
    }

    public int getDifference() {
        return difference;
    }

    public int getPoints() {
        return points;
    }

    public String getColor() {
        return color;
    }
}

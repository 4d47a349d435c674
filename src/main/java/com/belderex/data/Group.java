/*
 * Holds one group of a competition as given to the constructor: a number, a title, four team ids
 * and whether it is the current group. Two getters go by other names than their fields, getNumber
 * returning index and getName returning title, so look for both names when changing one.
 */
package com.belderex.data;

/**
 * A group of a competition with the ids of its four teams (-1 when unknown).
 */
public class Group {

    private int index;
    private String title;
    private int team1;
    private int team2;
    private int team3;
    private int team4;
    private boolean isCurrent;

    public Group(int index, String title, int team1, int team2, int team3, int team4, boolean isCurrent) {
        this.index = index;
        this.title = title;
        this.team1 = team1;
        this.team2 = team2;
        this.team3 = team3;
        this.team4 = team4;
        this.isCurrent = isCurrent;
    }

    public int getNumber() {
        return index;
    }

    public String getName() {
        return title;
    }

    public int getTeam1Id() {
        return team1;
    }

    public int getTeam2Id() {
        return team2;
    }

    public int getTeam3Id() {
        return team3;
    }

    public int getTeam4Id() {
        return team4;
    }

    public boolean isCurrent() {
        return isCurrent;
    }
}

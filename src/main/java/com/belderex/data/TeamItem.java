package com.belderex.data;

/**
 * A team of the teams list, with its tournament status and its number of stars (titles).
 */
public class TeamItem {

    private int teamId;
    private String teamName;
    private String currentStatus;
    private int numberStars;

    public TeamItem(int teamId, String teamName, String currentStatus, int numberStars) {
        this.teamId = teamId;
        this.teamName = teamName;
        this.currentStatus = currentStatus;
        this.numberStars = numberStars;
    }

    public int getTeamId() {
        return teamId;
    }

    public String getName() {
        return teamName;
    }

    public String getTeamStatus() {
        return currentStatus;
    }

    public int getTeamStars() {
        return numberStars;
    }
}

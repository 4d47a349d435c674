/*
 * One comparison row between two teams: a name, a colour per team, a display value per team and a
 * float percentage per team. The colour getters substitute "#000000" when the stored colour is
 * null or empty, so callers always receive a non-empty string.
 */
package com.belderex.data;

public class Statistic {

    private String name;
    private String team1Color;
    private String team2Color;
    /**
     * Values are kept as strings and are not derived from or checked against the percentages.
     */
    private String team1Value;
    private String team2Value;
    /**
     * Stored as given; nothing here checks a range or that the two percentages add up to any
     * total.
     */
    private float team1Percentage;
    private float team2Percentage;

    public Statistic(String name, String team1Color, String team2Color, String team1Value, String team2Value, float team1Percentage, float team2Percentage) {
        this.name = name;
        this.team1Color = team1Color;
        this.team2Color = team2Color;
        this.team1Value = team1Value;
        this.team2Value = team2Value;
        this.team1Percentage = team1Percentage;
        this.team2Percentage = team2Percentage;
    }

    public String getName() {
        return name;
    }

    /**
     * Null and "" both fall back to "#000000"; any other string, even whitespace, is returned as
     * stored.
     */
    public String getTeam2Color() {
        return team2Color != null && !team2Color.equals("") ? team2Color : "#000000";
    }

    public String getTeam1Color() {
        return team1Color != null && !team1Color.equals("") ? team1Color : "#000000";
    }

    public String getTeam1Value() {
        return team1Value;
    }

    public String getTeam2Value() {
        return team2Value;
    }

    public float getTeam2Percentage() {
        return team2Percentage;
    }

    public float getTeam1Percentage() {
        return team1Percentage;
    }
}

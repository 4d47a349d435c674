/*
 * One scorer row: position, team id, name and goal count, all fixed at construction. The active
 * flag is the only field with a setter.
 */
package com.belderex.data;

public class ScorerItem {

    private int position;
    private int teamId;

    private String scorerName;
    private int goals;

    private boolean active;

    /**
     * Parameters scorerPos and scorer fill the fields position and scorerName.
     */
    public ScorerItem(int scorerPos, int teamId, String scorer, int goals, boolean active) {
        this.position = scorerPos;
        this.teamId = teamId;
        this.scorerName = scorer;
        this.goals = goals;
        this.active = active;
    }

    public int getPosition() {
        return position;
    }

    public int getTeamId() {
        return teamId;
    }

    public String getScorerName() {
        return scorerName;
    }

    public int getGoals() {
        return goals;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}

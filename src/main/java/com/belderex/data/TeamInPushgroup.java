package com.belderex.data;

/**
 * A team whose notifications a push group can switch, by its bit in the group's push settings.
 */
public class TeamInPushgroup {

    private int pushBit;
    private String teamName;
    private int teamId;
    private int pushgroupId;

    public TeamInPushgroup(int pushBit, String teamName, int teamId, int pushgroupId) {
        this.pushBit = pushBit;
        this.teamName = teamName;
        this.teamId = teamId;
        this.pushgroupId = pushgroupId;
    }

    public int getPushBit() {
        return pushBit;
    }

    public String getTeamName() {
        return teamName;
    }
}

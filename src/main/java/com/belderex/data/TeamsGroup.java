/*
 * Groups an untyped list of team entries with a group name and a team name. Every field has a
 * getter and setter, so readers must cast items and any holder can replace them.
 */
package com.belderex.data;

import java.util.List;

public class TeamsGroup {

    /**
     * Holds mixed Object items; the constructor and setter store the given reference, not a copy.
     */
    private List<Object> teamItems;
    private String groupName;
    private String teamName;

    public TeamsGroup(List<Object> teamItems, String groupName, String teamName) {
        this.teamItems = teamItems;
        this.groupName = groupName;
        this.teamName = teamName;
    }

    public List<Object> getTeamItems() {
        return teamItems;
    }

    public void setTeamItems(List<Object> teamItems) {
        this.teamItems = teamItems;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getTeamName() {
        return teamName;
    }
}

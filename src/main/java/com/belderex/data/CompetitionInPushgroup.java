package com.belderex.data;

import java.util.List;

/**
 * A competition of a push group with the teams whose notifications can be switched.
 */
public class CompetitionInPushgroup {

    private String name;
    private List<TeamInPushgroup> teams;

    public CompetitionInPushgroup(String name, List<TeamInPushgroup> teams) {
        this.name = name;
        this.teams = teams;
    }

    public String getName() {
        return name;
    }

    public List<TeamInPushgroup> getTeams() {
        return teams;
    }
}

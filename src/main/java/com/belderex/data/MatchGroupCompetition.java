/*
 * Holds the matches of one round or group of a competition. Four getters go by other names than
 * their fields: getGroupId returns groupNumber, getGroupName groupTitle, getRoundId roundNumber
 * and getRoundName round.
 */
package com.belderex.data;

import java.util.List;

/**
 * The matches of one competition's round or group.
 */
public class MatchGroupCompetition {

    private int competitionId;
    private String competition;
    private String round;
    private List<Match> matches;
    private int groupNumber;
    private String groupTitle;
    private int roundNumber;

    /**
     * The round title comes third and the round number last, after groupNumber and groupTitle, so
     * calls must follow this order rather than pair the round values together.
     */
    public MatchGroupCompetition(int competitionId, String competition, String round, List<Match> matches, int groupNumber, String groupTitle, int roundNumber) {
        this.competitionId = competitionId;
        this.competition = competition;
        this.round = round;
        this.matches = matches;
        this.groupNumber = groupNumber;
        this.groupTitle = groupTitle;
        this.roundNumber = roundNumber;
    }

    public int getCompetitionId() {
        return competitionId;
    }

    public int getGroupId() {
        return groupNumber;
    }

    public String getGroupName() {
        return groupTitle;
    }

    public List<Match> getMatches() {
        return matches;
    }

    public int getRoundId() {
        return roundNumber;
    }

    public String getRoundName() {
        return round;
    }
}

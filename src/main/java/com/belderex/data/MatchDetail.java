/*
 * Holds one match event as given to the constructor: its minute, team id, event text, type and
 * live text. Two getters go by other names than their fields: getDetailText returns event, and
 * getScore returns liveText, so whatever is passed as liveText is what callers get as the score.
 */
package com.belderex.data;

/**
 * One event of a match (goal, card, substitution ...) with the score after it.
 */
public class MatchDetail {

    private int minute;
    private int teamId;
    private String event;
    private int type;
    private String liveText;
    private String teamName;
    private boolean showLiveText;

    public MatchDetail(int minute, int teamId, String event, int type, String liveText, String teamName, boolean showLiveText) {
        this.minute = minute;
        this.teamId = teamId;
        this.event = event;
        this.type = type;
        this.liveText = liveText;
        this.teamName = teamName;
        this.showLiveText = showLiveText;
    }

    public int getMinute() {
        return minute;
    }

    public int getTeamId() {
        return teamId;
    }

    public String getDetailText() {
        return event;
    }

    public int getType() {
        return type;
    }

    public String getScore() {
        return liveText;
    }
}

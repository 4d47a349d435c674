/*
 * Mutable holder for one player's number, name, team, integer status and image URL. Every field is
 * set by the constructor and also has a setter, so any code holding the instance can change it.
 */
package com.belderex.data;

public class PlayerItem {

    private int playerNr;
    private String playerName;
    private String playerTeam;
    /**
     * Kept as a raw int; no code here limits its range or gives meaning to particular values.
     */
    private int playerStatus;
    private String playerImageUrl;

    /**
     * Arguments are stored in declared order with no checks, so null strings are kept as given.
     */
    public PlayerItem(int playerNr, String playerName, String playerTeam, int playerStatus, String playerImageUrl) {
        this.playerNr = playerNr;
        this.playerName = playerName;
        this.playerTeam = playerTeam;
        this.playerStatus = playerStatus;
        this.playerImageUrl = playerImageUrl;
    }

    public int getPlayerNr() {
        return playerNr;
    }

    public void setPlayerNr(int playerNr) {
        this.playerNr = playerNr;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public String getPlayerTeam() {
        return playerTeam;
    }

    public void setPlayerTeam(String playerTeam) {
        this.playerTeam = playerTeam;
    }

    public void setPlayerStatus(int playerStatus) {
        this.playerStatus = playerStatus;
    }

    public int getPlayerStatus() {
        return playerStatus;
    }

    public String getPlayerImageUrl() {
        return playerImageUrl;
    }

    public void setPlayerImageUrl(String playerImageUrl) {
        this.playerImageUrl = playerImageUrl;
    }
}

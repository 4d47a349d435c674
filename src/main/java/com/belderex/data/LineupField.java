/*
 * Holds one match's on-field lineup for both teams: their colors, player lists, formation strings,
 * short names and the referee's name. Everything is set once in the constructor and only read
 * afterward; the two color getters substitute black when no color was given, while the list
 * getters hand back the lists passed in.
 */
package com.belderex.data;

import java.util.List;

public class LineupField {

	private String team1Color;
	private String team2Color;
	private List<LineupPlayer> team1FieldPlayers;
	private List<LineupPlayer> team2FieldPlayers;
	private String refereeName;
	private String team1FormationString;
	private String team2FormationString;
	private String team1ShortName;
	private String team2ShortName;

	/**
	 * The parameter order differs from the field order: formations come before short names and the
	 * referee comes last. The player lists are kept by reference, not copied.
	 */
	public LineupField(String team1Color, String team2Color, List<LineupPlayer> team1FieldPlayers, List<LineupPlayer> team2FieldPlayers, String team1Formation, String team2Formation,
					   String team1ShortName, String team2ShortName, String referee) {
		this.team1Color = team1Color;
		this.team2Color = team2Color;
		this.team1FieldPlayers = team1FieldPlayers;
		this.team2FieldPlayers = team2FieldPlayers;
		this.team1FormationString = team1Formation;
		this.team2FormationString = team2Formation;
		this.team1ShortName = team1ShortName;
		this.team2ShortName = team2ShortName;
		this.refereeName = referee;
	}

	/**
	 * Falls back to "#000000" when the stored color is null or empty, e.g. "" returns "#000000"
	 * while "#FF0000" is returned as is; any other text, even " ", passes through unchecked.
	 */
	public String getTeam1Color() {
		return team1Color != null && !team1Color.equals("") ? team1Color : "#000000";
	}

	public String getTeam2Color() {
		return team2Color != null && !team2Color.equals("") ? team2Color : "#000000";
	}

	public List<LineupPlayer> getTeam1FieldPlayers() {
		return team1FieldPlayers;
	}

	public List<LineupPlayer> getTeam2FieldPlayers() {
		return team2FieldPlayers;
	}

	/**
	 * Reads the same field as getTeam2FormationString, so the two getters always agree.
	 */
	public String getTeam2Formation() {
		return team2FormationString;
	}

	public String getTeam1Formation() {
		return team1FormationString;
	}

	public String getRefereeName() {
		return refereeName;
	}

	public String getTeam1FormationString() {
		return team1FormationString;
	}

	public String getTeam2FormationString() {
		return team2FormationString;
	}

	public String getTeam2ShortName() {
		return team2ShortName;
	}

	public String getTeam1ShortName() {
		return team1ShortName;
	}
}

/*
 * Holds both teams' substitute player lists together with the team colors, all fixed at
 * construction and only read afterward.
 */
package com.belderex.data;

import java.util.List;

public class LineupSubstitute {

	private String team1Color;
	private String team2Color;
	private List<LineupPlayer> team1SubstitutePlayers;
	private List<LineupPlayer> team2SubstitutePlayers;

	public LineupSubstitute(String team1Color, String team2Color, List<LineupPlayer> team1SubstitutePlayers, List<LineupPlayer> team2SubstitutePlayers) {
		this.team1Color = team1Color;
		this.team2Color = team2Color;
		this.team1SubstitutePlayers = team1SubstitutePlayers;
		this.team2SubstitutePlayers = team2SubstitutePlayers;
	}

	/**
	 * Same rule as LineupField: a null or empty color becomes "#000000", anything else is returned
	 * unchanged.
	 */
	public String getTeam1Color() {
		return team1Color != null && !team1Color.equals("") ? team1Color : "#000000";
	}

	public String getTeam2Color() {
		return team2Color != null && !team2Color.equals("") ? team2Color : "#000000";
	}

	/**
	 * Returns the list passed to the constructor, not a copy, so changes made by callers affect
	 * this object.
	 */
	public List<LineupPlayer> getTeam2SubstitutePlayers() {
		return team2SubstitutePlayers;
	}

	public List<LineupPlayer> getTeam1SubstitutePlayers() {
		return team1SubstitutePlayers;
	}
}

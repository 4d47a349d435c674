/*
 * Describes one player in a lineup: shirt number, name, a card type code and substitution details.
 * Values are fixed at construction and there are no setters.
 */
package com.belderex.data;

public class LineupPlayer {

	private int number;
	private String playerName;
	private int cardType;
	private boolean substitution;
	private int substitutionMinute;
	private String substitutionFor;

	/**
	 * Here substitutionFor precedes substitutionMinute, unlike the field order.
	 */
	public LineupPlayer(int number, String playerName, int cardType, boolean substitution, String substitutionFor, int substitutionMinute) {
		this.number = number;
		this.playerName = playerName;
		this.cardType = cardType;
		this.substitution = substitution;
		this.substitutionFor = substitutionFor;
		this.substitutionMinute = substitutionMinute;
	}

	/**
	 * Short form for players without substitution details: substitutionFor stays null and
	 * substitutionMinute stays 0.
	 */
	public LineupPlayer(int number, String playerName, int cardType, boolean substitution) {
		this.number = number;
		this.playerName = playerName;
		this.cardType = cardType;
		this.substitution = substitution;
	}

	public int getNumber() {
		return number;
	}

	public String getPlayerName() {
		return playerName;
	}

	public int getCardType() {
		return cardType;
	}


	public boolean isSubstitution() {
		return substitution;
	}

	public String getSubstitutionFor() {
		return substitutionFor;
	}

	public int getSubstitutionMinute() {
		return substitutionMinute;
	}
}

/*
 * Groups a list of matches under a time value, a round label and a group label. All four are set
 * in the constructor and can be replaced through setters; the list is held by reference, and
 * getMatches returns that same list.
 */
package com.belderex.data;

import java.util.List;

public class MatchGroup {
	private long time;
	private String round_text;
	private String group_text;
	private List<Match> matches;

	/**
	 * The argument order puts matches before group_text, unlike the field order.
	 */
	public MatchGroup(long time, String round_text, List<Match> matches, String group_text) {
		this.time = time;
		this.round_text = round_text;
		this.matches = matches;
		this.group_text = group_text;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getRoundText() {
		return round_text;
	}

	public void setRoundText(String round_text) {
		this.round_text = round_text;
	}

	public void setMatches(List<Match> data) {
		this.matches = data;
	}

	public List<Match> getMatch(int pos) {
		return matches;
	}

	public List<Match> getMatches() {
		return matches;
	}

	public String getGroupText() {
		return group_text;
	}

	public void setGroupText(String group_text) {
		this.group_text = group_text;
	}
}

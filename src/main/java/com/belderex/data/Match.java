/*
 * Represents one match's teams, kickoff, score and progress, and turns a numeric status code into
 * a score string, a running flag and a live minute label. The full constructor stores all values
 * and then calls formatScore, which derives score and isRunning from status and goals.
 * getMinuteText then maps the status either to a minute computed from periodTime and the current
 * UTC timestamp or to a localized text looked up through Utils. Setters only store values, so
 * formatScore must be called again after status or goals change.
 */
package com.belderex.data;

import com.belderex.BaseApplication;
import com.belderex.utils.Utils;

import eu.cyreza.cyreza_wm.R;

public class Match {
	private long kickoff;

	private int team1Id;
	private int team2Id;

	private int team1Goals;
	private int team2Goals;
	private int winner;

	private int id;
	private String team1Name;
	private String team2Name;

	private int status;

	private String statusName;
	private String roundName;

	private boolean showMinute;
	private boolean isRunning;
	private long periodTime;

	/**
	 * Derived by formatScore; stays null after the no-argument constructor until formatScore or
	 * setScore runs.
	 */
	private String score;

	/**
	 * Status codes compared against status in formatScore and getMinuteText; a code outside this
	 * list takes the default branch in each.
	 */
	private static int NOT_STARTED = 0;
	private static int POSTPONED = 60;
	private static int CANCELED = 70;
	private static int HALF1 = 6;
	private static int BREAK = 31;
	private static int HALF2 = 7;
	private static int ENDED = 100;
	private static int ENDED_ADT = 110;
	private static int ENDED_PEN = 120;
	private static int AWAITING_EXTRA_TIME = 32;
	private static int EXTRA1 = 41;
	private static int EXTRA_BREAK = 33;
	private static int EXTRA2 = 42;
	private static int AWAITING_PENALTIES = 34;
	private static int PENALTIES = 50;
	private static int INTERRUPTED = 80;
	private static int CANCELED_DURING_GAME = 90;

	private boolean hasStats;
	private boolean hasLineup;

	public Match(int id, long kickoff, int team1Id, int team2Id, String team1Name, String team2Name, int status, int team1Goals, int team2Goals, String roundName,
				 long periodTime, boolean showMinute, int winner, boolean hasStats, boolean hasLineup) {

		this.id = id;
		this.kickoff = kickoff;
		this.team1Id = team1Id;
		this.team2Id = team2Id;
		this.team1Name = team1Name;
		this.team2Name = team2Name;
		this.status = status;
		this.team1Goals = team1Goals;
		this.team2Goals = team2Goals;
		this.roundName = roundName;
		this.periodTime = periodTime;
		this.showMinute = showMinute;
		this.winner = winner;
		this.hasStats = hasStats;
		this.hasLineup = hasLineup;

		formatScore();
	}

	/**
	 * Leaves every field at its Java default and skips formatScore, so score is null and isRunning
	 * false until they are set.
	 */
	public Match() {

	}

	public long getKickoff() {
		return kickoff;
	}

	public void setKickoff(long kickoff) {
		this.kickoff = kickoff;
	}

	public int getTeam1Id() {
		return team1Id;
	}

	public void setTeam1Id(int team1Id) {
		this.team1Id = team1Id;
	}

	public int getTeam2Id() {
		return team2Id;
	}

	public void setTeam2Id(int team2Id) {
		this.team2Id = team2Id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public String getTeam1Name() {
		return team1Name;
	}

	public void setTeam1Name(String team1Name) {
		this.team1Name = team1Name;
	}

	public String getTeam2Name() {
		return team2Name;
	}

	public void setTeam2Name(String team2Name) {
		this.team2Name = team2Name;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getRoundName() {
		return roundName;
	}

	public void setRoundName(String roundName) {
		this.roundName = roundName;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setTeam1Goals(int team1Goals) {
		this.team1Goals = team1Goals;
	}

	public void setTeam2Goals(int team2Goals) {
		this.team2Goals = team2Goals;
	}

	public int getTeam1Goals() {
		return team1Goals;
	}

	public int getTeam2Goals() {
		return team2Goals;
	}

	public void setWinner(int winner) {
		this.winner = winner;
	}

	public int getWinner() {
		return winner;
	}

	/**
	 * Resets isRunning, then picks the score text. Not started, postponed or canceled (0, 60, 70)
	 * give "- : -". Any other status gives "goals1 : goals2", e.g. "2 : 1", and after extra time
	 * (110) or penalties (120) a second line with a localized note is appended. Every remaining
	 * status except ended (100) and canceled during game (90) sets isRunning true, so 6, 31 and 80
	 * all count as running.
	 */
	public void formatScore() {
		isRunning = false;
		score = "";

		if (this.status == NOT_STARTED || this.status == POSTPONED || this.status == CANCELED) {
			this.score = "- : -";
		} else {
			score = this.team1Goals + " : " + this.team2Goals;

			if (this.status == ENDED_ADT) {
				score += "\n" + BaseApplication.getContext().getString(R.string.score_after_additional_time);
			} else if (this.status == ENDED_PEN) {
				score += "\n" + BaseApplication.getContext().getString(R.string.score_after_penalty);
			} else if (this.status == CANCELED_DURING_GAME) {
				isRunning = false;
			} else if (this.status != ENDED) {
				isRunning = true;
			}
		}

	}

	public boolean isRunning() {
		return isRunning;
	}

	public void setRunning(boolean isRunning) {
		this.isRunning = isRunning;
	}

	/**
	 * Returns an empty string whenever showMinute is false, whatever the status. Playing periods
	 * map to getMinute with the period's first minute and a cap: first half 1 to 45, second half
	 * 46 to 99, extra periods 91 to 105 and 106 to 129. Pauses and stopped states map to resource
	 * strings by name, and unlisted codes such as 0 or 100 give "".
	 */
	public String getMinuteText() {
		if (!showMinute) {
			return "";
		}

		if (this.status == HALF1) {
			return getMinute(1, 45);
		} else if (this.status == HALF2) {
			return getMinute(46, 99);
		} else if (this.status == BREAK) {
			return Utils.getStringFromResourceName("match_status_break");
		} else if (this.status == EXTRA_BREAK || this.status == AWAITING_EXTRA_TIME) {
			return Utils.getStringFromResourceName("match_status_extratime");
		} else if (this.status == EXTRA1) {
			return getMinute(91, 105);
		} else if (this.status == EXTRA2) {
			return getMinute(106, 129);
		} else if (this.status == PENALTIES || this.status == AWAITING_PENALTIES) {
			return Utils.getStringFromResourceName("match_status_penalties");
		} else if (this.status == POSTPONED) {
			return Utils.getStringFromResourceName("match_status_postponed");
		} else if (this.status == INTERRUPTED) {
			return Utils.getStringFromResourceName("match_status_interrupted");
		} else if (this.status == CANCELED) {
			return Utils.getStringFromResourceName("match_status_canceled");
		} else if (this.status == CANCELED_DURING_GAME) {
			return Utils.getStringFromResourceName("match_status_canceled_during_game");
		} else {
			return "";
		}

	}

	/**
	 * Elapsed time is the current UTC timestamp minus periodTime, divided by 60 and truncated,
	 * then offset by min and capped at max. Second-half example: 1200 elapsed gives 20 + 46 = 66,
	 * shown as "66'", while 3600 elapsed gives 106, capped to "99'". A timestamp 60 or more before
	 * periodTime yields a value below min and so an empty string.
	 */
	private String getMinute(int min, int max) {
		long timestamp = Utils.getUtcTimestamp(BaseApplication.getContext());
		int minutes = (int) ((timestamp - periodTime) / 60);
		minutes = minutes + min;
		if (minutes > max) {
			minutes = max;
		}

		return minutes >= min && minutes <= max ? minutes + "'" : "";
	}

	public boolean isHasStats() {
		return hasStats;
	}

	public void setHasStats(boolean hasStats) {
		this.hasStats = hasStats;
	}

	public boolean isHasLineup() {
		return hasLineup;
	}

	public void setHasLineup(boolean hasLineup) {
		this.hasLineup = hasLineup;
	}
}

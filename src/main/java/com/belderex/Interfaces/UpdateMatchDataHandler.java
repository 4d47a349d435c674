/*
 * Callback that receives a match id and the change in each team's score.
 */
package com.belderex.Interfaces;

public interface UpdateMatchDataHandler {
	void updateMatchData(int matchId, int deltaScore1, int deltaScore2);
}

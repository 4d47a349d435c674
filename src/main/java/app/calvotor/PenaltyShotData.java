/*
 * Immutable value describing one penalty shot: a nullable goal flag, the team id, the minute and
 * whether it was the last event. It compares, hashes and prints by all four fields.
 */
package app.calvotor;

import ik.s_2;

public final class PenaltyShotData {
    /**
     * Boxed rather than primitive so it can be null; hashCode maps null to 0.
     */
    private final Boolean isGoal;
    private final int teamId;
    /**
     * Has no getter, but still takes part in equals, hashCode and toString.
     */
    private final int minute;
    private final boolean wasLastEvent;

    public PenaltyShotData(Boolean isGoal, int teamId, int minute, boolean wasLastEvent) {
        this.isGoal = isGoal;
        this.teamId = teamId;
        this.minute = minute;
        this.wasLastEvent = wasLastEvent;
    }

    public final int getTeamId() {
        return this.teamId;
    }

    public final boolean getWasLastEvent() {
        return this.wasLastEvent;
    }

    public final Boolean getIsGoal() {
        return this.isGoal;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof PenaltyShotData)) {
            return false;
        } else {
            var that = (PenaltyShotData) other;
            if (!s_2.e(this.isGoal, that.isGoal)) {
                return false;
            } else if (this.teamId != that.teamId) {
                return false;
            } else if (this.minute != that.minute) {
                return false;
            } else {
                return this.wasLastEvent == that.wasLastEvent;
            }
        }
    }

    @Override
    public int hashCode() {
        var goal = this.isGoal;
        int result = goal == null ? 0 : goal.hashCode();
        // Fields are folded in declaration order with multiplier 31, wrapping on overflow. For
        // example, isGoal null, teamId 3, minute 10 and wasLastEvent true give
        // ((0*31+3)*31+10)*31+1 = 3194.
        result = (result * 31 + this.teamId) * 31 + this.minute;
        return result * 31 + (this.wasLastEvent ? 1 : 0);
    }

    @Override
    public String toString() {
        var goal = this.isGoal;
        int team = this.teamId;
        int eventMinute = this.minute;
        boolean lastEvent = this.wasLastEvent;
        return "PenaltyShotData(isGoal=" + goal + ", teamId=" + team + ", minute=" + eventMinute + ", wasLastEvent=" + lastEvent + ")";
    }
}

package app.scorebox

/**
 * Constants are ordered; moving one changes its ordinal and compareTo results.
 */
enum class MatchStatus {
    NOT_SCHEDULED,
    PRE_MATCH,
    FIRST_SECOND_HALF,
    HALFTIME,
    ENDED_MATCH,
    AWAITING_EXTRA_TIME,
    EXTRA_TIME,
    HALFTIME_EXTRA_TIME,
    ENDED_AFTER_EXTRA_TIME,
    AWAITING_PENALTY_SHOOTOUT,
    PENALTY_SHOOTOUT,
    AFTER_PENALTY_SHOOTOUT,
    CANCELLED,
    ABANDONED,
    INTERRUPTED,
    POSTPONED,
    REARRANGED
}

package app.calvotor

/**
 * Represents a single penalty shot for one team.
 */
data class PenaltyShotData(
    val isGoal: Boolean?,
    val teamId: Int,
    val minute: Int,
    val wasLastEvent: Boolean,
)

package app.scorebox

import a1.e0_2

/**
 * Every field has a default, so a no-arg instance shows empty text and zero progress.
 */
data class MatchStatusInfo(
    val scoreText: String = "",
    val subtitle: String = "",
    val scoreTextColor: e0_2 = e0_2.b.a(),
    val scoreBoxBackground: e0_2 = e0_2.b.g(),
    val showDate: Boolean = false,
    val progress: Float = 0f,
    val aboveScoreText: String = "",
    val belowScoreText : String = "",
    val animateSubtitleInLargeScoreBox : Boolean = false
)

package app.scorebox

import androidx.compose.ui.graphics.Color

/**
 * Every field has a default, so a no-arg instance shows empty text and zero progress.
 */
data class MatchStatusInfo(
    val scoreText: String = "",
    val subtitle: String = "",
    val scoreTextColor: Color = Color.Black,
    val scoreBoxBackground: Color = Color.LightGray,
    val showDate: Boolean = false,
    val progress: Float = 0f,
    val aboveScoreText: String = "",
    val belowScoreText : String = "",
    val animateSubtitleInLargeScoreBox : Boolean = false
)

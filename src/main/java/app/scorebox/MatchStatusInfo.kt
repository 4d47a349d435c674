package app.scorebox

import androidx.compose.ui.graphics.Color

/**
 * Every field has a default, so a no-arg instance shows empty text and zero progress. textColor
 * tints the box behind the score.
 */
data class MatchStatusInfo(
    val scoreText: String = "",
    val subtitle: String = "",
    val scoreColor: Color = Color.Black,
    val textColor: Color = Color.LightGray,
    val isClock: Boolean = false,
    val periodFraction: Float = 0f,
    val topRightSubtitle: String = "",
    val aggregateText : String = "",
    val isRedSubtitle : Boolean = false
)

package app.ui.typography

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/** The app's named text styles. */
object AppTypography {
    val styles = Styles()

    class Styles(
        val appBarTitle: TextStyle = TextStyle(fontWeight = FontWeight.Bold, fontSize = 25.sp),
        val headline: TextStyle = TextStyle(fontWeight = FontWeight.Bold, fontSize = 20.sp),
        val dotLabel: TextStyle = TextStyle(fontWeight = FontWeight.Medium, fontSize = 10.sp),
    )
}

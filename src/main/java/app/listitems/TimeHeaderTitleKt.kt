package app.listitems

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import app.analytics.TimeFormatter
import app.lazylist.HeaderTitle

@Composable
fun TimeHeaderTitle(kickOffTime: Long) {
    val context = LocalContext.current
    // remember has no key. The title is formatted once per composition slot, and later kickOffTime
    // values for that slot keep the first text.
    val (title, _) = remember { mutableStateOf(TimeFormatter.formatKickOffTime(kickOffTime, false, context.resources)) }
    HeaderTitle(title)
}

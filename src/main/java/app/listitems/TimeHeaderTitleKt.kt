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
    // remember is keyed on kickOffTime. The title is formatted again whenever the slot receives
    // a different kickOffTime value.
    val (title, _) = remember(kickOffTime) { mutableStateOf(TimeFormatter.formatKickOffTime(kickOffTime, false, context.resources)) }
    HeaderTitle(title)
}

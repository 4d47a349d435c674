/*
 * Lays out a sponsored row as an icon, a text column and a call-to-action, plus a live badge. The
 * caller supplies the icon and the cta as slots. The title is always drawn, and the subtitle only
 * when it has non-blank text.
 */
package app.richtext

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.belderex.core.R
import androidx.compose.ui.res.stringResource

/**
 * A sponsored info row: icon, title and subtitle, and the call-to-action at the end. With
 * requestButtonAccessibilityFocus the row reads as one button.
 */
@Composable
fun SponsoredInfoRow(
    modifier: Modifier = Modifier,
    title: String,
    subtitle: String,
    icon: @Composable () -> Unit,
    cta: @Composable () -> Unit,
    requestButtonAccessibilityFocus: Boolean = false,
) {
    // With the flag false, no descendants are merged and no role is set, so screen readers visit
    // the children one by one.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(16.dp)
            .semantics(mergeDescendants = requestButtonAccessibilityFocus) { if (requestButtonAccessibilityFocus) role = Role.Button },
        verticalAlignment = Alignment.CenterVertically,
    ) {
        icon()
        Spacer(Modifier.width(16.dp))
        // A weight of 1 gives the text column all the width left beside the icon and the cta, so
        // the cta stays at the end and long titles wrap.
        Column(Modifier.weight(1f)) {
            Text(title, style = MaterialTheme.typography.subtitle1)
            // A blank subtitle such as " " is skipped, which leaves no empty line.
            if (subtitle.isNotBlank()) Text(subtitle, style = MaterialTheme.typography.body2)
        }
        cta()
    }
}

/**
 * The red "live" label in a card's corner.
 */
@Composable
fun LiveBadge(modifier: Modifier = Modifier) {
    // Padding comes before background, so the 8 dp is an outer margin around the red rounded box
    // rather than space inside it.
    Box(modifier.padding(8.dp).background(Color(0xFFE30613), RoundedCornerShape(4.dp))) {
        Text(stringResource(R.string.live), Modifier.padding(horizontal = 6.dp, vertical = 2.dp), color = Color.White,
            style = MaterialTheme.typography.caption)
    }
}

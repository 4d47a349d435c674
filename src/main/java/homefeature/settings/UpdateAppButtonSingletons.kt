/*
 * Builds the content of the update-app card: a row with a tinted update icon, a 16dp gap and rich
 * text whose angle-bracketed part is rewritten into a link tag.
 */
package homefeature.settings

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import com.belderex.core.ResourceIdTable
import ui.basics.RichText
import icons.AppIcons
import ui.painter.rememberPainter
import theme.AppTheme

/**
 * Keeping the lambda in one object lets the same instance be reused across compositions.
 */
internal object UpdateAppButtonSingletons {
    val `lambda-1` : @Composable ColumnScope.() -> Unit = { -> Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
        // Icon is 28dp and tinted with the theme text color, the same color the link style uses.
        Image(rememberPainter(AppIcons.update), "", Modifier.size(28.dp), colorFilter = ColorFilter.tint(AppTheme.colors.textColor))
        // The replace chain turns '>' into ']', then '<' into an opening anchor tag, then ']' into
        // '</a>'; e.g. 'Tap <here>' → 'Tap <here]' → 'Tap <a href="#">here]' → 'Tap <a
        // href="#">here</a>'. Replacing '<' first would let the tag's own '>' be rewritten; any
        // ']' already in the string also becomes '</a>'.
        Spacer(Modifier.width(16.dp))
        // the part between '<' and '>' becomes a link
        RichText(
            text = stringResource(ResourceIdTable.updateAppManuallyText).replace(">", "]").replace("<", "<a href=\"#\">").replace("]", "</a>"),
            linkStyle = SpanStyle(color = AppTheme.colors.textColor, textDecoration = TextDecoration.Underline),
            linksEnabled = false
        )
    }
    }
}

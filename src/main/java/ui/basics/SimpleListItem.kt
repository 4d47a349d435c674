/*
 * Lays out a Material list row with an optional side box, a weighted column holding a title and a
 * subtitle, and an optional box on the other side. When leadingFirst is false, the two slots swap
 * sides and the text aligns to the end. Each text line shows only while its remembered flag is
 * true. With collapseTitle set, the text's layout callback clears that flag once the text passes
 * three lines, so the next composition drops it. The private helpers only read and write those
 * flags, and getEmptyContent hands out the shared placeholder.
 */
package ui.basics

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Shared default for both slots; a slot counts as empty when its hashCode equals this lambda's
 * hashCode.
 */
private val emptyContent: @Composable () -> Unit = {}

@Composable
fun SimpleListItem(
    modifier: Modifier = Modifier,
    title: String = "",
    subtitle: String = "",
    leading: @Composable () -> Unit = emptyContent,
    trailing: @Composable () -> Unit = emptyContent,
    leadingFirst: Boolean = true,
    collapseTitle: Boolean = false,
) {
    // height(IntrinsicSize.Min) sizes the row to its tallest child's intrinsic height, which gives
    // the side boxes a bounded height for fillMaxHeight to fill, with 68dp as the floor.
    Row(
        modifier = modifier
            .defaultMinSize(minHeight = 68.dp)
            .height(IntrinsicSize.Min)
            .padding(horizontal = 16.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        // A slot still holding the empty placeholder is left out of the layout
        if (leading.hashCode() != emptyContent.hashCode() && leadingFirst || trailing.hashCode() != emptyContent.hashCode() && !leadingFirst) {
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .padding(end = 16.dp),
                contentAlignment = Alignment.Center
            ) {
                // With leadingFirst false, this left-hand box shows trailing, matching the swapped
                // test above it.
                if (leadingFirst) leading()
                else trailing()
            }
        }
        // weight(1f) gives the text column all the width left over after the side boxes are
        // measured.
        Column(
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .padding(vertical = 16.dp)
                .weight(1f),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = if (leadingFirst) Alignment.Start else Alignment.End
        ) {
            // Once a layout reports more than three lines while collapseTitle is set, this flag
            // turns false and the title is dropped. A new title or a change to collapseTitle
            // starts it again as true.
            var titleFlag = remember(title, collapseTitle) { mutableStateOf(true) }
            // A blank title such as "   " is skipped and takes no space.
            if (!title.isBlank() && readTitleFlag(titleFlag))
                Text(
                    text = title,
                    style = MaterialTheme.typography.body1.copy(color = MaterialTheme.colors.primaryVariant),
                    onTextLayout = { textLayout ->
                        if (textLayout.lineCount > 3 && collapseTitle) {
                            // This state write happens during layout and triggers recomposition,
                            // where the flag read above is false and the Text leaves the tree. For
                            // example, a title that wraps to 4 lines with collapseTitle true is
                            // measured once and then removed, while with collapseTitle false it
                            // stays at any length.
                            setTitleFlag(titleFlag, false)
                        }
                    }
                )
            // The subtitle also collapses under collapseTitle, with the same three-line limit and
            // the same kind of flag, reset when the subtitle or collapseTitle changes.
            var subtitleFlag = remember(subtitle, collapseTitle) { mutableStateOf(true) }
            if (!subtitle.isBlank() && readSubtitleFlag(subtitleFlag))
                Text(
                    text = subtitle,
                    style = MaterialTheme.typography.overline.copy(
                        color = MaterialTheme.colors.primaryVariant.copy(alpha = 0.56f)
                    ),
                    onTextLayout = { textLayout ->
                        if (textLayout.lineCount > 3 && collapseTitle) {
                            // Same effect as for the title: a subtitle past three lines is dropped
                            // on the next composition.
                            setSubtitleFlag(subtitleFlag, false)
                        }
                    }
                )
        }
        // Mirror of the left-hand test: with leadingFirst true a non-placeholder trailing goes
        // right, and with it false leading does.
        if (trailing.hashCode() != emptyContent.hashCode() && leadingFirst || leading.hashCode() != emptyContent.hashCode() && !leadingFirst) {
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .padding(start = 16.dp),
                contentAlignment = Alignment.Center
            ) {
                if (leadingFirst) trailing()
                else leading()
            }
        }
    }
}

private fun setTitleFlag(titleFlag: MutableState<Boolean>, flag: Boolean) {
    titleFlag.value = flag
}

private fun setSubtitleFlag(subtitleFlag: MutableState<Boolean>, flag: Boolean) {
    subtitleFlag.value = flag
}

private fun readTitleFlag(titleFlag: MutableState<Boolean>): Boolean {
    return titleFlag.value
}

private fun readSubtitleFlag(subtitleFlag: MutableState<Boolean>): Boolean {
    return subtitleFlag.value
}

/**
 * Passing this as leading or trailing leaves that slot out, exactly like the default.
 */
fun getEmptyContent(): @Composable () -> Unit = emptyContent

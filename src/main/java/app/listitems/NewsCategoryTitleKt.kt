/*
 * Draws a news category heading whose trailing "more" label and click action take effect only when
 * showMore is true.
 */
package app.listitems

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belderex.core.R
import com.belderex.core.models.news.NewsCategory
import ui.basics.LargeTitle
import theme.CyreZaTheme

@Composable
fun NewsCategoryTitle(
    category: NewsCategory,
    showMore: Boolean,
    onMoreClick: (() -> Unit)? = null,
) {
    // A click handler is always passed, but it does nothing unless showMore is true and
    // onMoreClick is non-null.
    LargeTitle(
        title = category.categoryName,
        onClick = {
            if (showMore) {
                onMoreClick?.invoke()
            }
        }
    ) {
        if (showMore) {
            // The label is read from resources through the local context, shown in the accent
            // color at 14 sp, and cut to one line with an ellipsis.
            val moreText = LocalContext.current.resources.getString(
                R.string.news_overview_header_more
            )

            Text(
                text = moreText,
                modifier = Modifier.padding(start = 8.dp, end = 8.dp),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = TextStyle(
                    color = CyreZaTheme.colors.accent,
                    fontSize = 14.sp,
                    lineHeight = 22.sp
                )
            )
        }
    }
}

/*
 * Lays out a heading row with a one-line h1 title and optional titleContent on the left, and a
 * clickable subtitle slot at the right. The title group takes whatever width the subtitle slot
 * leaves. All three parts share 36 dp top and 12 dp bottom padding so their content lines up.
 * onClick is wired only to the subtitle area.
 */
package ui.basics

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

@Composable
fun LargeTitle(
    modifier: Modifier = Modifier,
    title: String,
    titleContent: @Composable ()-> Unit = {},
    onClick: () -> Unit = {},
    subtitle: @Composable () -> Unit = {},
){

    Row(
        modifier = modifier
            .height(IntrinsicSize.Min)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(
            modifier = Modifier
                .weight(1f),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text=title,
                color = MaterialTheme.colors.onSurface,
                style = MaterialTheme.typography
                    .h1
                , modifier = Modifier.padding(
                    start = 16.dp,
                    end = 8.dp,
                    top = 36.dp,
                    bottom = 12.dp
                ),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // BottomCenter alignment with the title's vertical padding keeps titleContent at the
            // bottom of the same band as the title text.
            Box(
                modifier = Modifier
                    .padding(
                        top = 36.dp,
                        bottom = 12.dp
                    )
                    .fillMaxHeight(),
                contentAlignment = Alignment.BottomCenter
            ) {
                titleContent()
            }
        }
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .noRippleClickable { onClick() }
                .padding(
                    start = 16.dp,
                    top = 36.dp,
                    end = 16.dp,
                    bottom = 12.dp
                ),
            contentAlignment = Alignment.Center
        ){
            subtitle()
        }
    }

}

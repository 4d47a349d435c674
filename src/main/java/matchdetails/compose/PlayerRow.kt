package matchdetails.compose

import androidx.compose.foundation.background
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
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.belderex.core.models.Player
import ui.basics.WithinBounds

@Composable
internal fun PlayerRow(player: Player?, highlighted: Boolean, isHome: Boolean) {
    WithinBounds(height = 59.dp) {
        val background = if (highlighted) {
            MaterialTheme.colors.onSurface.copy(alpha = 0.04f)
        } else {
            Color.Transparent
        }
        Box(
            modifier = Modifier
                .clipToBounds()
                .fillMaxWidth()
                .height(59.dp)
                .background(background)
        ) {
            // Direction outside the provider, used again for the texts
            val layoutDirection = LocalLayoutDirection.current
            // Home rows are laid out left to right and away rows right to left, so the away side
            // mirrors the home side: start padding and the trailing spacer swap edges.
            CompositionLocalProvider(
                LocalLayoutDirection provides if (isHome) LayoutDirection.Ltr else LayoutDirection.Rtl
            ) {
                // IntrinsicSize.Min sizes the row to its tallest child, so the fillMaxHeight
                // columns stretch to the text height rather than the whole 59dp.
                Row(
                    Modifier
                        .fillMaxWidth()
                        .height(IntrinsicSize.Min)
                        .align(Alignment.CenterStart)
                ) {
                    // A null player still draws the 59dp row and its background, so list rows keep
                    // an even height.
                    if (player != null) {
                        val substitution = player.substitution
                        if (substitution != null) {
                            Column(
                                modifier = Modifier
                                    .padding(start = 16.dp, end = 8.dp)
                                    .fillMaxHeight(),
                                verticalArrangement = Arrangement.SpaceEvenly,
                            ) {
                                SubstitutionIndicator(true)
                                SubstitutionIndicator(false)
                            }
                        }
                        // A shirt number of 0 counts as absent. When both numbers are absent the
                        // number column is dropped entirely.
                        if (player.shirtNumber == 0 && (substitution?.shirtNumber ?: 0) == 0) {
                            // Without a substitution there is no indicator column to supply the
                            // 16dp start gap, so a spacer keeps the name off the edge.
                            if (substitution == null) {
                                Box(Modifier.width(16.dp))
                            }
                        } else {
                            // Start padding is 0 with a substitution because the indicator column
                            // already has 16dp start padding.
                            Column(
                                modifier = Modifier
                                    .padding(start = (if (substitution == null) 16 else 0).dp, end = 8.dp)
                                    .defaultMinSize(minWidth = 17.dp)
                                    .fillMaxHeight(),
                                verticalArrangement = Arrangement.Center,
                            ) {
                                Text(
                                    text = if (player.shirtNumber != 0) {
                                        player.shirtNumber.toString()
                                    } else {
                                        ""
                                    },
                                    modifier = Modifier,
                                    style = MaterialTheme.typography.subtitle2.copy(
                                        color = MaterialTheme.colors.onSurface
                                    ),
                                )
                                if (substitution != null) {
                                    Text(
                                        text = if (substitution.shirtNumber != 0) {
                                            substitution.shirtNumber.toString()
                                        } else {
                                            ""
                                        },
                                        modifier = Modifier,
                                        style = MaterialTheme.typography.subtitle2.copy(
                                            color = MaterialTheme.colors.onSurface.copy(alpha = 0.56f)
                                        ),
                                    )
                                }
                            }
                        }
                        Column(
                            modifier = Modifier.fillMaxHeight(),
                            verticalArrangement = Arrangement.Center,
                        ) {
                            // The name line goes back to the outer direction so its text and
                            // ScoreCardIndicator are not mirrored on away rows.
                            CompositionLocalProvider(LocalLayoutDirection provides layoutDirection) {
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    // weight(1f, false) lets the name take only the width it
                                    // needs. Because weighted children are measured last, the
                                    // indicator keeps its full width and a long name is ellipsized
                                    // instead.
                                    Text(
                                        text = player.name,
                                        modifier = Modifier
                                            .weight(1f, false)
                                            .padding(end = 4.dp),
                                        textAlign = if (isHome) TextAlign.End else TextAlign.Right,
                                        overflow = TextOverflow.Ellipsis,
                                        maxLines = 1,
                                    )
                                    ScoreCardIndicator(player = player)
                                }
                            }
                            if (substitution != null) {
                                CompositionLocalProvider(LocalLayoutDirection provides layoutDirection) {
                                    Row {
                                        Text(
                                            text = substitution.forPlayerName,
                                            modifier = Modifier.weight(1f, false),
                                            color = MaterialTheme.colors.onSurface.copy(alpha = 0.56f),
                                            textAlign = if (isHome) TextAlign.End else TextAlign.Right,
                                            overflow = TextOverflow.Ellipsis,
                                            maxLines = 1,
                                            style = MaterialTheme.typography.caption,
                                        )
                                        // This text has no weight, so the minute always keeps its
                                        // full width and the substitute's name is ellipsized
                                        // first.
                                        Text(
                                            text = " (${substitution.formatMinute()})",
                                            color = MaterialTheme.colors.onSurface.copy(alpha = 0.56f),
                                            textAlign = if (isHome) TextAlign.End else TextAlign.Right,
                                            overflow = TextOverflow.Ellipsis,
                                            maxLines = 1,
                                            style = MaterialTheme.typography.caption,
                                        )
                                    }
                                }
                            }
                        }
                        // This spacer takes the remaining width, which pushes all content to the
                        // start edge: left for home, right for away.
                        Box(Modifier.weight(1f))
                    }
                }
            }
        }
    }
}

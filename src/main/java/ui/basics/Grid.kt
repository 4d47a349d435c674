/*
 * Lays out composable items as a grid by first splitting them into rows of at most columns items.
 * Each row is then drawn as a Row whose cells share its width equally.
 */
package ui.basics

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun Grid(
    modifier: Modifier = Modifier,
    columns: Int, spacing: Dp = 1.dp,
    items: List<@Composable () -> Unit>
) {
    val rows = mutableListOf<MutableList<@Composable () -> Unit>>()
    var currentRow = 0
    items.forEach {
        // A row is added only when the index passes the end, so 5 items in 3 columns give rows of
        // 3 and 2. If columns is 0 or less, each item sits alone in its own row.
        if (rows.size <= currentRow) {
            rows.add(mutableListOf())
        }
        rows[currentRow].add(it)
        if (rows[currentRow].size >= columns) {
            currentRow++
        }
    }
    // Pad the last row with empty cells so all cells keep the same width
    if (rows.isNotEmpty() && rows.last().count() < columns) {
        while (rows.last().count() < columns) {
            rows.last().add {}
        }
    }
    // Half the spacing pads the whole grid and half pads each cell. Neighbouring cells end up one
    // full spacing apart, and so do the outer edges: 2.dp gives 1.dp plus 1.dp.
    val halfSpacing = (spacing / 2)
    Column(modifier.padding(halfSpacing)) {
        rows.forEach { rowItems ->
            Row {
                rowItems.forEach { item ->
                    Box(
                        Modifier
                            .padding(halfSpacing)
                            .weight(1f)
                    ) {
                        item()
                    }
                }
            }
        }
    }
}

/*
 * Holds the composable lambdas of the theme settings screen as fields of one object, so each is
 * built once and the same instance is passed on every composition. The header lambdas run in lazy
 * list item scope, while lambda-5 runs inside a column and is placed by lambda-6 into a square
 * card.
 */
package homefeature.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.appbar.FavoriteTeamAppBarAction
import com.belderex.core.ResourceIdTable
import ui.basics.Divider
import ui.basics.SquareCard
import app.lazylist.HeaderTitle

internal object ThemeSettingsSingletons {
    /**
     * App bar action content; unlike the others it takes no receiver.
     */
    val `lambda-1` : @Composable () -> Unit = { -> FavoriteTeamAppBarAction() }
    val `lambda-2` : @Composable LazyItemScope.() -> Unit = { -> HeaderTitle(stringResource(ResourceIdTable.themeDivider)) }
    /**
     * Column content with an empty body.
     */
    val `lambda-3` : @Composable ColumnScope.() -> Unit = { -> }
    val `lambda-4` : @Composable LazyItemScope.() -> Unit = { -> HeaderTitle(stringResource(ResourceIdTable.colorDivider)) }
    /**
     * Row of fixed 128dp height with 8dp padding on every side; each button gets weight 1f, so the
     * two split the row's width equally and fill its height. The divider after the row is centered
     * with the column's horizontal alignment, which is why this lambda needs a ColumnScope
     * receiver.
     */
    val `lambda-5` : @Composable ColumnScope.() -> Unit = { -> Row(Modifier.padding(8.dp).height(128.dp)) {
        ColorPickerButton(Modifier.fillMaxHeight().weight(1f), true)
        ColorPickerButton(Modifier.fillMaxHeight().weight(1f), false)
    }; Divider(Modifier.align(Alignment.CenterHorizontally))
    }
    /**
     * The card's content is a column holding the lambda-5 instance.
     */
    val `lambda-6` : @Composable LazyItemScope.() -> Unit = { -> SquareCard { Column(content = `lambda-5`) }
    }
}

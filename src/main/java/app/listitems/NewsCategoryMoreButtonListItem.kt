/*
 * Renders a card with a button that opens the page of one news category, logging an analytics
 * event before it navigates. Equality, hash code and tracking name all come from the category. The
 * tag is the same fixed string for every instance, whatever the category.
 */
package app.listitems

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.belderex.core.R
import com.belderex.core.models.news.NewsCategory
import com.belderex.ui.universal_list.UniversalListViewModel
import ui.basics.LargeButton
import ui.basics.SquareCard
import ui.universallist.UniversalListItem
import app.lazylist.DeepLinks
import app.ui.pager.LocalNavController

class NewsCategoryMoreButtonListItem(
    val category: NewsCategory
) : UniversalListItem() {

    private val key = "category_more"

    @Composable
    override fun ListComposable() {
        // The controller comes from a composition local, so this item has to be composed under a
        // provider of LocalNavController.
        val navController = LocalNavController.current.navController

        val viewModel: UniversalListViewModel = hiltViewModel()

        SquareCard {
            // The title puts the category name into a string resource. A click logs category_cta
            // first, then navigates to the deep-link path built from the category id and name.
            LargeButton(
                title = stringResource(
                    R.string.news_category_more,
                    category.categoryName
                ),
                contentPadding = PaddingValues(8.dp, 0.dp, 8.dp, 8.dp),
                onClick = {
                    viewModel.analytics.logEvent("category_cta")

                    navController.navigate(
                        DeepLinks.categoryPath(
                            category.id,
                            category.categoryName
                        )
                    )
                }
            )
        }
    }

    override fun getTrackingName(): String {
       return "category_more_${category.categoryName}"
    }

    /**
     * Returns a constant, so every instance of this item shares one tag.
     */
    override fun getTag(): String {
        return key
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NewsCategoryMoreButtonListItem) return false

        if (category != other.category) return false

        return true
    }

    override fun hashCode(): Int {
        return category.hashCode()
    }

    override fun toString(): String {
        return "NewsCategoryMoreButtonListItem(category=$category)"
    }
}

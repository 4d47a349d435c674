/*
 * List row that draws a news category's title header and, when tapped, logs an event and navigates
 * to that category's deep-link path. The header gets a divider only when the category holds more
 * than one article. Equality, hashing and toString cover the category and the analytics string,
 * which is also passed to the base item.
 */
package app.listitems

import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import com.belderex.core.models.news.NewsCategory
import com.belderex.ui.universal_list.UniversalListViewModel
import ui.universallist.UniversalListItem
import app.ui.pager.LocalNavController
import app.lazylist.DeepLinks

class NewsCategoryTitleListItem(val category: NewsCategory, private val analytics: String) :
    UniversalListItem(analytics) {

    private val titleKey = "category_title"

    @Composable
    override fun Content() {
        val navController = LocalNavController.current
        val analyticsTracker = navController.navController

        val viewModel = hiltViewModel<UniversalListViewModel>()

        // Null news gives false; for example, one article gives false and two give true.
        val showDivider = category.news?.let {
            it.size > 1
        } ?: false

        NewsCategoryTitle(category, showDivider) {
            viewModel.analytics.logEvent("category_header")
            analyticsTracker.navigate(
                DeepLinks.categoryPath(
                    feedId = category.id,
                    categoryName = category.categoryName
                )
            )
        }
    }

    override fun getTrackingName(): String {
        return "category_title_${category.categoryName}"
    }

    override fun getCategoryName(): String = category.categoryName

    /**
     * Every category title row has this same tag, unlike the tracking name, which includes the
     * category name.
     */
    override fun getTag(): String {
        return titleKey
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NewsCategoryTitleListItem) return false

        if (category != other.category) return false
        if (analytics != other.analytics) return false

        return true
    }

    override fun hashCode(): Int {
        var result = category.hashCode()
        result = 31 * result + analytics.hashCode()
        return result
    }

    override fun toString(): String {
        return "NewsCategoryTitleListItem(category=$category, analytics=$analytics)"
    }
}

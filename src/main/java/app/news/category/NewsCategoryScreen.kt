/*
 * Shows a paged news list for one category, with pull-to-refresh and a refresh button in the app
 * bar, all driven by CategoryNewsViewModel. On entry it sets the view model's page to the category
 * id and loads the first page. After that, a snapshotFlow on the list's scroll position calls
 * loadNextPage whenever the user nears the end. LiveData for state, items and loading feeds the
 * list and both refresh controls. Each resume logs a page impression once a page number exists.
 */
package app.news.category

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import app.ui.appbar.CyreZaAppBar as MainAppBar
import app.appbar.RefreshAction
import app.ui.pager.LocalNavController
import com.belderex.newsfeature.view_models.CategoryNewsViewModel
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import ui.basics.ComposableLifecycle
import ui.basics.CustomSwipeRefresh
import ui.universallist.UniversalList

@Composable
fun NewsCategoryScreen(categoryId: Int, name: String) {
    val navController = LocalNavController.current.navController
    val viewModel: CategoryNewsViewModel = hiltViewModel()
    val lazyListState = rememberLazyListState()

    val newsCategory by viewModel.state.observeAsState(null)
    val items by viewModel.getItems(LocalContext.current).observeAsState(emptyList())

    // Keyed on Unit, so this runs once when the screen enters composition and not on
    // recomposition. The page is assigned before the first loadNextPage call.
    LaunchedEffect(Unit) {
        viewModel.page = categoryId
        viewModel.loadNextPage()
    }

    // True once the last visible item is within the last four items of the list
    val reachedBottom: Boolean by remember {
        derivedStateOf {
            val layoutInfo = lazyListState.layoutInfo
            val lastVisibleItem = layoutInfo.visibleItemsInfo.lastOrNull()
            val totalItemsCount = layoutInfo.totalItemsCount
            // With 20 items, a last visible index of 16 gives 17 > 16, which is true. Index 15
            // gives 16 > 16, which is false. An empty list is false, so nothing loads before data
            // arrives.
            totalItemsCount > 0 && (lastVisibleItem?.index ?: 0) + 1 > totalItemsCount - 4
        }
    }

    ComposableLifecycle(onResume = {
        if (viewModel.pageNumber.value != -1) {
            val analytics = viewModel.analytics
            analytics.logPageImpression(
                screenName = "category_news",
                origin = analytics.getLastOrigin(),
                pageNumber = viewModel.pageNumber.value
            )
        }
    })

    LaunchedEffect(Unit) {
        // Only a false-to-true change triggers a load. Staying at the bottom never repeats the
        // call, and appended items must first reset the flag.
        snapshotFlow { reachedBottom }.distinctUntilChanged().filter { it }.collect {
            viewModel.loadNextPage()
        }
    }

    val isRefreshing by viewModel.loading.observeAsState(false)

    Column {
        MainAppBar(
            navController = navController,
            title = name,
            content = {
                RefreshAction(isRefreshing, onClick = { viewModel.refresh() })
            },
            showBackButton = true
        )
        // The weight makes the list take all the height left below the app bar.
        Box(modifier = Modifier.weight(1f)) {
            CustomSwipeRefresh(
                refreshing = isRefreshing,
                listState = lazyListState,
                key = "category_news",
                onRefresh = { viewModel.refresh() }) {
                UniversalList(
                    modifier = Modifier.fillMaxWidth(),
                    list = items,
                    listState = lazyListState,
                    stateName = "category_news",
                    resource = newsCategory,
                    onRefresh = { viewModel.refresh() }
                )
            }
        }
    }
}

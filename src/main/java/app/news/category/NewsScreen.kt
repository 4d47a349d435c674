/*
 * Shows a news feed as one scrolling list, where category title items split the news into
 * sections, with a tab row of those categories under the app bar and pull-to-refresh around the
 * list. NewsOverviewModel supplies the items, the load resource and the loading flag as LiveData,
 * and its refreshFlow is copied into UniversalListViewModel's "all_news" refresh state. The list's
 * first visible index decides which tab is highlighted and which category is reported to
 * analytics. Tab clicks, lifecycle callbacks and the scroll collector all share the onFirst,
 * indexState and lastCategory state.
 */
package app.news.category

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import com.belderex.core.R
import com.belderex.newsfeature.view_models.NewsOverviewModel
import com.belderex.ui.universal_list.UniversalListViewModel
import ui.universallist.UniversalList
import app.appbar.FavoriteTeamAppBarAction
import app.appbar.RefreshAction
import app.ui.appbar.CyreZaAppBar
import app.listitems.NewsCategoryTitleListItem
import app.ui.pager.LocalNavController
import ui.basics.CyreZaTab
import ui.basics.CyreZaTabRow
import ui.basics.CustomSwipeRefresh
import ui.basics.ComposableLifecycle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun NewsScreen(
    model: UniversalListViewModel = hiltViewModel()
) {
    val navController = LocalNavController.current.navController
    val newsModel: NewsOverviewModel = hiltViewModel()
    val newsItemsState by newsModel.state.observeAsState(null)
    val context = LocalContext.current
    // The initial value is the LiveData's current value or an empty list, so newsItems is never
    // null and the code below can index it directly.
    val newsItems by newsModel.getItems(context).observeAsState(newsModel.getItems(context).value ?: emptyList())

    // There is one title per NewsCategoryTitleListItem, in list order, using the short name when
    // it is set. Tab i therefore matches the i-th title item in newsItems.
    val dropdownValues by remember {
        derivedStateOf {
            newsItems.let { list ->
                list.filterIsInstance<NewsCategoryTitleListItem>().map { it.category.shortCategoryName ?: it.category.categoryName }
            }
        }
    }

    val scope = rememberCoroutineScope()
    val listState = rememberLazyListState()
    val indexState = rememberSaveable(key = "clickedIndex") { mutableStateOf(0) }
    // Counts the title items from position 0 through the first visible item, minus one, to get the
    // tab of the section on screen. For example, with items [TitleA, n1, n2, TitleB, n3] and first
    // visible index 4, the prefix holds 2 titles, so the result is 1. A list of 0 or 1 items gives
    // 0.
    val index = remember { derivedStateOf {
        var result = 0
        val itemList = newsItems
        val sectionIndex = listState.firstVisibleItemIndex
        if (itemList.size > 1) {
            result = itemList.subList(0, minOf(sectionIndex + 1, itemList.size)).filterIsInstance<NewsCategoryTitleListItem>().size -1
        }

        result
    }}

    val refreshing by newsModel.loading.observeAsState(false)

    // The constant key runs this once for the life of the composable. It loads the overview unless
    // a refresh is already running, then stays suspended while it collects refreshFlow.
    LaunchedEffect(key1 = "news") {
        if (newsModel.refreshing.not()) {
            newsModel.loadNewsOverview()
        }

        newsModel.refreshFlow
            .collect {
                model.getScreenState("all_news").refreshState().refreshing = it
            }
    }

    // While true, the tab row shows the clicked tab and scroll analytics are skipped.
    val onFirst = remember { mutableStateOf(true) }
    var lastCategory by remember { mutableStateOf("") }

    LaunchedEffect(key1 = "newsAnalytics") {
        // Emitting -1 while the list is empty keeps newsItems[index] from being read out of range.
        // distinctUntilChanged passes on only real changes of position.
        snapshotFlow { if (newsItems.isNotEmpty()) listState.firstVisibleItemIndex else -1 }
            .distinctUntilChanged()
            .collect {index ->
                withContext(Dispatchers.Default) {
                    if(index != -1) {
                        val name = newsItems[index].getCategoryName()
                        // A category is tracked only when it is non-blank, differs from the last
                        // one reported and tracking is not suspended. This stops repeats while the
                        // user scrolls inside one section.
                        if(name.isNotBlank() && name != lastCategory && onFirst.value.not()) {
                            val analytics = newsModel.analytics
                            analytics.trackScreen(
                                "all_news",
                                if (listState.isScrollInProgress) "scroll_sub_screen" else analytics.getLastOrigin(),
                                category = name,
                                context = context
                            )
                            lastCategory = name
                        }
                    }
                }
            }
    }

    ComposableLifecycle(
        onResume = {
            if (newsItems.isNotEmpty()) {
                // Reports the nearest item at or above the first visible one that has a category
                // name. For example, first visible 4 with names at 0 and 3 reports item 3.
                // Clearing onFirst afterwards turns scroll tracking back on.
                newsItems.take(listState.firstVisibleItemIndex + 1)
                    .lastOrNull { it.getCategoryName().isNotBlank() }
                    ?.getCategoryName()
                    ?.let {
                        val analytics = newsModel.analytics
                        analytics.trackScreen("all_news", analytics.getLastOrigin(), category = it, context = context)
                        lastCategory = it
                    }
            }

            onFirst.value = false
        },
        onPause = remember(indexState, index, onFirst) {
            {
                // Saves the scroll-derived tab into saveable state and sets onFirst, so the tab
                // row shows this tab again after the screen returns.
                indexState.value = index.value
                onFirst.value = true
            }
        }
    )

    val onTabClick: (Int, String) -> Unit = remember {
        { tabIndex, title ->
            scope.launch {
                // Setting the tab and onFirst before scrolling keeps the scroll collector from
                // reporting the sections passed on the way. It also makes the tab row show the
                // clicked tab at once.
                indexState.value = tabIndex
                onFirst.value = true
                // Matches either the full or the short name, because the tab titles may use either
                // one.
                val position = newsItems.indexOfFirst {
                    it is NewsCategoryTitleListItem &&
                        (it.category.categoryName == title || it.category.shortCategoryName == title)
                }
                listState.scrollToItem(position)
                val name = newsItems[position].getCategoryName()
                // The clicked category is reported with the "select_category" origin, and
                // lastCategory is updated so the scroll collector won't report it again.
                newsModel.analytics.trackScreen("all_news", "select_category", category = name, context = context)
                lastCategory = name
                onFirst.value = false
            }
        }
    }

    Scaffold(topBar = {
        Column {
            CyreZaAppBar(
                navController,
                stringResource(R.string.news),
                {
                    FavoriteTeamAppBarAction()
                    RefreshAction(refreshing) {
                        // The refresh is told the last reported category, and the list jumps back
                        // to the top.
                        newsModel.refresh(true, lastCategory)
                        scope.launch {
                            listState.scrollToItem(0)
                        }
                    }
                }
            )
            if (dropdownValues.isNotEmpty()) {
                CyreZaTabRow(
                    selectedTabIndex = if (onFirst.value) indexState.value else index.value
                ) { selected ->
                    dropdownValues.forEachIndexed { i, title ->
                        val isSelected by remember(selected) { derivedStateOf { i == selected } }
                        // Keying remember on the handler, index and title keeps each tab's click
                        // lambda the same object across recompositions.
                        val onClick = remember(onTabClick, i, title) { { onTabClick(i, title) } }
                        CyreZaTab(isSelected, onClick, title)
                    }
                }
            }
        }
    }) { paddings ->
        Box(modifier = Modifier.padding(paddings)) {
            CustomSwipeRefresh(
                refreshing,
                listState,
                "all_news",
                isEnabled = true,
                onRefresh = { newsModel.refresh(true, lastCategory) }
            ) {
                UniversalList(
                    Modifier
                        .fillMaxWidth(),
                    newsItems,
                    listState,
                    "all_news",
                    displayFooter = false,
                    resource = newsItemsState,
                    onRefresh = { newsModel.refresh(true) },
                    header = {}
                )
            }
        }
    }
}

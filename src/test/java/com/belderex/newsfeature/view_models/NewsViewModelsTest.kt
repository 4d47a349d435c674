package com.belderex.newsfeature.view_models

import android.app.Application
import android.os.Looper
import androidx.lifecycle.LiveData
import app.analytics.Resource
import app.analytics.Resource.Companion.ResourceState
import app.listitems.NewsCategoryTitleListItem
import app.repository.CoreDataRepository2
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.StandInRemote
import server.StandInServer

/**
 * The news tab's overview and a category's pages as the graph builds their view models, against the
 * stand-in server's news: two categories, four cup articles in pages of three.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NewsViewModelsTest {

    private lateinit var server: StandInServer
    private lateinit var stand: StandInRemote
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        server = StandInServer.start(0)
        stand = StandInRemote(server, "news_test")
    }

    @After
    fun stop() {
        server.stop()
        System.clearProperty(FirebaseRemoteConfig.SOURCE_PROPERTY)
    }

    /** Runs the main looper until the state is no longer loading, or 20 s have passed. */
    private fun <T> LiveData<Resource<T>>.awaitLoaded(): Resource<T> {
        observeForever { }
        val until = System.currentTimeMillis() + 20_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        } while (value.let { it == null || it.state == ResourceState.LOADING } && System.currentTimeMillis() < until)
        return value!!
    }

    @Test
    fun theOverviewListsEachCategoryWithItsFirstArticles() {
        val model = NewsOverviewModel(app, CoreDataRepository2(stand.remote), stand.analytics)
        val items = model.getItems(app).apply { observeForever { } }
        model.refresh(true, "")

        assertEquals(ResourceState.SUCCESS, model.state.awaitLoaded().state)
        val list = items.value!!
        assertEquals(listOf("Cup news", "League news"), list.filterIsInstance<NewsCategoryTitleListItem>().map { it.category.categoryName })
        // each category's title, its first articles (three of four cup ones, both league ones; the tabs
        // read their category) and its more button
        assertEquals(List(4) { "Cup news" }, list.take(4).map { it.getCategoryName() })
        assertEquals(9, list.size)
    }

    @Test
    fun aFailedOverviewLoadShowsTheErrorState() {
        server.stop()
        val model = NewsOverviewModel(app, CoreDataRepository2(stand.remote), stand.analytics)
        model.refresh(true, "")

        val state = model.state.awaitLoaded()
        assertEquals(ResourceState.ERROR, state.state)
        assertNull(state.data)
    }

    @Test
    fun aCategoryLoadsPageByPageAndStopsAtItsEnd() {
        val model = CategoryNewsViewModel(app, stand.remote, stand.analytics)
        model.page = 1
        fun shownIds() = model.state.awaitLoaded().data.orEmpty().map { it.news!!.id }

        model.loadNextPage()
        assertEquals(listOf(701, 702, 703), shownIds())
        assertEquals(0, model.pageNumber.value)

        model.loadNextPage()
        assertEquals(listOf(701, 702, 703, 704), shownIds())

        // an empty page: nothing is added and the page number steps back, so the next call asks again
        model.loadNextPage()
        assertEquals(listOf(701, 702, 703, 704), shownIds())
        assertEquals(1, model.pageNumber.value)
    }
}

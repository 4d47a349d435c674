/*
 * Loads a standings table for a competition or a cup group, turns each response into list items
 * for the screen, and keeps layout and refresh state for it. Calling loadTables sets the params
 * LiveData, and a switchMap picks the competition or group repository call for those params. Each
 * response drives an interval timer sized from the server's refresh time. Once loadTables has run,
 * each response is also mapped off the main thread into header, row, punishment and legend items,
 * which are posted to items. A refresh, manual or from the timer, reassigns the same params so the
 * switchMap runs again, while the layout StateFlow holds the width class and the extended flag.
 */
package com.belderex.norverix.view_models

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import ui.universallist.UniversalListItem as ListItem
import com.belderex.AppModule
import com.belderex.core.util.Resource as RxResource
import com.belderex.models.TableParams as RxTableParams
import com.belderex.models.coredata.CoreDataParams as RxCoreDataParams
import com.belderex.models.coredata.ResponseData as RxResponseData
import com.belderex.models.coredata.UniversalDataResponse as RxUniversalDataResponse
import app.ads.ListItemGenerator
import layout.LayoutState
import app.common.StateCopier
import norverix.compose.LegendListItem
import norverix.compose.TableHeaderListItem
import norverix.compose.TableRowListItem
import app.repository.TableCache
import app.analytics.Resource
import app.settings.SettingsHelper
import remoteconfig.RemoteConfigHelper
import norverix.compose.PunishmentsCardListItem
import com.belderex.core.AdManager
import com.belderex.core.R
import com.belderex.core.RemoteConfig
import com.belderex.core.base.timer.LifecycleIntervalTimer
import com.belderex.core.models.TableParams
import com.belderex.core.models.coredata.CoreDataParams
import com.belderex.core.models.coredata.UniversalDataResponse
import app.lazylist.HeaderTitleListItem
import ads.AdLoader
import io.reactivex.Completable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timer.LifecycleIntervalTimerFactory
import com.belderex.core.AnalyticsTracker as Analytics
import app.startup.LifecycleViewModel
import java.util.Locale
import java.util.concurrent.TimeUnit

class TableViewModel(
    application: Application,
    private val tableInfoRepository : TableCache,
    private val listItemGenerator : ListItemGenerator,
    val remoteConfigService: RemoteConfig,
    val analytics: Analytics,
    val aatKitService: AdManager,
    private val remoteConfigHelper : RemoteConfigHelper
) : LifecycleViewModel() {

    /**
     * Created on the first response whose refresh time is at least 10 seconds and reused after
     * that; until then it is null, so starting or stopping the timer does nothing.
     */
    private var refreshTimer: LifecycleIntervalTimer? = null
    /**
     * The mapped source that tableItemsObserver is attached to with observeForever, kept so that
     * onCleared can detach it.
     */
    private var trackedItems: LiveData<Resource<UniversalDataResponse>>? = null
    /**
     * Set by updateRefreshing and read through isManualRefresh; the timer always passes false, so
     * this is true only after a manual refresh call.
     */
    private var refreshing = false
    /**
     * Guards loadTables so that the forever observer is attached once, however often tables are
     * loaded.
     */
    private var observing = false
    /**
     * Once set, setLayoutExtended ignores all later calls, while onFilterToggled can still flip
     * the flag.
     */
    private var layoutOverridden = false

    /**
     * A groupId of -1 means the whole competition table; any other value selects a group table.
     */
    private val tableParams = MutableLiveData<TableParams>()

    private val mutableLayoutState = MutableStateFlow<LayoutState>(LayoutState.Large(false))
    val layoutState: StateFlow<LayoutState> = mutableLayoutState.asStateFlow()

    /**
     * Started eagerly with false, so it holds a value before anyone collects and follows each
     * change of the extended flag.
     */
    val extendedState: StateFlow<Boolean> =
        layoutState
            .map { it.extended }
            .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    fun getCompetitionId(): Int? = tableParams.value?.competitionId
    /**
     * Maps the -1 sentinel to null, so competition tables report no group number to analytics.
     */
    fun getGroupId(): Int? = tableParams.value?.let { if (it.groupId == -1) null else it.groupId }

    var screenName = "standings"

    /**
     * The remote value is truncated to Int; it is separate from the server refresh time that
     * drives the timer.
     */
    fun refreshInterval(): Int {
        return remoteConfigHelper.refreshTime().toInt()
    }

    /**
     * Attached with observeForever in loadTables, so it receives responses regardless of any
     * screen's lifecycle until onCleared.
     */
    private val tableItemsObserver = Observer<Resource<UniversalDataResponse>> {
        buildTableItems(application, it)
    }

    /**
     * Because of switchMap, only the LiveData returned for the latest params feeds this source,
     * and a new params value drops the previous one.
     */
    private val tableSource = tableParams.switchMap { params ->
        if(params.groupId == -1) {
            tableInfoRepository.competitionTable(params)
        } else {
            tableInfoRepository.groupTable(params)
        }
    }.also { source ->
        source.observe(this) { response -> handleTableResponse(response) }
        observeLiveData(source)
    }

    fun loadTables(
        country: String = Locale.getDefault().country,
        platformId: Int = 1,
        language: String = Locale.getDefault().language,
        versionCode: Long = SettingsHelper.versionCode,
        competitionId: Int,
        groupId: Int =  -1,
    ) {
        // The observer is attached before the params are set, so the very first response already
        // reaches buildTableItems.
        if(!observing) {
            trackedItems = trackedSource().also { it.observeForever(tableItemsObserver) }
            observing = true
        }

        val newParams = TableParams(CoreDataParams(country, platformId, language, versionCode), competitionId, groupId)
        // Only different params are assigned; loading the same competition and group again
        // triggers no new repository call.
        if(tableParams.value != newParams) {
            AdLoader.log("loadTables()")
            tableParams.value = newParams
        }
    }


    /**
     * Both timer calls do nothing until the first usable response has created the timer.
     */
    fun stopRefreshTimer() {
        refreshTimer?.stop()
    }

    fun startRefreshTimer() {
        refreshTimer?.start()
    }

    /**
     * The forever observer is bound to no lifecycle, so without this removal it would outlive the
     * ViewModel.
     */
    override fun onCleared() {
        trackedItems?.removeObserver(tableItemsObserver)
        super.onCleared()
    }

    /**
     * The emit runs in a coroutine because it suspends; the flag and the reload below happen right
     * away.
     */
    fun updateRefreshing(newValue : Boolean) {
        viewModelScope.launch {
            refreshEvents.emit(newValue)
        }

        refreshing = newValue
        // Only a manual refresh shows the indicator and logs an impression, tagged with the
        // current layout.
        if(refreshing) {
            refreshingLive.postValue(true)
            val parentTag = if(layoutState.value.extended) "extended" else "default"
            analytics.logPageImpression(
                screenName = screenName,
                origin = "refresh",
                competitionId = getCompetitionId(),
                groupNumber = getGroupId(),
                filter = parentTag
            )
        }

        // Reassigning the unchanged params still notifies tableParams, so the switchMap runs its
        // repository call again, which is what actually reloads the table; before any params are
        // set, nothing happens.
        tableParams.value.takeIf { tableParams.value != null }?.let {
            AdLoader.log("tableRefresh()")
            tableParams.value = it
        }
    }

    fun onFilterToggled() {
        // The tag names the state being switched to: when the table is not yet extended, the
        // impression is logged as extended.
        val parentTag = if(!layoutState.value.extended) "extended" else "default"
        analytics.logPageImpression(
            screenName = screenName,
            origin = "filter",
            competitionId = getCompetitionId(),
            groupNumber = getGroupId(),
            filter = parentTag
        )
        viewModelScope.launch {
            mutableLayoutState.update { StateCopier.copyWithFlag(it, !it.extended) }
        }
    }

    /**
     * For example, 300 dp gives Small and 600 dp gives Wide; Small, Medium and Large carry the
     * current extended flag, while Compact and Wide are built without it.
     */
    fun updateLayout(widthDp: Float) {
        viewModelScope.launch {
            // Width breakpoints in dp
            val newState = when {
                widthDp < 270f -> LayoutState.Compact
                widthDp < 325f -> LayoutState.Small(layoutState.value.extended)
                widthDp < 375f -> LayoutState.Medium(layoutState.value.extended)
                widthDp < 520f -> LayoutState.Large(layoutState.value.extended)
                else -> LayoutState.Wide
            }
            mutableLayoutState.emit(newState)
        }
    }

    fun setLayoutExtended(extended: Boolean) {
        // Only the first differing value applies; a call with the value already held does not use
        // up the override.
        if (mutableLayoutState.value.extended != extended && !layoutOverridden) {
            mutableLayoutState.update { StateCopier.copyWithFlag(it, extended) }
            layoutOverridden = true
        }
    }

    private fun handleTableResponse(response: Resource<UniversalDataResponse>) {
        // Responses without data leave the timer untouched.
        response.data ?: return

        // A refresh time below 10 seconds, such as 0 or 5, neither creates a timer nor changes an
        // existing one's delay.
        if (response.data!!.refreshTime < 10L) return

        if (refreshTimer == null) {
            // The refresh time is read as seconds, so 60 gives an interval of 60 seconds.
            refreshTimer = LifecycleIntervalTimerFactory(this).create(response.data!!.refreshTime.toLong(), TimeUnit.SECONDS)
            // The action launches on viewModelScope, which runs on the main thread, because
            // updateRefreshing assigns tableParams with setValue; passing false marks the reload
            // as automatic, with no indicator or impression, and the Completable finishes at once.
            refreshTimer?.setAction {
                viewModelScope.launch { updateRefreshing(false) }
                Completable.complete()
            }
            refreshTimer?.start()
        } else {
            val newTime = response.data!!.refreshTime
            // Compared in seconds with the new value, so the delay is replaced only when the
            // server sends a different interval, for example 30 after 60.
            val currentTime = refreshTimer!!.delay.delay
            if (currentTime != newTime.toLong()) {
                refreshTimer?.setDelay(newTime.toLong(), TimeUnit.SECONDS)
            }
        }
    }

    /**
     * Has no replay, so flags emitted while nobody collects are lost.
     */
    val refreshEvents = MutableSharedFlow<Boolean>()

    // Clears the refreshing flag shortly after each finished load
    fun trackedSource(): LiveData<Resource<UniversalDataResponse>> =
        tableSource.map { response ->
            if (response.state != Resource.Companion.ResourceState.LOADING) {
                // The indicator is cleared 200 ms after any non-loading response, while the
                // response itself passes through unchanged.
                viewModelScope.launch {
                    delay(200)
                    refreshingLive.postValue(false)
                }
            }
            response
        }

    val refreshingLive = MutableLiveData(false)
    /**
     * Starts empty, and each build replaces it with a complete new list.
     */
    val items = MutableLiveData<List<ListItem>>(emptyList())
    /**
     * Responses without a data list are skipped, so items keeps the last built list.
     */
    private fun buildTableItems(application: Application, response: Resource<UniversalDataResponse>) {
            response.data?.data?.let { items ->

                viewModelScope.launch {
                    // Resource lookups and mapping run on the Default dispatcher, and postValue
                    // hands the result back to observers.
                    withContext(Dispatchers.Default) {
                        val resources = application.resources
                        val context = application.applicationContext
                        // The lambda returns the list items for each data item and its index; the
                        // when takes the first matching field, so an item with both a table and a
                        // legend yields only table items, and an item matching nothing yields
                        // none.
                        val tableList: List<ListItem> = listItemGenerator.buildItems(items, context) { index, item ->
                            when {
                                item.table != null -> {
                                    buildList {
                                        item.table?.let { tableItems ->
                                            val title = tableItems.getOrNull(0)?.title ?: ""
                                            // The title comes from the first row, or is empty for
                                            // an empty table, and the key is derived from the row
                                            // list's hashCode.
                                            add(
                                                TableHeaderListItem(
                                                    headerTitle = title,
                                                    tableKey = "table_header_" + tableItems.hashCode()
                                                )
                                            )
                                            // Positions count from 1, and every row but the first
                                            // gets a divider; three rows give positions 1, 2 and
                                            // 3, with dividers above 2 and 3.
                                            tableItems.forEachIndexed { rowIndex, tableTeam ->
                                                add(
                                                    TableRowListItem(
                                                        tableTeam = tableTeam,
                                                        position = rowIndex + 1,
                                                        showDivider = rowIndex != 0
                                                    )
                                                )
                                            }
                                        }
                                    }
                                }

                                // Punishments appear under a localized title, and each card
                                // carries its index within the punishment list.
                                item.punishments != null -> {
                                    buildList {
                                        val punishmentsTitle = resources.getString(R.string.punishments)
                                        add(HeaderTitleListItem(punishmentsTitle))
                                        val punishments = item.punishments!!
                                        addAll(
                                            punishments.mapIndexed { punishmentIndex, punishment ->
                                                PunishmentsCardListItem(
                                                    punishment = punishment,
                                                    index = punishmentIndex
                                                )
                                            }
                                        )
                                    }
                                }


                                // The legend key uses the item's index in the data list, which
                                // keeps it apart from other legends.
                                item.legend != null -> {
                                    listOf(
                                        HeaderTitleListItem(
                                            resources.getString(R.string.legend)
                                        ),
                                        LegendListItem(
                                            legend = item.legend!!,
                                            listKeyPostfix = index.toString()
                                        )
                                    )
                                }

                                // A plain header carries only groupText, which is shown as empty
                                // when missing.
                                item.type == "header" -> {
                                    listOf(HeaderTitleListItem(item.groupText ?: ""))
                                }

                                else -> {
                                    emptyList()
                                }
                            }
                        }
                        this@TableViewModel.items.postValue(tableList)
                    }
                }
            }

    }

    // The older RX screens' API (CompetitionActivity, TablesFragment and the cup fragments): the refresh and timer
    // above, and the table of the same params read through the RX repository.
    val info: LiveData<RxResource<RxUniversalDataResponse>> = tableParams.switchMap { params ->
        val rxParams = params.coreDataParams.let {
            // Copies the core params field by field into the RX model, and the same -1 rule picks
            // competition or cup group data.
            RxTableParams(RxCoreDataParams(it.country, it.deviceType, it.language, it.versionCode), params.competitionId, params.groupId)
        }
        if (params.groupId == -1) AppModule.tableInfoRepo.getTableData(rxParams)
        else AppModule.tableInfoRepo.getCupGroupTableData(rxParams)
    }

    val isManualRefresh: Boolean get() = refreshing

    /**
     * Counts only entries that have a table: two tables give true, while one table or an empty
     * list gives false.
     */
    fun hasMultipleTables(data: List<RxResponseData>) = data.count { it.table != null } > 1

    /**
     * With true, the refresh shows the indicator and logs an impression; with false, it only
     * reloads.
     */
    fun refresh(manual: Boolean) = updateRefreshing(manual)

    fun resumeAutoRefresh() = startRefreshTimer()

    fun pauseAutoRefresh() = stopRefreshTimer()
}

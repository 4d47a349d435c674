/*
 * Keeps the app's CoreData in two state flows, filling them first from the on-disk cache or
 * bundled initial data and then from the remote source when a fetch is forced or the cache holds
 * nothing. Each value passes through coreDataAdapter before it is emitted or written back. A
 * successful fetch updates both flows, writes the cache, republishes its modification time in
 * cachedState and replaces the pending WorkManager job. A skipped fetch keeps any job already
 * queued, and a failed fetch emits an error result carrying the best data known. Constructing the
 * repository starts the first load.
 */
package app.config

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.work.Constraints
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.adapter.CoreDataAdapter
import app.settings.Resource
import com.belderex.core.RemoteConfig
import com.belderex.core.models.coredata.CoreData
import com.belderex.core.repositories.ConfigWorker
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import java.util.concurrent.TimeUnit
import kotlin.math.max
import org.joda.time.DateTime

class ConfigRepository(
    private val remoteDataSource: ConfigRemoteDataSource,
    private val cacheDataSource: CoreDataCache,
    private val initialDataSource: ConfigInitialDataSource,
    private val coroutineScope: CoroutineScope,
    private val remoteConfigService: RemoteConfig,
    private val coreDataAdapter: CoreDataAdapter,
    private val context: Context
) {

    /**
     * Holds the adapted data last emitted; it stays null until a cache, initial or remote load
     * succeeds, and launchConfigLoad reads the cache only while it is null.
     */
    private val mutableCoreDataState: MutableStateFlow<CoreData?> = MutableStateFlow(null)
    /**
     * Starts as loading with no data, then moves to cached, success or error; its data is the
     * first fallback when a fetch fails.
     */
    private val mutableResultState: MutableStateFlow<Resource<CoreData>> =
        MutableStateFlow(Resource.loading(null))

    val coreDataState: StateFlow<CoreData?> get() = mutableCoreDataState
    val resultState: MutableStateFlow<Resource<CoreData>> get() = mutableResultState

    val resultLiveData: LiveData<Resource<CoreData>>
        get() = mutableResultState.asLiveData(Dispatchers.Main)

    init {
        launchConfigLoad()
    }

    /**
     * Seeded with the cache's last-modified time and re-emitted after each successful cache write.
     */
    private val mutableCachedState =
        MutableStateFlow<DateTime>(DateTime(cacheDataSource.getLastModified()))
    val cachedState: MutableStateFlow<DateTime> get() = mutableCachedState

    /**
     * Returns the launched Job so callers can wait on or cancel a load; force = true fetches
     * remotely even when a cache exists.
     */
    fun launchConfigLoad(force: Boolean = false): Job = coroutineScope.launch {
        Log.d("WORK_MANAGER", "loadConfigData($force)")
        // First load from cache
        if (mutableCoreDataState.value == null) {
            val cachedCoreData = readCachedCoreData()
            if (cachedCoreData != null) {
                val cachedAdapted = coreDataAdapter.adapt(cachedCoreData)
                mutableCoreDataState.emit(cachedAdapted)
                mutableResultState.emit(Resource.cached(cachedAdapted))
            }
        }

        // Skip remote fetch unless forced or the cache is empty
        if (!force && !isCacheEmpty()) {
            // KEEP leaves an already queued refresh untouched, so repeated launches do not push
            // its delay back.
            scheduleNextRefresh(androidx.work.ExistingWorkPolicy.KEEP)
            return@launch
        }

        try {
            Log.d("WORK_MANAGER", "config fetch start")
            val remoteCoreData =
                withContext(Dispatchers.IO) { remoteDataSource.fetchCoreData() }
            val remoteAdapted = coreDataAdapter.adapt(remoteCoreData)
            mutableCoreDataState.emit(remoteAdapted)
            mutableResultState.emit(Resource.success(remoteAdapted))
            cacheDataSource.writeCoreData(remoteAdapted)
            mutableCachedState.emit(DateTime(cacheDataSource.getLastModified()))

            // REPLACE restarts the countdown from this successful fetch.
            scheduleNextRefresh(androidx.work.ExistingWorkPolicy.REPLACE)

            Log.d("GLOBAL_ADS", "new config fetched")
            Log.d("WORK_MANAGER", "config fetch end")

        } catch (e: Exception) {
            // Error on refresh, fall back to cache if not present in state
            val coreData = mutableResultState.value.data ?: readCachedCoreData()
            // The error result keeps the previous result's data, or else the cache or initial
            // data, so observers still have something to show.
            mutableResultState.emit(Resource.error(e, coreData))
        }
    }

    private fun scheduleNextRefresh(policy: androidx.work.ExistingWorkPolicy) {
        Log.d("WORK_MANAGER", "scheduling next")
        // The delay is the remote value in seconds with a floor of 10: the default 3600 gives one
        // hour, and a configured 5 becomes 10.
        val request = OneTimeWorkRequest.Builder(ConfigWorker::class.java)
            .setConstraints(Constraints.NONE)
            .setInitialDelay(
                max(
                    10L,
                    remoteConfigService.getLong(
                        "config_route_refresh_time",
                        3600L
                    )
                ),
                TimeUnit.SECONDS
            )
            .build()
        try {
            WorkManager.getInstance(context).enqueueUniqueWork(
                "configUpdate",
                policy,
                request
            )
        } catch (e: Exception) {
            // Enqueue failures are only recorded, so a load never fails because scheduling did.
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    private suspend fun readCachedCoreData(): CoreData? {
        return cacheDataSource.readCoreData() ?: initialDataSource.initialData
    }

    /**
     * Reads only the written cache, not initialDataSource.
     */
    private suspend fun isCacheEmpty(): Boolean {
        return cacheDataSource.readCoreData() == null
    }
}

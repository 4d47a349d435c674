/*
 * Fetches core configuration from the data API on the IO dispatcher, with the device's default
 * country and language and the app version code as request parameters.
 */
package app.config

import app.remote.RemoteService
import app.settings.SettingsHelper
import com.belderex.Constants
import com.belderex.core.models.coredata.CoreData
import com.belderex.core.models.coredata.CoreDataParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Locale

class ConfigRemoteDataSource(private val remoteService: RemoteService) {

    suspend fun fetchCoreData(): CoreData? = withContext(Dispatchers.IO) {
        val apiService = remoteService.getApi(Constants.DATA_API)
        val coreDataParams = CoreDataParams(Locale.getDefault().country, 1, Locale.getDefault().language, SettingsHelper.instance.getVersionCode())
        // blockingGet waits on the IO thread, so callers suspend instead of blocking their own
        // thread.
        apiService.getConfig(coreDataParams.toMap()).blockingGet()
    }
}

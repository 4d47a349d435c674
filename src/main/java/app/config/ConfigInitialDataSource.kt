package app.config

import android.content.Context
import app.analytics.AppSettings
import com.belderex.core.R
import com.belderex.core.models.coredata.CoreData
import com.google.gson.Gson

/**
 * The CoreData bundled with the app (raw/core_data_defaults, the same defaults CoreDataRepository
 * falls back to), so that a first start without a cache still has data before the fetch.
 */
class ConfigInitialDataSource(private val context: Context) {
    val initialData: CoreData? by lazy {
        try {
            val text = context.resources.openRawResource(R.raw.core_data_defaults).bufferedReader(Charsets.UTF_8).use { it.readText() }
            Gson().fromJson(AppSettings.decodeCompressed(text), CoreData::class.java)
        } catch (e: Exception) {
            null
        }
    }
}

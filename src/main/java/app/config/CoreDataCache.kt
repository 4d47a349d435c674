/*
 * Persists core configuration as JSON in the app cache directory. The file name is built from the
 * default locale's country and language plus the app version code, so changing any of these makes
 * reads use a different file.
 */
package app.config

import android.app.Application
import app.settings.SettingsHelper
import com.belderex.core.models.coredata.CoreData
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.util.Locale

class CoreDataCache(private val application: Application) {

    private fun getCacheFile() : File {
        val path = application.cacheDir.path
        return File("$path/${getCacheFileName()}")
    }

    private fun getCacheFileName(): String {
        return "test_${Locale.getDefault().country}_${Locale.getDefault().language}_${SettingsHelper.instance.getVersionCode()}_core_data.json"
    }

    fun getLastModified(): Long {
        // File.lastModified returns 0 when the file does not exist, so 0 means nothing is cached
        // for the current name.
        return getCacheFile().lastModified()
    }

    suspend fun readCoreData(): CoreData? {
        return try {
            val file = getCacheFile()
            withContext(Dispatchers.IO) {
                file.bufferedReader().use {
                    Gson().fromJson(it.readText(), CoreData::class.java)
                }
            }
        } catch (e: Exception) {
            null
        }
    }

    suspend fun writeCoreData(coreData: CoreData) {
        val file = getCacheFile()
        writeToFile(file, Gson().toJson(coreData))
    }
}

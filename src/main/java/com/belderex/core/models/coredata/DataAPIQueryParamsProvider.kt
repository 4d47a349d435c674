/*
 * Assembles query parameters for data requests from the default locale, fixed device and version
 * values, an optional device name and caller pairs, and returns them sorted by key.
 */
package com.belderex.core.models.coredata

import android.content.Context
import app.analytics.AppSettings
import java.util.Locale
import java.util.SortedMap

class DataAPIQueryParamsProvider(val context: Context) {

    fun queryParams(vararg additionalQueries: Pair<String, String>): SortedMap<String, String> {
        val queries = buildMap<String, String> {
            put("country", Locale.getDefault().country.lowercase(Locale.getDefault()))
            put("device_type", "1")
            put("language", Locale.getDefault().language)
            put("version_code", "202406190")
            put("version_name", "6.7.3")
            // The device name goes only with the app's test devices, as the main version sends it.
            with(AppSettings) {
                if (context.isTaDevice)
                    put("device_name", context.deviceName)
            }
            // Caller pairs are added last, so a pair with an existing key replaces the default
            // value.
            additionalQueries.forEach { (key, value) -> put(key, value) }
        }
        return queries.toSortedMap()
    }

}

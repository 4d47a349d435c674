/*
 * Reads a remote-config string as JSON mapping keys to string lists, returning an empty map when
 * the value is blank or fails to parse.
 */
package com.belderex.core

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

fun RemoteConfig.readMap(key: String): Map<String, List<String>> {
    return parseMap(this, key)
}

private fun parseMap(prefs: RemoteConfig, key: String): Map<String, List<String>> {
    var result: Map<String, List<String>> = mapOf()
    val mapJsonString = prefs.getString(key, "")
    if (mapJsonString.isNotBlank()) {
        try {
            val type = object : TypeToken<Map<String, List<String>>>() {}.type
            result = Gson().fromJson(mapJsonString, type)
        } catch (e : Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }
    return result
}

/*
 * Converts a string-to-string map to a JSON string and back with one Gson instance, so such a map
 * can be kept as a single text value.
 */
package com.belderex.core.data.local.room.model

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class MapStringTypeConverter {
    private val gson: Gson = Gson()

    fun toJson(map: Map<String, String>): String {
        return gson.toJson(map)
    }

    fun stringToData(dataString: String): Map<String, String> {
        // Anonymous TypeToken subclass keeps the generic type for Gson
        val objectType = object : TypeToken<Map<String, String>>() {}.type
        return gson.fromJson(dataString, objectType)
    }
}

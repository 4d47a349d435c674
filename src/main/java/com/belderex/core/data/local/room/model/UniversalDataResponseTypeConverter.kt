/*
 * Serializes a UniversalDataResponse to JSON with Gson and parses such JSON back into the same
 * type, so the whole response can be kept as one string.
 */
package com.belderex.core.data.local.room.model

import com.belderex.core.models.coredata.UniversalDataResponse
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class UniversalDataResponseTypeConverter {
    private val gson: Gson = Gson()

    fun toJson(universalDataResponse: UniversalDataResponse): String {
        return gson.toJson(universalDataResponse)
    }

    fun stringToData(dataString: String): UniversalDataResponse {
        val objectType = object : TypeToken<UniversalDataResponse>() {}.type
        return gson.fromJson(dataString, objectType)
    }
}

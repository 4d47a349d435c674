/*
 * Turns a NotificationData object into a JSON string and reads it back through Gson, with the
 * TypeToken giving fromJson its target type.
 */
package com.belderex.core.data.local.room.model

import com.belderex.core.models.notifications.NotificationData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class NotificationDataTypeConverter {
    private val gson: Gson = Gson()

    fun toJson(notificationData: NotificationData): String {
        return gson.toJson(notificationData)
    }

    fun stringToData(dataString: String): NotificationData {
        val objectType = object : TypeToken<NotificationData>() {}.type
        return gson.fromJson(dataString, objectType)
    }
}

/*
 * Combines a group name and id with the notification's environment; environment "dev" turns group
 * "MATCH_GROUP" into "devMATCH_GROUP" and id 5 into "dev5".hashCode().
 */
package app.notifications2

import com.belderex.core.models.notifications.NotificationData

data class NotificationDeliveryInfo(private val data: NotificationData, private val _group: String, private val _id: Int, val groupTitle: String = "") {
    val group: String
        get() = if (data.environment.isBlank()) _group else data.environment + _group

    val id: Int
        get() = if (data.environment.isBlank()) _id else (data.environment + _id).hashCode()
}

package com.belderex.core.data.local.room.model

import com.belderex.core.models.notifications.NotificationData

/**
 * One row of the notification_cache table (see AppDatabase_Impl): a received push, when it was
 * clicked, and until when it counts for its environment. NotificationCacheDaoImpl reads and writes it.
 */
data class NotificationCacheEntity(
    val id: String?,
    val receivedAt: Long,
    val clickedAt: Long?,
    val isAppInForeground: Boolean,
    val notificationData: NotificationData,
    val sentAt: Long?,
    val environment: String?,
    val expiresAt: Long,
)

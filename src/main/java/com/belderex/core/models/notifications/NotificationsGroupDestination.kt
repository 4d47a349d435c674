/*
 * Enumerates two destinations that a notification group can point to.
 */
package com.belderex.core.models.notifications

enum class NotificationsGroupDestination {
    TODAY,
    CUP_MATCHES
}
